/*
 * Walks the task-list settings screen through its sub-screens by hand, since Robolectric does not
 * chain activities. Each click queues an Intent, next() builds the activity it names, and a
 * sub-screen's result is handed back with receiveResult. The settings activity is paused while a
 * sub-screen runs and resumed afterwards; the tests then check that its rows reflect the choice
 * and that the preferences hold it. On submit, the JSON config and the widget drawn for the bound
 * id are checked.
 */
package com.telnerel.widget.tasklist

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SearchView
import android.widget.TextView
import com.google.gson.Gson
import com.telnerel.R
import com.telnerel.widget.NotesReducer
import com.telnerel.widget.TagMetadata
import com.telnerel.widget.TestDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TaskListSettingsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val widgetId = 7

    /**
     * This reads the JSON the settings flow stores under the key for widget 7.
     */
    private fun savedConfig(): TaskListWidgetConfig = Gson().fromJson(
        context.getSharedPreferences("com.telnerel.widget.AppWidget", Context.MODE_PRIVATE)
            .getString("com.telnerel.widget.AppWidget.pref_$widgetId", null), TaskListWidgetConfig::class.java)

    /** The configure screen, started the way a launcher starts it. */
    private fun openSettings(): ActivityController<TaskListWidgetConfigureActivity> =
        Robolectric.buildActivity(TaskListWidgetConfigureActivity::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        ).setup()

    /** Starts the screen that [from] asked for, as Android would. */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // nextStartedActivity takes the intent off Robolectric's queue, so each call sees the next
        // activity that was asked for.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * This returns the first row whose title text matches, and throws if no row does.
     */
    private fun ViewGroup.rowTitled(text: String): View = (0 until childCount).map { getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.title)?.text?.toString() == text }

    /**
     * Every TextView under a view is collected depth first, so a whole widget tree can be searched
     * for text.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> listOf()
    }

    private fun <T : View> Activity.view(id: Int): T = findViewById(id)

    private fun Activity.text(id: Int) = view<TextView>(id).text.toString()

    @Test
    fun pickingATagAndSortOrderSavesTheConfigAndRedrawsTheWidget() {
        TestDatabase.create(context).use { db ->
            // "home" is only on a note through its sub-tag, so the filter list must see sub-tags.
            TestDatabase.setting(db, "notesReducer",
                NotesReducer(mapOf("home" to TagMetadata("ff8800"), "work" to TagMetadata(null))))
            TestDatabase.note(db, "n1", "Garden", tags = listOf("home/garden"))
            TestDatabase.note(db, "n2", "Office", tags = listOf("work"))
            TestDatabase.task(db, "n1", "Water plants", TestDatabase.day(0))
            TestDatabase.task(db, "n2", "Write report", TestDatabase.day(0))
        }
        val manager = AppWidgetManager.getInstance(context)
        // The id is bound to TaskListWidget so that submit has a widget to redraw.
        shadowOf(manager).addBoundWidget(widgetId, AppWidgetProviderInfo().apply {
            provider = ComponentName(context, TaskListWidget::class.java)
        })
        val controller = openSettings()
        val settings = controller.get()
        assertEquals(TaskListWidgetConfig.defaultTaskList.listType.displayName, settings.text(R.id.list_type_text))

        settings.view<View>(R.id.settings_list_type).performClick()
        // The settings screen is paused while the list-type screen is in front, as Android would
        // do; resume below then refreshes it.
        controller.pause()
        val listType = next(settings, ListTypeSelectionActivity::class.java)
        // Choosing "Tag" leads on to the filter screen, whereas All tasks and Due today (second
        // test) finish at once.
        listType.view<ViewGroup>(R.id.list_options_container).rowTitled("Tag").performClick()

        val filter = next(listType, FilterSelectionActivity::class.java)
        val list = filter.view<ListView>(R.id.filter_items_list_view)
        // The two filter items are home and work; home is listed although its only note carries
        // home/garden.
        assertEquals(2, list.adapter.count)
        filter.view<SearchView>(R.id.search_bar).setQuery("Ho", false)
        // The adapter filters on a worker thread and publishes on the main looper.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.adapter.count == 1) break
            Thread.sleep(10)
        }
        assertEquals(1, list.adapter.count)
        // Tapping the row finishes the filter screen with result code 1.
        list.adapter.getView(0, null, list).performClick()
        assertTrue(filter.isFinishing)
        assertEquals(1, shadowOf(filter).resultCode)
        // No data intent is passed back, yet the settings screen shows "home" after resume, so the
        // choice reaches it without this result.
        shadowOf(listType).receiveResult(filter.intent, 1, null)
        assertTrue(listType.isFinishing)

        controller.resume()
        assertEquals("Tag", settings.text(R.id.list_type_text))
        assertEquals("home", settings.text(R.id.filter_item_value))
        assertEquals(View.VISIBLE, settings.view<View>(R.id.settings_filter_item).visibility)

        settings.view<View>(R.id.settings_sort_order).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val choices = dialog.findViewById<RadioGroup>(R.id.sort_order_items_container)
        assertEquals(listOf("Task score", "Start time", "Newest"),
            (0 until choices.childCount).map { (choices.getChildAt(it) as RadioButton).text.toString() })
        (choices.getChildAt(2) as RadioButton).performClick()
        dialog.findViewById<View>(R.id.done_button).performClick()
        assertEquals("Newest", settings.text(R.id.sort_order_text))
        // One click on the switch inverts the default, so the expected value is the default's
        // negation.
        val duration = !TaskListWidgetConfig.defaultTaskList.showTaskDuration
        settings.view<View>(R.id.show_task_duration_switch).performClick()

        settings.view<View>(R.id.submit_button).performClick()
        // Idling runs the work posted by submit, such as the widget redraw, before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        assertEquals(widgetId, shadowOf(settings).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        val config = savedConfig()
        assertEquals(WidgetListType.TAG, config.listType)
        assertEquals(TaskFilterItem("home", "home", "ff8800"), config.filterItem)
        assertEquals(SortOrder.NEWEST, config.sortOrder)
        assertEquals(duration, config.showTaskDuration)
        val shown = texts(shadowOf(manager).getViewFor(widgetId))
        // The redrawn widget must show the "home" filter and its task, and must not show the task
        // on the work note.
        assertTrue(shown.toString(), "home" in shown && "Water plants" in shown)
        assertFalse(shown.toString(), "Write report" in shown)
    }

    @Test
    fun allTasksAndDueTodayAreSavedFromTheListTypeScreenWithoutAFilter() {
        // A TAG config with a filter is saved first, so the filter row starts visible and can be
        // seen to disappear.
        context.getSharedPreferences("com.telnerel.widget.AppWidget", Context.MODE_PRIVATE).edit()
            .putString("com.telnerel.widget.AppWidget.pref_$widgetId", Gson().toJson(TaskListWidgetConfig.defaultTaskList
                .copy(listType = WidgetListType.TAG, filterItem = TaskFilterItem("home", "home", null))))
            .commit()
        val controller = openSettings()
        val settings = controller.get()
        assertEquals(View.VISIBLE, settings.view<View>(R.id.settings_filter_item).visibility)

        // Each type finishes the list-type screen directly and clears the stored filter item,
        // which hides the filter row.
        for (type in listOf(WidgetListType.ALL_TASKS, WidgetListType.DUE_TODAY)) {
            settings.view<View>(R.id.settings_list_type).performClick()
            controller.pause()
            val listType = next(settings, ListTypeSelectionActivity::class.java)
            listType.view<ViewGroup>(R.id.list_options_container).rowTitled(type.displayName).performClick()
            assertTrue(listType.isFinishing)
            controller.resume()

            assertEquals(type, savedConfig().listType)
            assertEquals(null, savedConfig().filterItem)
            assertEquals(type.displayName, settings.text(R.id.list_type_text))
            assertEquals(View.GONE, settings.view<View>(R.id.settings_filter_item).visibility)
        }
    }
}
