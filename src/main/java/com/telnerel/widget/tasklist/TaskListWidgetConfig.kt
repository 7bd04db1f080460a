package com.telnerel.widget.tasklist

/**
 * Settings of one task list widget, saved as Gson JSON under the widget's preference key. The
 * agenda widget builds one too (CalendarWidgetConfig.toTaskListConfig), with isAgenda set.
 */
data class TaskListWidgetConfig(
    val listType: WidgetListType,
    val filterItem: TaskFilterItem?,
    val sortOrder: SortOrder,
    val showDayDividers: Boolean,
    val showTaskDuration: Boolean,
    val showNotesCreatedByOthers: Boolean,
    val isAgenda: Boolean
) {
    companion object {
        val defaultTaskList = TaskListWidgetConfig(
            WidgetListType.ALL_TASKS, null,
            SortOrder.TASK_SCORE,
            showDayDividers = false,
            showTaskDuration = false,
            showNotesCreatedByOthers = true,
            isAgenda = false
        )

        val defaultAgenda = TaskListWidgetConfig(
            WidgetListType.ALL_TASKS, null,
            SortOrder.START_TIME,
            showDayDividers = true,
            showTaskDuration = true,
            showNotesCreatedByOthers = true,
            isAgenda = true
        )

        /**
         * A missing type counts as a task list; any type other than "task_list" gets the agenda
         * default.
         */
        fun defaultFor(widgetType: String?) = when (widgetType) {
            "task_list" -> defaultTaskList
            null -> defaultTaskList
            else -> defaultAgenda
        }
    }
}
