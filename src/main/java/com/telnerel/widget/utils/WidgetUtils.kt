package com.telnerel.widget.utils

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent

object WidgetUtils {
    /**
     * The widget ids a broadcast asks to redraw: EXTRA_APPWIDGET_IDS, else EXTRA_APPWIDGET_ID
     * (INVALID_APPWIDGET_ID when that is missing too, which callers skip). None when the intent's
     * type extra names another widget type; an intent without a type extra concerns every type.
     */
    fun getAppIdsForUpdate(intent: Intent, type: String): IntArray {
        val intentType = intent.getStringExtra("com.telnerel.widget.AppWidget.type")
        if (intentType != null && intentType != type) return intArrayOf()
        return intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)
            ?: intArrayOf(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID))
    }

    /**
     * Removes the widget's saved settings, so a later widget that gets the same id starts from
     * the defaults.
     */
    fun deleteConfigPref(context: Context, appWidgetId: Int) {
        context.getSharedPreferences("com.telnerel.widget.AppWidget", Context.MODE_PRIVATE)
            .edit()
            .remove("com.telnerel.widget.AppWidget.pref_$appWidgetId")
            .apply()
    }
}
