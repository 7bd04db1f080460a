/*
 * Handles calendar widget broadcasts by refreshing each targeted widget. For each id it reloads
 * the widget's JSON config from shared preferences, stamps it with the current time into Glance
 * state, and then redraws the widget. Deletion broadcasts go straight to the base receiver, which
 * leads to onDeleted clearing each widget's stored preference. widgetType is passed to
 * WidgetUtils.getAppIdsForUpdate, and subclasses may override it.
 */
package com.telnerel.widget.calendar

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.glance.appwidget.state.updateAppWidgetState
import com.telnerel.widget.toSeconds
import com.telnerel.widget.utils.WidgetUtils
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.joda.time.LocalDateTime

open class CalendarWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CalendarWidget()

    open val widgetType: String = "calendar"

    override fun onReceive(context: Context, intent: Intent) {
        // Deletions skip the refresh loop, and the base receiver dispatches them to onDeleted.
        if (intent.action == AppWidgetManager.ACTION_APPWIDGET_DELETED) return super.onReceive(context, intent)
        val widgetIds = WidgetUtils.getAppIdsForUpdate(intent, widgetType)
        for (appWidgetId in widgetIds) {
            // Invalid ids are skipped rather than looked up.
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                try {
                    // The id is resolved synchronously, so a lookup failure lands in the catch
                    // below; exceptions thrown inside the launched coroutine are not caught there.
                    val glanceId: GlanceId = GlanceAppWidgetManager(context).getGlanceIdBy(appWidgetId)
                    // Refresh the stored config's timestamp, then redraw the widget
                    CoroutineScope(Dispatchers.Default).launch {
                        // The existing state is ignored. The new state is rebuilt from the
                        // preference JSON, or from the default config when none is stored, with
                        // updated set to the current time in seconds.
                        updateAppWidgetState(
                            context = context,
                            definition = CalendarWidgetStateDefinition,
                            glanceId = glanceId,
                            updateState = { _ ->
                                val configJson = context.getSharedPreferences("com.telnerel.widget.AppWidget", Context.MODE_PRIVATE)
                                    .getString("com.telnerel.widget.AppWidget.pref_$appWidgetId", null)
                                val config = if (configJson != null)
                                    Gson().fromJson(configJson, CalendarWidgetConfig::class.java)
                                else
                                    null
                                (config ?: CalendarWidgetConfig.default).copy(
                                    updated = LocalDateTime.now().toSeconds()
                                )
                            }
                        )
                        // This runs only after updateAppWidgetState returns, so the redraw follows
                        // the new state write.
                        glanceAppWidget.update(context, glanceId)
                    }
                } catch (exception: Exception) {
                    // The error is printed and the loop moves on to the next id.
                    println(exception)
                }
            }
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        for (appWidgetId in appWidgetIds) {
            // After the base cleanup, each deleted id's config preference is cleared through
            // WidgetUtils.
            WidgetUtils.deleteConfigPref(context, appWidgetId)
        }
    }
}
