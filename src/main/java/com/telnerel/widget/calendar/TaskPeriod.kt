package com.telnerel.widget.calendar

import org.joda.time.LocalDateTime

/**
 * A span of time, end exclusive: a task ending at 10:00 does not overlap one starting at 10:00.
 */
data class TaskPeriod(
    val start: LocalDateTime,
    val end: LocalDateTime,
) {
    fun overlaps(other: TaskPeriod): Boolean =
        start < other.end && other.start < end
}
