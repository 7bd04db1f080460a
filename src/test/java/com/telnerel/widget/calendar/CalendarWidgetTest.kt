/*
 * Tests the calendar widget at two levels. renderWidget, which the agenda test also uses, plays
 * the launcher for any Glance widget receiver, and texts flattens the rendered view tree into its
 * strings. The launcher tests render from the database built in setUp. They check headings, tasks,
 * an all-day event and the overdue count, then the no-domain case, per-widget state and the
 * removal of settings on deletion. The model tests build CalendarWidgetViewModel straight from
 * Task values at fixed times, checking the lanes of overlapping tasks, the columns' time ranges
 * and hidden counts, and task colours taken from tags and from an event.
 */
package com.telnerel.widget.calendar

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.gson.Gson
import androidx.compose.ui.graphics.Color
import com.telnerel.widget.Database
import com.telnerel.widget.ExternalCalendarEvent
import com.telnerel.widget.NotesReducer
import com.telnerel.widget.TagMetadata
import com.telnerel.widget.Task
import com.telnerel.widget.TestDatabase
import com.telnerel.widget.TestDatabase.attrs
import com.telnerel.widget.TestDatabase.day
import com.telnerel.widget.startOfDay
import com.telnerel.widget.startOfHour
import com.telnerel.widget.toFormatted
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.joda.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The same preferences file and key prefix the widget code uses; for example, widget 101's
 * settings are stored under "com.telnerel.widget.AppWidget.pref_101".
 */
private const val PREFS = "com.telnerel.widget.AppWidget"

/**
 * Plays the launcher for a Glance widget: saves its settings, binds it, sends it
 * ACTION_APPWIDGET_UPDATE and gives back the texts of the views it renders. Each test takes its own
 * widget ids: Glance keeps its sessions by id in static state, which outlives a test.
 */
