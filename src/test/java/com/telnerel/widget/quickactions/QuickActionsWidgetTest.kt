/*
 * Drives the quick-actions widget the way a launcher would, under Robolectric. Each test seeds the
 * app database, runs the configure activity for a widget id and checks the settings it saves as
 * JSON. It then hands an update straight to QuickActionsWidget and clicks the rendered buttons to
 * read the deep links they start. configure binds the id to a provider class before the activity
 * starts, and the activity's behaviour depends on that class. update drains the main looper first,
 * so work posted during submit has finished before the receiver renders.
 */
package com.telnerel.widget.quickactions

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.telnerel.R
import com.telnerel.widget.AccountSettings
import com.telnerel.widget.Shortcut
import com.telnerel.widget.TestDatabase
import com.telnerel.widget.calendar.CalendarWidgetConfig
import com.telnerel.widget.calendar.CalendarWidgetReceiver
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class QuickActionsWidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)
    /**
     * This is the same preferences file the widget code writes; each widget's config sits under
     * the key prefix followed by its id, as the assertions below read it.
     */
    private val prefs = app.getSharedPreferences("com.telnerel.widget.AppWidget", 0)

    /**
     * The fixture puts note n1 and the tag "work" in domain d1 ("Work"). The badge of 3 expected
     * for d1 fits "Today", "Tagged today" (its work/a tag sits under work) and "Since yesterday"
     * (its P2D duration reaches into today). "Tomorrow" and the n3 task are left out.
     */
    private fun database() = TestDatabase.create(app).also { db ->
        TestDatabase.note(db, "n1")
        TestDatabase.note(db, "n2", tags = listOf("work/a"))
        TestDatabase.note(db, "n3")
        TestDatabase.domains(db, TestDatabase.domain("other", "Home"),
            TestDatabase.domain("d1", "Work", notes = listOf("n1"), tags = listOf("work")))
        TestDatabase.task(db, "n1", "Today", TestDatabase.day(0))
        TestDatabase.task(db, "n2", "Tagged today", TestDatabase.day(0, hour = 9))
        TestDatabase.task(db, "n1", "Since yesterday", TestDatabase.day(-1), TestDatabase.attrs(duration = "P2D"))
        TestDatabase.task(db, "n1", "Tomorrow", TestDatabase.day(1))
        TestDatabase.task(db, "n3", "Not in the domain", TestDatabase.day(0))
        // These shortcuts are what the first test's all_tasks and jots links are built from:
        // group=highValue, and tag=work with references=n1. Both come from shortcuts whose last
        // argument is true, while the "idea" one (false) appears in no link.
        TestDatabase.setting(db, "accountSettings", AccountSettings(
            tasksShortcuts = listOf(Shortcut(null, "highValue", null, true)),
            jotsShortcuts = listOf(Shortcut("idea", null, null, false), Shortcut("work", null, "n1", true))))
        // The handle is closed so that the widget code opens the database file on its own.
        db.close()
    }

    /** What a launcher does: bind the widget, start its settings screen, and (if asked) pick a domain. */
    private fun configure(id: Int, provider: Class<*>, domain: Int?, setUp: (Activity) -> Unit = {}): Activity {
        // The provider class chosen here decides what the configure screen shows. For
        // CalendarWidgetReceiver the duration row is visible and a CalendarWidgetConfig is saved;
        // for QuickActionsWidget that row is gone.
        shadowOf(manager).addBoundWidget(id, AppWidgetProviderInfo().apply { this.provider = ComponentName(app, provider) })
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
            .setClass(app, QuickActionsWidgetConfigureActivity::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        val activity = Robolectric.buildActivity(QuickActionsWidgetConfigureActivity::class.java, intent).setup().get()
        // Until submit the result stays RESULT_CANCELED, so backing out of the screen leaves the
        // launcher without a configured widget.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        if (domain != null) {
            // This opens the domain list dialog and clicks item `domain`. In these tests, position
            // 1 selects "Work", which is saved as d1.
            activity.findViewById<View>(R.id.calendar_task_domain).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, domain, 0)
        }
        // setUp runs before submit, so anything it changes (such as the duration switch) ends up
        // in the saved config.
        setUp(activity)
        activity.findViewById<View>(R.id.submit_button).performClick()
        return activity
    }

    /**
     * The launcher's update, handed to the widget's receiver as Android does (Robolectric's
     * sendBroadcast hands it to every widget receiver of the manifest, whatever its component).
     */
    private fun update(id: Int): View {
        shadowOf(Looper.getMainLooper()).idle()
        // onReceive is called directly rather than through sendBroadcast, for the reason given in
        // the doc comment above.
        QuickActionsWidget().onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        // This returns the view tree the shadow manager inflated from the last RemoteViews pushed
        // for this id.
        return shadowOf(manager).getViewFor(id)
    }

    /**
     * The click starts an activity, and its data URI is returned; the result is null when no
     * activity was started. Robolectric's nextStartedActivity removes the intent from its queue,
     * so each call sees only its own click.
     */
    private fun View.link(id: Int): String? {
        findViewById<View>(id).performClick()
        return shadowOf(app).nextStartedActivity?.dataString
    }

    @Test
    fun setUpThroughSettingsThenUpdateShowsBadgeAndDeepLinks() {
        database()
        val activity = configure(7, QuickActionsWidget::class.java, domain = 1)
        assertEquals("Work", activity.findViewById<TextView>(R.id.task_domain_text).text)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.show_task_duration_row).visibility)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(7, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        // The stored value must equal the exact Gson JSON of a config holding only the domain id
        // d1.
        assertEquals(Gson().toJson(QuickActionsWidgetConfig("d1")), prefs.getString("com.telnerel.widget.AppWidget.pref_7", null))

        val views = update(7)
        val badge = views.findViewById<TextView>(R.id.calendar_icon_text)
        // The badge shows the count of domain tasks for today; 3 here, as worked out from the
        // fixture in database().
        assertEquals("3", badge.text)
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("telnerel://quickAction?type=new-note", views.link(R.id.new_note))
        assertEquals("telnerel://quickAction?type=quick-add-task-content", views.link(R.id.add_task))
        assertEquals("telnerel://jots?tag=work&references=n1", views.link(R.id.jots))
        assertEquals("telnerel://quickAction?type=search", views.link(R.id.search))
        assertEquals("telnerel://notes/tasks?group=highValue", views.link(R.id.all_tasks))
        assertEquals("telnerel://calendar", views.link(R.id.calendar))
    }

    @Test
    fun noDatabaseNoDomainRemovalAndCalendarType() {
        // Without the app's database the views are still pushed, with no actions.
        configure(1, QuickActionsWidget::class.java, domain = null)
        val views = update(1)
        assertEquals(View.GONE, views.findViewById<View>(R.id.calendar_icon_text).visibility)
        // With no database, the calendar button gets no click handler at all.
        assertFalse(views.findViewById<View>(R.id.calendar).hasOnClickListeners())

        database()
        configure(2, QuickActionsWidget::class.java, domain = null)
        // With a database but no domain picked, the badge stays hidden.
        assertEquals(View.GONE, update(2).findViewById<View>(R.id.calendar_icon_text).visibility)

        // A removed widget forgets its settings.
        QuickActionsWidget().onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 2))
        // Deletion removes the key entirely rather than storing an empty value.
        assertNull(prefs.getString("com.telnerel.widget.AppWidget.pref_2", null))

        val calendar = configure(3, CalendarWidgetReceiver::class.java, domain = 1) {
            // The switch starts on, so this one click saves showTaskDuration as false.
            assertEquals(View.VISIBLE, it.findViewById<View>(R.id.show_task_duration_row).visibility)
            it.findViewById<View>(R.id.show_task_duration_switch).performClick()
        }
        val saved = Gson().fromJson(prefs.getString("com.telnerel.widget.AppWidget.pref_3", null), CalendarWidgetConfig::class.java)
        // The third field is copied from the saved value itself, so whatever it holds is not
        // compared; only the domain and the duration flag are checked.
        assertEquals(CalendarWidgetConfig("d1", false, saved.updated), saved)
        // Submitting a calendar widget ends with a broadcast addressed to CalendarWidgetReceiver.
        assertEquals(ComponentName(app, CalendarWidgetReceiver::class.java), shadowOf(app).broadcastIntents.last().component)
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).resultCode)
    }
}
