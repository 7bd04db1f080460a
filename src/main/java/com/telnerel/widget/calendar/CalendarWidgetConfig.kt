/*
 * Holds per-widget calendar settings and converts them into a task-list config, so a calendar
 * widget can reuse the task-list options with its list type and sort order fixed.
 */
package com.telnerel.widget.calendar

import com.telnerel.widget.tasklist.SortOrder
import com.telnerel.widget.tasklist.TaskListWidgetConfig
import com.telnerel.widget.tasklist.WidgetListType

data class CalendarWidgetConfig(
    val calendarDomain: String?,
    val showTaskDuration: Boolean,
    val updated: Long
) {
    /**
     * Only showTaskDuration carries over from this config; calendarDomain and updated are dropped,
     * and the other options are constants.
     */
    fun toTaskListConfig(): TaskListWidgetConfig {
        return TaskListWidgetConfig(
            WidgetListType.ALL_TASKS, null,
            SortOrder.START_TIME,
            true,
            showTaskDuration,
            true, true
        )
    }

    companion object {
        /**
         * Fallback config when none is stored, with updated at 0.
         */
        val default = CalendarWidgetConfig(calendarDomain = null, showTaskDuration = true, updated = 0)
    }
}
