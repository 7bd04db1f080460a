/*
 * Glance widget that reuses the calendar widget's state and data loading but renders the result
 * through AgendaWidgetView.
 */
package com.telnerel.widget.agenda

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.provideContent
import androidx.glance.currentState
import com.telnerel.widget.calendar.CalendarWidget
import com.telnerel.widget.calendar.CalendarWidgetConfig

/**
 * The calendar widget's data and settings, drawn as an agenda.
 */
class AgendaWidget : CalendarWidget() {

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // Read from the widget's Glance state inside the composition.
            val widgetConfig = currentState<CalendarWidgetConfig>()
            AgendaWidgetView(AgendaWidgetViewModel(calendarWidgetViewModel(context, id, widgetConfig)))
        }
    }
}
