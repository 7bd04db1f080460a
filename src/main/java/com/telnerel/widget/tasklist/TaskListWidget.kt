package com.telnerel.widget.tasklist

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.telnerel.R
import com.telnerel.widget.utils.WidgetUtils
import com.google.gson.Gson

/**
 * The task list widget: draws each widget's list from its saved settings on the launcher's
 * update broadcasts and on the app's updates for type "task_list".
 */
class TaskListWidget : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        // Deletion goes through the base class, which calls onDeleted.
        if (intent.action == AppWidgetManager.ACTION_APPWIDGET_DELETED) {
            super.onReceive(context, intent)
            return
        }
        val appWidgetIds = WidgetUtils.getAppIdsForUpdate(intent, "task_list")
            .filter { it != AppWidgetManager.INVALID_APPWIDGET_ID }
        if (appWidgetIds.isNotEmpty()) {
            onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds.toIntArray())
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            update(context, appWidgetManager, appWidgetId)
        }
    }

    private fun update(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val config = context.getSharedPreferences("com.telnerel.widget.AppWidget", Context.MODE_PRIVATE)
            .getString("com.telnerel.widget.AppWidget.pref_$appWidgetId", null)
            ?.let { Gson().fromJson(it, TaskListWidgetConfig::class.java) }
            ?: TaskListWidgetConfig.defaultTaskList
        val widgetSize = getWidgetSize(appWidgetManager, appWidgetId)
        val tasks = TaskListProvider.getTasks(context, config)

        val views = RemoteViews(context.packageName, R.layout.task_list_widget)
        val viewModel = TaskListWidgetViewModel(context, tasks, config, widgetSize)
        TaskListWidgetView(context, viewModel, config, widgetSize).render(views)
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            WidgetUtils.deleteConfigPref(context, appWidgetId)
        }
    }

    /**
     * Small below about three cells wide or three rows high (min sizes in dp); a launcher that
     * reports no size gets the regular layout.
     */
    private fun getWidgetSize(appWidgetManager: AppWidgetManager, appWidgetId: Int): WidgetSize {
        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
        val minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        val minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
        if (minWidth == 0 || minHeight == 0) return WidgetSize.default
        return WidgetSize(isSmallWidth = minWidth < 180, isSmallHeight = minHeight < 150)
    }
}
