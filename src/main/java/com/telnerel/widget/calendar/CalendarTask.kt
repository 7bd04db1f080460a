/*
 * Wraps a Task with its time span and layout values; two entries overlap when their start–end
 * spans overlap as TaskPeriod values.
 */
package com.telnerel.widget.calendar

import com.telnerel.widget.Task
import org.joda.time.LocalDateTime

data class CalendarTask(
    val task: Task,
    val startTime: LocalDateTime,
    val endTime: LocalDateTime,
    val recurring: Boolean,
    var overlapCount: Int,
    var positionInGroup: Int,
    var widthPercent: Double,
    var xOffset: Double,
) {
    fun uuid(): String {
        // A missing task uuid gives an empty string, so callers always get a non-null id.
        return task.uuid ?: ""
    }

    fun overlaps(other: CalendarTask): Boolean {
        return TaskPeriod(startTime, endTime).overlaps(
            TaskPeriod(other.startTime, other.endTime)
        )
    }
}
