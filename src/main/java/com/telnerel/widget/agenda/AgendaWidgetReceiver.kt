/*
 * Receiver pairing AgendaWidget with widget type "agenda" on the calendar receiver.
 */
package com.telnerel.widget.agenda

import androidx.glance.appwidget.GlanceAppWidget
import com.telnerel.widget.calendar.CalendarWidgetReceiver

class AgendaWidgetReceiver : CalendarWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = AgendaWidget()

    override val widgetType: String = "agenda"
}
