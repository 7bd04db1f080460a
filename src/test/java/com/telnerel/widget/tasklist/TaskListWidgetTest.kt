/*
 * Renders TaskListWidget through the receiver the manifest names for it and reads back the views
 * the shadow manager holds for id 3. render optionally saves a config, binds the id, sets the
 * min-size options and then broadcasts an update, so the layout is chosen from the stored config
 * and the reported size. rows flattens the list into strings so that order, day dividers and
 * timestamps can be compared as one list. Further tests cover signed-out and empty databases, an
 * update carrying another widget type, and deletion.
 */
package com.telnerel.widget.tasklist

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.telnerel.R
import com.telnerel.widget.TestDatabase
import com.telnerel.widget.TestDatabase.day
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TaskListWidgetTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(context)
    private val prefs = context.getSharedPreferences("com.telnerel.widget.AppWidget", Context.MODE_PRIVATE)
    private val id = 3

    /** Notes n1 (own) and n2 (someone else's); tasks yesterday, today, tomorrow and undated. */
    private fun database(accountUUID: String? = "me") = TestDatabase.create(context, accountUUID).use { db ->
        TestDatabase.note(db, "n1")
        TestDatabase.note(db, "n2", creator = "other")
        TestDatabase.task(db, "n1", "Pay rent", day(-1), TestDatabase.attrs(points = 80.0))
        // With its PT2H duration this task shows as a range, 3:30pm – 5:30pm, while tasks without
        // a duration show "(15m)".
        TestDatabase.task(db, "n1", "Write report", day(0, 15, 30), TestDatabase.attrs(points = 60.0, duration = "PT2H"))
        TestDatabase.task(db, "n1", "Call Bob", day(0, 9), TestDatabase.attrs(points = 40.0))
        TestDatabase.task(db, "n1", "Plan trip", day(1), TestDatabase.attrs(points = 20.0))
        TestDatabase.task(db, "n1", "Someday", null)
        // This task is on note n2 and is omitted while showNotesCreatedByOthers is false; with it
        // gone, the first test expects "5 tasks".
        TestDatabase.task(db, "n2", "Not mine", day(0))
    }

    /** Binds the widget (min size in dp, 0: none reported) and sends what a launcher sends. */
    private fun render(config: TaskListWidgetConfig?, minWidth: Int = 0, minHeight: Int = 0): View {
        // A null config stores nothing, leaving the widget with whatever it uses when no config is
        // saved.
        config?.let { prefs.edit().putString("com.telnerel.widget.AppWidget.pref_$id", Gson().toJson(it)).commit() }
        shadowOf(manager).addBoundWidget(id, AppWidgetProviderInfo().apply {
            provider = ComponentName(context, TaskListWidget::class.java)
        })
        // The sizes are in dp, and 0 means no size was reported; the last test uses them to pick
        // the small header and fewer rows.
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minHeight)
        })
        broadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        return shadowOf(manager).getViewFor(id)
    }

    /**
     * Delivers the broadcast to the receiver the manifest names for it, as Android does
     * (Robolectric's sendBroadcast would hand it to every widget receiver, component or not).
     */
    private fun broadcast(intent: Intent) {
        // Setting the component makes the package manager resolve exactly one receiver. single()
        // fails the test if the manifest declares none or several, and the receiver is then built
        // by reflection through its no-argument constructor.
        intent.component = ComponentName(context, TaskListWidget::class.java)
        val receiver = context.packageManager.queryBroadcastReceivers(intent, 0).single().activityInfo.name
        (Class.forName(receiver).getDeclaredConstructor().newInstance() as BroadcastReceiver).onReceive(context, intent)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Only VISIBLE counts as shown; both INVISIBLE and GONE read as hidden.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** Each row: "-- DAY" for a day divider, else "title | timestamp". */
    private fun rows(view: View) = view.findViewById<ViewGroup>(R.id.task_list).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            if (row.shown(R.id.day_divider_title)) "-- " + row.text(R.id.day_divider_title)
            else row.text(R.id.task_title) + " | " + row.text(R.id.task_timestamp)
        }
    }

    @Test
    fun showsTheTasksByDayUnderTheHeaderWithFooter() {
        database()
        val view = render(TaskListWidgetConfig(WidgetListType.ALL_TASKS, null, SortOrder.START_TIME,
            showDayDividers = true, showTaskDuration = true, showNotesCreatedByOthers = false, isAgenda = false))

        assertTrue(view.shown(R.id.header_regular))
        assertEquals("All tasks", view.text(R.id.title))
        assertEquals("5 tasks", view.text(R.id.no_of_tasks))
        assertEquals(listOf("-- YESTERDAY", "Pay rent | 12pm (15m)", "-- TODAY", "Call Bob | 9am (15m)",
            "Write report | 3:30pm – 5:30pm", "-- TOMORROW", "Plan trip | 12pm (15m)", "-- NO DATE", "Someday | "),
            rows(view))
        assertTrue(view.text(R.id.updated_timestamp).startsWith("Sorted by start time. Updated: "))

        val list = view.findViewById<ViewGroup>(R.id.task_list)
        // The last task of a day draws no line below it; a score of 80+ gets the level 4 bullet.
        assertEquals(View.GONE, list.getChildAt(1).findViewById<View>(R.id.task_row_divider).visibility)
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById<View>(R.id.task_row_divider).visibility)
        assertEquals(0xFFE53935.toInt(), (list.getChildAt(1).findViewById<View>(R.id.bullet_icon).background as ColorDrawable).color)

        // A tap on a task opens it in the app.
        list.getChildAt(3).findViewById<View>(R.id.task_details).performClick()
        // The asserted link names note n1 and carries the task's title in highlightTaskUUID.
        assertEquals("telnerel://notes/n1?highlightTaskUUID=Call Bob",
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
    }

    @Test
    fun signedOutShowsSignInInsteadOfTheList() {
        database(accountUUID = null)
        val view = render(null)
        assertTrue(view.shown(R.id.not_signed_in))
        assertTrue(!view.shown(R.id.task_list) && !view.shown(R.id.empty_tasks))
        // When signed out the count shows "-" and neither the list nor the empty message appears.
        assertEquals("-", view.text(R.id.no_of_tasks))
    }

    @Test
    fun noTasksShowsTheEmptyMessage() {
        TestDatabase.create(context).close()
        val view = render(null)
        assertTrue(view.shown(R.id.empty_tasks) && !view.shown(R.id.task_list) && !view.shown(R.id.not_signed_in))
        // An empty but signed-in database shows the empty message instead of a count.
        assertEquals("No open tasks", view.text(R.id.no_of_tasks))
    }

    @Test
    fun aShortWidgetShowsTheSmallHeaderAndFewerRows() {
        database()
        // The default config: by task score, no day dividers, so timestamps name other days.
        val short = render(null, minWidth = 250, minHeight = 80)
        assertTrue(short.shown(R.id.header_small) && !short.shown(R.id.header_regular))
        assertEquals("6", short.text(R.id.no_of_tasks_small))
        // At 80dp high only three rows fit, in score order.
        assertEquals(listOf("Pay rent | Yesterday 12pm", "Write report | 3:30pm", "Call Bob | 9am"), rows(short))

        // Narrow as well: no timestamps, no add button, no sort order in the footer.
        val tiny = render(null, minWidth = 100, minHeight = 80)
        // At 100dp wide the timestamp text is empty in every row.
        assertEquals(listOf("Pay rent | ", "Write report | ", "Call Bob | "), rows(tiny))
        assertTrue(!tiny.shown(R.id.add_task_button_container_small))
        assertTrue(tiny.text(R.id.updated_timestamp).startsWith("Updated: "))
    }

    @Test
    fun otherWidgetTypesAreLeftAloneAndDeletionForgetsTheSettings() {
        database()
        prefs.edit().putString("com.telnerel.widget.AppWidget.pref_$id", Gson().toJson(TaskListWidgetConfig.defaultTaskList)).commit()
        shadowOf(manager).addBoundWidget(id, AppWidgetProviderInfo().apply {
            provider = ComponentName(context, TaskListWidget::class.java)
        })
        // The extra names another widget type, so this receiver pushes no views for the id.
        broadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id))
            .putExtra("com.telnerel.widget.AppWidget.type", "calendar"))
        assertNull(shadowOf(manager).getViewFor(id))

        broadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        // Deletion removes the stored config key.
        assertNull(prefs.getString("com.telnerel.widget.AppWidget.pref_$id", null))
    }
}
