package com.telnerel.widget.agenda

import com.telnerel.widget.Task
import com.telnerel.widget.calendar.CalendarWidgetViewModel
import com.telnerel.widget.isSameDayAs
import com.telnerel.widget.tasklist.TaskGroup
import com.telnerel.widget.utils.TaskViewUtils

/**
 * The calendar widget's model, made from the data the calendar loads, with the domain's tasks
 * grouped by day.
 */
class AgendaWidgetViewModel(calendar: CalendarWidgetViewModel) : CalendarWidgetViewModel(
    calendar.date, calendar.config, calendar.allTasks, calendar.domain, calendar.size, calendar.tagInfo
) {
    val taskGroups: List<TaskGroup> = TaskViewUtils.getTaskGroups(allTasks, enablePostponedTaskScheduledGroup = true)

    /**
     * A recurring task shown on another day than its stored due day is a copy.
     */
    fun isRecurring(task: Task, taskGroup: TaskGroup): Boolean {
        val date = taskGroup.date ?: return false
        val due = task.storedTask?.due ?: return false
        return task.recurringType() != null && !due.isSameDayAs(date)
    }
}
