/*
 * Holds an event from an external calendar, which toTask wraps as a Task that keeps a reference
 * back to the event.
 */
package com.telnerel.widget

import org.joda.time.LocalDateTime

data class ExternalCalendarEvent(
    val calendarUuid: String,
    val title: String,
    val provider: String?,
    val start: LocalDateTime?,
    val end: LocalDateTime?,
    val allDay: Boolean,
    val color: String?
) {
    fun toTask() = Task(
        null,
        "",
        title,
        start,
        end,
        0.0,
        null,
        null,
        this
    )
}
