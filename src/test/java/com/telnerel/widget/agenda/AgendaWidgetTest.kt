/*
 * Renders the agenda widget through renderWidget and checks its texts. setUp builds a database
 * with two domains: Work, holding note n1, and Home, holding n2. One test places tasks on
 * yesterday, today, tomorrow and three days ahead, and checks their order, day headers and time
 * badges. The other checks the messages shown with no domain and with a domain that has no tasks.
 */
package com.telnerel.widget.agenda

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.telnerel.widget.TestDatabase
import com.telnerel.widget.TestDatabase.attrs
import com.telnerel.widget.TestDatabase.day
import com.telnerel.widget.calendar.CalendarWidgetConfig
import com.telnerel.widget.calendar.renderWidget
import com.telnerel.widget.toFormatted
import org.joda.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class AgendaWidgetTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var db: SQLiteDatabase

    @Before
    fun setUp() {
        // Recreated before every test, so tasks from one test never reach another.
        db = TestDatabase.create(context)
        TestDatabase.note(db, "n1")
        TestDatabase.note(db, "n2")
        TestDatabase.domains(db,
            TestDatabase.domain("d1", "Work", notes = listOf("n1")),
            TestDatabase.domain("d2", "Home", notes = listOf("n2")))
    }

    @Test
    fun launcherUpdateRendersTasksByDay() {
        TestDatabase.task(db, "n1", "Retro", day(3, 15, 30))
        TestDatabase.task(db, "n1", "Workshop", day(1, 14), attrs(duration = "PT2H"))
        TestDatabase.task(db, "n1", "Standup", day(0, 9), attrs(duration = "PT30M"))
        TestDatabase.task(db, "n1", "Late report", day(-1, 9))
        // Closed before rendering; the widget reads the database file itself.
        db.close()

        // Widget id 201 is used by no other test. The config selects domain d1, the Work domain.
        val texts = renderWidget(context, AgendaWidgetReceiver::class.java, 201, CalendarWidgetConfig("d1", true, 0))

        // The header carries today's date in this pattern.
        assertTrue(LocalDateTime.now().toFormatted("EEE, MMM d") in texts)
        assertTrue("Work calendar" in texts)
        // Days in order, each divider followed by its tasks with their time badges; a task without
        // a duration lasts 15 minutes.
        val expected = listOf(
            "YESTERDAY", "Late report", "9am (15m)",
            "TODAY", "Standup", "9am (30m)",
            "TOMORROW", "Workshop", "2pm – 4pm",
            day(3).toFormatted("EEE, MMM d").uppercase(), "Retro", "3:30pm (15m)",
        )
        // Filtering keeps only the expected strings, in the order they were rendered, so the check
        // covers order as well as presence. The header texts drop out.
        assertEquals(expected, texts.filter { it in expected })
    }

    @Test
    fun noDomainSelectedOrNoTasks() {
        db.close()
        // A null config saves nothing, so widget 202 has no domain. Widget 203 selects d2, whose
        // only note, n2, has no tasks.
        assertTrue("No task domain selected" in
            renderWidget(context, AgendaWidgetReceiver::class.java, 202, null))
        assertTrue("No tasks scheduled in this domain" in
            renderWidget(context, AgendaWidgetReceiver::class.java, 203, CalendarWidgetConfig("d2", true, 0)))
    }
}
