package com.telnerel.widget.calendar

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.DpSize
import androidx.glance.action.Action
import androidx.glance.appwidget.action.actionStartActivity
import com.telnerel.widget.TagMetadata
import com.telnerel.widget.Task
import com.telnerel.widget.TaskDomain
import com.telnerel.widget.isSameDayAs
import com.telnerel.widget.startOfDay
import com.telnerel.widget.startOfHour
import com.telnerel.widget.toFormatted
import org.joda.time.LocalDateTime

/**
 * What the calendar widget shows: two columns, today from the current hour and the same hours
 * tomorrow, each covering at most five hours and never past midnight.
 */
open class CalendarWidgetViewModel(
    now: LocalDateTime,
    widgetConfig: CalendarWidgetConfig,
    val allTasks: List<Task>,
    calendarDomain: TaskDomain?,
    val size: DpSize,
    val tagInfo: Map<String, TagMetadata>,
) {
    val date: LocalDateTime = now
    val config: CalendarWidgetConfig = widgetConfig
    val domain: TaskDomain? = calendarDomain

    val columns: List<CalendarColumnInfo> by lazy {
        listOf(
            column("Today", date.startOfHour(), overdue = allTasks.count { it.isOverdue }),
            column("Tomorrow", date.startOfHour().plusDays(1), overdue = null),
        )
    }

    val addTaskAction: Action =
        viewAction("com.telnerel.share-extension-data://quickAction?type=quick-add-task-content")

    fun getCalendarAction(date: LocalDateTime): Action =
        viewAction("telnerel://calendar?date=${date.toFormatted("yyyy-MM-dd")}")

    /**
     * A domain task opens in its note; an external event, which has no note, opens the calendar at
     * its day.
     */
    fun getTaskAction(task: Task): Action =
        if (task.externalCalendarEvent != null) getCalendarAction(task.dueDate ?: date)
        else viewAction("telnerel://notes/${task.remoteUUID}?highlightTaskUUID=${task.uuid}")

    /**
     * The box colour (first) and the text colour on it (second): a task takes the colour of the
     * first of its note's tags that has one in tagInfo; an external event takes its own colour. A
     * recurring copy gets a faint box.
     */
    fun getTaskColors(task: Task, isRecurring: Boolean): Pair<Color, Color> {
        val hex = task.externalCalendarEvent?.color
            ?: task.noteTags?.firstNotNullOfOrNull { tagInfo[it]?.color }
        val color = hex?.let {
            runCatching { Color(android.graphics.Color.parseColor("#" + it.removePrefix("#"))) }.getOrNull()
        } ?: DEFAULT_TASK_COLOR
        return Pair(
            if (isRecurring) color.copy(alpha = 0.3f) else color,
            if (color.luminance() > 0.5f) Color.Black else Color.White,
        )
    }

    /**
     * The tasks of startTime's day: all-day events apart, timed tasks inside the five hours laid
     * out, the others counted as hidden.
     */
    private fun column(title: String, startTime: LocalDateTime, overdue: Int?): CalendarColumnInfo {
        val endTime = startTime.startOfDay().plusDays(1)
        val day = TaskPeriod(startTime.startOfDay(), endTime)
        val window = TaskPeriod(startTime, minOf(startTime.plusHours(5), endTime))
        val dayTasks = allTasks.mapNotNull { task ->
            val start = task.dueDate ?: return@mapNotNull null
            // Without a later end, a task lasts 15 minutes, as StoredTask.getEndDate has it.
            val end = task.endDate?.takeIf { it > start } ?: start.plusMinutes(15)
            val recurring = task.recurringType() != null && task.storedTask?.due?.isSameDayAs(startTime) == false
            CalendarTask(task, start, end, recurring, overlapCount = 1, positionInGroup = 0, widthPercent = 1.0, xOffset = 0.0)
        }.filter { TaskPeriod(it.startTime, it.endTime).overlaps(day) }
        val (allDayTasks, timedTasks) = dayTasks.partition { it.task.externalCalendarEvent?.allDay == true }
        val (shown, hidden) = timedTasks.partition { TaskPeriod(it.startTime, it.endTime).overlaps(window) }
        return CalendarColumnInfo(
            tasks = layOut(shown),
            allDayTasks = allDayTasks,
            startTime = startTime,
            endTime = endTime,
            title = title,
            overdue = overdue,
            hidden = hidden.size,
        )
    }

    /**
     * Sets overlapping tasks side by side. Tasks that overlap, directly or through others, form a
     * group that splits the width into as many lanes as it needs at once; each task takes the
     * first lane whose last task has ended.
     */
    private fun layOut(tasks: List<CalendarTask>): List<CalendarTask> {
        val sorted = tasks.sortedWith(compareBy<CalendarTask> { it.startTime }.thenByDescending { it.endTime })
        val group = mutableListOf<CalendarTask>()
        val lanes = mutableListOf<CalendarTask>()
        fun closeGroup() {
            group.forEach {
                it.overlapCount = lanes.size
                it.widthPercent = 1.0 / lanes.size
                it.xOffset = it.positionInGroup * it.widthPercent
            }
            group.clear()
            lanes.clear()
        }
        for (task in sorted) {
            if (group.none { it.overlaps(task) }) closeGroup()
            val lane = lanes.indexOfFirst { !it.overlaps(task) }
            if (lane < 0) lanes.add(task) else lanes[lane] = task
            task.positionInGroup = if (lane < 0) lanes.size - 1 else lane
            group.add(task)
        }
        closeGroup()
        return sorted
    }

    private fun viewAction(url: String): Action =
        actionStartActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    companion object {
        private val DEFAULT_TASK_COLOR = Color(0xFF4A7BD0)
    }
}
