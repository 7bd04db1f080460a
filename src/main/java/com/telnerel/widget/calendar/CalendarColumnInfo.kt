package com.telnerel.widget.calendar

import org.joda.time.LocalDateTime

/**
 * Column of information in the calendar widget.
 */
data class CalendarColumnInfo(
    val tasks: List<CalendarTask>,
    val allDayTasks: List<CalendarTask>,
    val startTime: LocalDateTime,
    val endTime: LocalDateTime,
    val title: String,
    val overdue: Int?,
    val hidden: Int?,
    )
