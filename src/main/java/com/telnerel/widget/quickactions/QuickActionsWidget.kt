/*
 * Builds the quick-actions home-screen widget. update reads a per-widget JSON config from shared
 * preferences and counts the configured calendar domain's tasks that range today for a badge. When
 * the Database opens, it binds six buttons to ACTION_VIEW deep links, then pushes the fresh
 * RemoteViews to AppWidgetManager. onUpdate and onReceive both funnel into update. setActions
 * opens the Database only to read default jots and tasks shortcuts for two links, and closes it
 * afterwards. onDeleted drops the stored config of removed widgets.
 */
package com.telnerel.widget.quickactions

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import com.telnerel.R
import com.telnerel.widget.Database
import com.telnerel.widget.tasklist.TaskFilterUtils
import com.telnerel.widget.tasklist.TaskListProvider
import com.telnerel.widget.utils.WidgetUtils
import com.google.gson.Gson

/**
 * Implementation of App Widget functionality.
 */
class QuickActionsWidget : AppWidgetProvider() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            update(context, appWidgetManager, appWidgetId)
        }
    }

    fun update(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        // The preferences key is suffixed with the widget id, so each widget instance keeps its
        // own config; a missing key gives null.
        val configJson =
            context.getSharedPreferences("com.telnerel.widget.AppWidget", Context.MODE_PRIVATE)
                .getString(
                    "com.telnerel.widget.AppWidget.pref_$appWidgetId", null
                )
        val config = if (configJson != null)
            Gson().fromJson(configJson, QuickActionsWidgetConfig::class.java)
        else
            null


        // Construct the RemoteViews object
        val views = RemoteViews(context.packageName, R.layout.quick_actions_widget)

        // taskCount stays null when there is no config or no calendarDomain, so no task lookup
        // happens at all.
        val taskCount = config?.calendarDomain?.let {
            getTaskCountForDomain(it, context)
        }

        // With 3 tasks the badge reads "3" and is visible. With 0 or null it is GONE, so "-" is
        // only set on a hidden view.
        views.setTextViewText(R.id.calendar_icon_text, taskCount?.toString() ?: "-")
        views.setViewVisibility(R.id.calendar_icon_text,
            if (taskCount == null || taskCount == 0) View.GONE else View.VISIBLE)

        setActions(views, context)

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Only tasks whose isRangingToday is true are counted, out of all tasks returned for the
     * domain.
     */
    private fun getTaskCountForDomain(calendarDomain: String, context: Context): Int {
        return TaskListProvider
            .getTasksForDomain(context, calendarDomain)
            .filter { it.isRangingToday }
            .size
    }

    private fun setActions(views: RemoteViews, context: Context) {
        // If the database can't be opened, no click intents are set and the widget renders without
        // actions.
        val db = Database.open(context) ?: return

        views.setOnClickPendingIntent(R.id.new_note, getActionIntent(
            "telnerel://quickAction?type=new-note",
            context
        ))
        views.setOnClickPendingIntent(R.id.add_task, getActionIntent(
            "telnerel://quickAction?type=quick-add-task-content",
            context
        ))
        views.setOnClickPendingIntent(R.id.jots, getActionIntent(
            "telnerel://jots${db.getJotsLink()}",
            context
        ))
        views.setOnClickPendingIntent(R.id.search, getActionIntent(
            "telnerel://quickAction?type=search",
            context
        ))
        views.setOnClickPendingIntent(R.id.all_tasks, getActionIntent(
            "telnerel://notes/tasks${db.getTasksLink()}",
            context
        ))
        views.setOnClickPendingIntent(R.id.calendar, getActionIntent(
            "telnerel://calendar",
            context
        ))

        // Closed only after both link lookups, since each extension reads accountSettings from
        // this open db.
        db.close()
    }

    private fun Database.getJotsLink(): String {
        return accountSettings?.jotsShortcuts?.firstOrNull { it.isDefault == true }
            ?.let { TaskFilterUtils.getShortcutLink(it, null) }
            ?.id
            ?.let { "?$it" }
            .orEmpty()
    }

    /**
     * Same rule as getJotsLink, applied to the tasks shortcuts; e.g. a default shortcut with link
     * id 7 gives "?7".
     */
    private fun Database.getTasksLink(): String {
        return accountSettings?.tasksShortcuts?.firstOrNull { it.isDefault == true }
            ?.let { TaskFilterUtils.getShortcutLink(it, null) }
            ?.id
            ?.let { "?$it" }
            .orEmpty()
    }

    private fun getActionIntent(link: String, context: Context) : PendingIntent {
        val clickIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        // Every action shares request code 0. They stay separate PendingIntents only because their
        // URIs differ, since intent matching compares the data URI. FLAG_IMMUTABLE: the intent
        // can't be changed by whoever fires it.
        return PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Removes the saved config of each deleted widget so a reused id starts without stale
     * settings.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        appWidgetIds.forEach {
            WidgetUtils.deleteConfigPref(context, it)
        }
    }

    /**
     * super.onReceive is only called for deletions, so other broadcasts, updates included, skip
     * AppWidgetProvider's dispatch and are handled here.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return
        if (intent?.action == AppWidgetManager.ACTION_APPWIDGET_DELETED) return super.onReceive(context, intent)
        // Prefers the EXTRA_APPWIDGET_IDS array; otherwise falls back to the single
        // EXTRA_APPWIDGET_ID, defaulting to INVALID_APPWIDGET_ID. With a null intent the result is
        // null and nothing updates.
        val appWidgetIds = intent?.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)?.toTypedArray()
            ?: intent?.let { arrayOf(it.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)) }
        // Broadcasts tagged with another widget type are ignored; untagged broadcasts still
        // proceed.
        if (intent?.getStringExtra("com.telnerel.widget.AppWidget.type") != null && intent.getStringExtra("com.telnerel.widget.AppWidget.type") != "quick_actions") {
            return
        }
        appWidgetIds?.forEach { appWidgetId ->
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                update(context, appWidgetManager, appWidgetId)
            }
        }
    }

}
