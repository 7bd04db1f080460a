/*
 * Checks TaskListProvider and Database queries against one fixture of four notes and nine tasks,
 * rebuilt before each test on SDK 35. titles starts from defaultTaskList, changes only the fields
 * under test and returns task titles. Assertions on lists therefore check order, and those on sets
 * check only membership. setUp's handle writes the fixture, while the code under test opens the
 * file itself through Database.open or the provider.
 */
package com.telnerel.widget.tasklist

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.telnerel.widget.Database
import com.telnerel.widget.TaskRecurrenceType
import com.telnerel.widget.TestDatabase
import com.telnerel.widget.TestDatabase.attrs
import com.telnerel.widget.TestDatabase.day
import com.telnerel.widget.toSeconds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class TaskListProviderTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The fixture handle is used by setUp, by extra seeding inside tests and by tearDown.
     */
    private lateinit var db: SQLiteDatabase

    @Before
    fun setUp() {
        db = TestDatabase.create(context)
        // The tags are chosen to probe matching of the "work" filter. n2's work/projects counts as
        // a sub-tag, n3's workshop only shares a prefix and is excluded, and n4 matches but was
        // created by "other".
        TestDatabase.note(db, "n1", tags = listOf("work"))
        TestDatabase.note(db, "n2", tags = listOf("work/projects"))
        TestDatabase.note(db, "n3", tags = listOf("workshop"))
        TestDatabase.note(db, "n4", tags = listOf("work"), creator = "other")
        // Task a references n3, which is why it appears under the NOTE n3 filter and in domain
        // "dom" although it sits on n1.
        TestDatabase.task(db, "n1", "a", day(0, 9), attrs(references = listOf("n3")))
        TestDatabase.task(db, "n2", "b", day(2), attrs(references = listOf("n1")))
        // c and d differ in priority and creation time. NEWEST orders them d (200), c (100), then
        // a; TASK_SCORE puts a first, then c and d.
        TestDatabase.task(db, "n3", "c", attrs = attrs(priority = "U", createdAt = 100))
        TestDatabase.task(db, "n3", "d", attrs = attrs(createdAt = 200))
        TestDatabase.task(db, "n4", "e", day(0))
        // Task f is done and is left out of every list.
        TestDatabase.task(db, "n1", "f", day(0), done = true)
        // Task g's start is tomorrow, so it is hidden today.
        TestDatabase.task(db, "n1", "g", day(0), attrs(startAt = day(1).toSeconds()))
        // Task r repeats weekly from two days ago, so its next occurrence is five days from today.
        TestDatabase.task(db, "n1", "r", day(-2), attrs(repeat = "fixed:P1W"))
        // Task x still shows in the lists below despite its completedAt of yesterday, unlike f,
        // which is marked done.
        TestDatabase.task(db, "n1", "x", day(0), attrs(completedAt = day(-1).toSeconds()))
    }

    @After
    fun tearDown() = db.close()

    private fun titles(
        listType: WidgetListType = WidgetListType.ALL_TASKS,
        filterId: String? = null,
        sortOrder: SortOrder = SortOrder.START_TIME,
        showDayDividers: Boolean = false,
        showNotesCreatedByOthers: Boolean = false
    ) = TaskListProvider.getTasks(
        context,
        TaskListWidgetConfig.defaultTaskList.copy(
            listType = listType,
            filterItem = filterId?.let { TaskFilterItem(it, it, null) },
            sortOrder = sortOrder,
            showDayDividers = showDayDividers,
            showNotesCreatedByOthers = showNotesCreatedByOthers
        )
    ).map { it.title }

    @Test
    fun allTasksByStartTimeWithDayDividers() {
        // Done (f), hidden (g) and other people's (e) tasks are left out; the weekly r comes at its
        // stored day and again five days from today; unscheduled tasks follow by score.
        assertEquals(listOf("r", "a", "x", "b", "r", "c", "d"), titles(showDayDividers = true))
    }

    @Test
    fun filters() {
        assertEquals(setOf("a", "b", "r", "x"), titles(WidgetListType.TAG, "work").toSet())
        assertEquals(setOf("a", "b", "e", "r", "x"),
            titles(WidgetListType.TAG, "work", showNotesCreatedByOthers = true).toSet())
        assertEquals(setOf("a", "c", "d"), titles(WidgetListType.NOTE, "n3").toSet())
        // A shortcut filter takes the query string of a shortcut; "group=highValue" here yields
        // only task a.
        assertEquals(listOf("a"), titles(WidgetListType.SHORTCUT, "group=highValue"))
        assertEquals(setOf("b", "r", "x"),
            titles(WidgetListType.SHORTCUT, "tag=work&references=n1,^n3").toSet())
        assertEquals(listOf<String>(), titles(WidgetListType.SHORTCUT, "tag=holiday"))
        // Only a and x count as due today: e belongs to another creator, f is done, g is hidden,
        // and r's stored day is two days ago.
        assertEquals(setOf("a", "x"), titles(WidgetListType.DUE_TODAY).toSet())
        // A TAG list with no filter item yields nothing rather than every task.
        assertEquals(listOf<String>(), titles(WidgetListType.TAG))
    }

    @Test
    fun sortOrders() {
        assertEquals(listOf("a", "c", "d"), titles(WidgetListType.NOTE, "n3", SortOrder.TASK_SCORE))
        assertEquals(listOf("d", "c", "a"), titles(WidgetListType.NOTE, "n3", SortOrder.NEWEST))
    }

    @Test
    fun domainTasksAndEvents() {
        // Domain "dom" gathers note n3, tag work/projects and calendar "cal". It yields c and d
        // (on n3), a (references n3) and b (n2's tag), but not the completed "done today".
        val domain = TestDatabase.domain("dom", "Home", notes = listOf("n3"), tags = listOf("work/projects"),
            calendars = listOf("cal"))
        TestDatabase.domains(db, domain)
        TestDatabase.event(db, "cal", "meeting", day(0, 10), day(0, 11))
        TestDatabase.event(db, "elsewhere", "party", day(0, 20), day(0, 22))
        TestDatabase.task(db, "n2", "done today", day(0), attrs(completedAt = day(0).toSeconds()))

        assertEquals(setOf("a", "b", "c", "d"), TaskListProvider.getTasksForDomain(context, "dom").map { it.title }.toSet())
        assertEquals(listOf<String>(), TaskListProvider.getTasksForDomain(context, "unknown").map { it.title })
        Database.open(context)!!.use {
            // Only events of calendars listed in the domain are returned, so "party" on
            // "elsewhere" is dropped.
            assertEquals(listOf("meeting"), it.getExternalEvents(domain).map { e -> e.title })
        }
    }

    @Test
    fun recurringOccurrencesAndDeduplication() {
        TestDatabase.task(db, "n1", "daily", day(0, 8), attrs(repeat = "flexible:P1D"))
        Database.open(context)!!.use { database ->
            val occurrences = database.getTasks(deduplicateRecurringTasks = false, showCompletedTasks = true)
            val daily = occurrences.filter { it.title == "daily" }
            assertEquals((0..7).map { day(it, 8) }, daily.map { it.dueDate })
            assertTrue(daily.all { it.storedTask?.due == day(0, 8) && it.recurringType() == TaskRecurrenceType.FLEXIBLE })
            val weekly = occurrences.filter { it.title == "r" }
            assertEquals(listOf(day(-2), day(5)), weekly.map { it.dueDate })
            // Only the past occurrence of r is overdue; its day-5 copy has no duration and ends 15
            // minutes after it starts.
            assertEquals(listOf(true, false), weekly.map { it.isOverdue })
            assertEquals(day(5).plusMinutes(15), weekly[1].endDate)

            // With deduplication, each recurring task appears once, at its stored due date.
            val once = database.getTasks(deduplicateRecurringTasks = true, showCompletedTasks = true)
            assertEquals(listOf(day(0, 8)), once.filter { it.title == "daily" }.map { it.dueDate })
            assertEquals(1, once.count { it.title == "r" })
            // A task with no repeat rule reports a null recurrence type.
            assertNull(once.first { it.title == "a" }.recurringType())
        }
    }

    @Test
    fun missingDatabaseGivesEmptyListsAndSignedOut() {
        // The fixture database carries an account, so the user counts as signed in.
        assertTrue(Database.isSignedIn(context))
        TestDatabase.create(context, accountUUID = null).close()
        assertFalse(Database.isSignedIn(context))

        // Once the file is deleted, open returns null and every query falls back to an empty list
        // instead of failing.
        context.getDatabasePath(Database.FILE_NAME).delete()
        assertNull(Database.open(context))
        assertFalse(Database.isSignedIn(context))
        assertEquals(listOf<String>(), titles())
        assertEquals(listOf<String>(), TaskListProvider.getTasksForDomain(context, "dom").map { it.title })
    }
}