internal fun renderWidget(context: Context, receiver: Class<*>, id: Int, config: CalendarWidgetConfig?): List<String> {
    // commit rather than apply, so the write has finished before the receiver reads it. A null
    // config stores nothing for the id.
    config?.let {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("$PREFS.pref_$id", Gson().toJson(it)).commit()
    }
    // Glance runs its session work through WorkManager; the synchronous executor runs that work on
    // the thread that enqueues it.
    WorkManagerTestInitHelper.initializeTestWorkManager(
        context, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
    )
    val manager = AppWidgetManager.getInstance(context)
    val component = ComponentName(context, receiver)
    // Binding the id to this receiver's component is what lets the shadow manager accept and hold
    // the views rendered for it.
    shadowOf(manager).addBoundWidget(id, AppWidgetProviderInfo().apply { provider = component })
    // The launcher tells the widget its size (dp) in its options.
    manager.updateAppWidgetOptions(id, Bundle().apply {
        // Equal minimum and maximum values give one size, 360 by 400 dp, the same size the model
        // tests pass as DpSize.
        putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 360); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 360)
        putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 400); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 400)
    })
    // Handed to the receiver itself: Robolectric's sendBroadcast would give this explicit intent to
    // every APPWIDGET_UPDATE receiver of the manifest.
    (receiver.getDeclaredConstructor().newInstance() as BroadcastReceiver).onReceive(context,
        Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(context, receiver)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
    // Rendering finishes asynchronously, so the loop polls for up to 60 seconds. Each pass checks
    // whether the shadow manager holds a view for the id, then runs the main looper's tasks for
    // 100 ms. The short sleep lets background threads move on.
    val deadline = System.currentTimeMillis() + 60_000
    while (System.currentTimeMillis() < deadline) {
        shadowOf(manager).getViewFor(id)?.let { return texts(it) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }
    throw AssertionError("the widget rendered nothing")
}

/**
 * Walks the tree depth first, children in order, so the strings come out in layout order. Views
 * that are neither a TextView nor a ViewGroup, such as images, add nothing.
 */
private fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> listOf()
}

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CalendarWidgetTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Taken once per test instance, so setUp and the assertions use the same time.
     */
    private val now = LocalDateTime.now()

    @Before
    fun setUp() {
        val db = TestDatabase.create(context)
        TestDatabase.note(db, "n1")
        TestDatabase.domains(db, TestDatabase.domain("d1", "Work", notes = listOf("n1"), calendars = listOf("c1")))
        // Both start within the current hour, so they are today and in the first column at any hour.
        TestDatabase.task(db, "n1", "Standup", now.startOfHour(), attrs(duration = "PT45M"))
        // Starts 15 minutes after Standup while it is still running, so the two tasks overlap.
        TestDatabase.task(db, "n1", "Review", now.startOfHour().plusMinutes(15), attrs(duration = "PT45M"))
        // day(-1) is yesterday at noon and the task is not done; the launcher test expects it only
        // as "1 overdue", never by title.
        TestDatabase.task(db, "n1", "Late report", day(-1))
        // Spans the start of today to the start of tomorrow.
        TestDatabase.event(db, "c1", "Holiday", now.startOfDay(), now.startOfDay().plusDays(1), allDay = true)
        db.close()
    }

    @Test
    fun launcherUpdateRendersTheDomainsDay() {
        // Widget id 101 with domain d1, whose calendar c1 holds the Holiday event.
        val texts = renderWidget(context, CalendarWidgetReceiver::class.java, 101, CalendarWidgetConfig("d1", true, 0))

        for (text in listOf(now.toFormatted("EEE, MMM d"), "Work calendar", "Today", "Tomorrow",
            "Standup", "Review", "Holiday", "1 overdue")) {
            assertTrue("$text in $texts", text in texts)
        }
        assertFalse("Late report" in texts)
    }

    @Test
    fun noDomainConfiguredAndDeletion() {
        // No config is saved for 102, so the widget finds no domain.
        val texts = renderWidget(context, CalendarWidgetReceiver::class.java, 102, null)
        assertTrue("No domain" in texts)
        assertFalse(texts.any { it == "Standup" || it == "Holiday" || it.endsWith("overdue") })

        // A removed widget forgets its saved settings.
        renderWidget(context, CalendarWidgetReceiver::class.java, 103, CalendarWidgetConfig("d1", true, 0))
        // Each widget keeps its own state: 103's config leaves 102's alone.
        val state102 = runBlocking {
            // Glance keeps state by GlanceId, so the app widget id is mapped to one first. Both
            // calls suspend, hence runBlocking.
            getAppWidgetState(context, CalendarWidgetStateDefinition, GlanceAppWidgetManager(context).getGlanceIdBy(102))
        }
        assertNull(state102.calendarDomain)
        // The deletion broadcast names the single removed id in EXTRA_APPWIDGET_ID.
        context.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
            .setClass(context, CalendarWidgetReceiver::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 103))
        // Runs the queued broadcast, so the receiver has handled the deletion before the
        // preference is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // Null means the "pref_103" key was removed.
        assertNull(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("$PREFS.pref_103", null))
    }

    /**
     * The end is start plus the given minutes; the other fields are fixed as shown, with note
     * "n1".
     */
    private fun task(title: String, start: LocalDateTime, minutes: Int) =
        Task(title, "n1", title, start, start.plusMinutes(minutes), 0.0, null, null, null)

    /**
     * Uses the default config and the same size renderWidget reports, with an empty tag map.
     */
    private fun model(now: LocalDateTime, vararg tasks: Task) =
        CalendarWidgetViewModel(now, CalendarWidgetConfig.default, tasks.toList(), null, DpSize(360.dp, 400.dp), mapOf())

    @Test
    fun overlappingTasksSideBySide() {
        val at = LocalDateTime(2024, 5, 6, 10, 20)
        // Worked case: a runs 10:00–11:00, b 10:30–11:30, c 11:00–11:15 and d 13:00–13:30. a and b
        // overlap, so each gets half the width and b is offset by 0.5. c starts as a ends but
        // overlaps b, so it stays in the group of two. d overlaps nothing and gets the full width.
        val column = model(at,
            task("a", at.withTime(10, 0, 0, 0), 60),
            task("b", at.withTime(10, 30, 0, 0), 60),
            task("c", at.withTime(11, 0, 0, 0), 15),
            task("d", at.withTime(13, 0, 0, 0), 30),
        ).columns.first()

        // a, b and c form one group of two lanes: c takes a's lane, which is free again at 11:00.
        assertEquals(
            listOf(
                listOf("a", 2, 0, 0.5, 0.0), listOf("b", 2, 1, 0.5, 0.5),
                listOf("c", 2, 0, 0.5, 0.0), listOf("d", 1, 0, 1.0, 0.0)
            ),
            column.tasks.map { listOf(it.task.title, it.overlapCount, it.positionInGroup, it.widthPercent, it.xOffset) }
        )
    }

    @Test
    fun columnsCoverFiveHoursUntilMidnightAndCountTheRest() {
        // At 20:10, the first column starts at 20:00, the start of the current hour.
        val at = LocalDateTime(2024, 5, 6, 20, 10)
        // before runs 19:30–20:30 and reaches into 20:00; late sits at 23:30. morning ends long
        // before 20:00. tomorrow at 9:00 is earlier than the next day's 20:00 start. next week is
        // past both columns.
        val columns = model(at,
            task("before", at.withTime(19, 30, 0, 0), 60),
            task("late", at.withTime(23, 30, 0, 0), 15),
            task("morning", at.withTime(8, 0, 0, 0), 30),
            task("tomorrow", at.withTime(9, 0, 0, 0).plusDays(1), 30),
            task("next week", at.plusDays(7), 30),
        ).columns

        val (today, tomorrow) = columns
        assertEquals(listOf("Today", "Tomorrow"), columns.map { it.title })
        // Today's column runs from 20:00 to the next midnight.
        assertEquals(listOf(at.withTime(20, 0, 0, 0), at.withTime(0, 0, 0, 0).plusDays(1)), listOf(today.startTime, today.endTime))
        // A task that began before the column's first hour still shows; the morning one is hidden.
        assertEquals(listOf("before", "late"), today.tasks.map { it.task.title })
        // The hidden one is the morning task.
        assertEquals(1, today.hidden)
        assertEquals(at.withTime(20, 0, 0, 0).plusDays(1), tomorrow.startTime)
        assertEquals(listOf<String>(), tomorrow.tasks.map { it.task.title })
        // The hidden one is tomorrow's 9:00 task; the task a week ahead is counted in neither
        // column.
        assertEquals(1, tomorrow.hidden)
        assertNull(tomorrow.overdue)
    }

    @Test
    fun taskColourFromItsNotesTagAndEventsOwn() {
        // create deletes setUp's file, so this test starts from an empty database.
        val db = TestDatabase.create(context)
        TestDatabase.note(db, "n2", tags = listOf("home", "work"))
        // Only the tag work has a colour, "ff0000".
        TestDatabase.setting(db, "notesReducer", NotesReducer(mapOf("work" to TagMetadata("ff0000"))))
        TestDatabase.task(db, "n2", "Call", day(0))
        db.close()
        // Reads tasks and tags through the app's own Database, as the widget does.
        val (tasks, tags) = Database.open(context)!!.use { it.getTasks(true, false) to it.tags }
        val model = CalendarWidgetViewModel(now, CalendarWidgetConfig.default, tasks, null, DpSize(360.dp, 400.dp), tags)

        // The note carries both home and work, and the expected red comes from work's colour,
        // paired with white.
        assertEquals(Color.Red to Color.White, model.getTaskColors(tasks.single(), false))
        // The event states its own colour, "0000ff", and the first colour of its pair is expected
        // to be blue.
        val event = ExternalCalendarEvent("c1", "Trip", null, now, null, false, "0000ff").toTask()
        assertEquals(Color.Blue, model.getTaskColors(event, false).first)
    }
}
