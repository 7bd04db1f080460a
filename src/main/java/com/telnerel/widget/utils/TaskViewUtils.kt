package com.telnerel.widget.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.telnerel.R
import com.telnerel.widget.Task
import com.telnerel.widget.durationFrom
import com.telnerel.widget.tasklist.TaskGroup
import com.telnerel.widget.tasklist.TaskListWidgetConfig
import com.telnerel.widget.tasklist.WidgetDisplayRow
import com.telnerel.widget.toShortTime
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

object TaskViewUtils {
    // The most rows (day dividers included) a task list widget shows: its list does not scroll.
    private const val MAX_ROWS = 20
    private const val MAX_ROWS_SMALL_HEIGHT = 3

    /**
     * Tasks by the day of their dueDate, days ascending and undated tasks last in a group with a
     * null date; inside a group the given order stays. With enablePostponedTaskScheduledGroup,
     * tasks still open from past days keep their own (past) day groups; without it they join
     * today's group.
     */
    fun getTaskGroups(tasks: List<Task>, enablePostponedTaskScheduledGroup: Boolean): List<TaskGroup> {
        val today = LocalDate.now()
        return tasks.groupBy { task ->
            task.dueDate?.toLocalDate()?.let { day ->
                if (!enablePostponedTaskScheduledGroup && day.isBefore(today)) today else day
            }
        }.map { (date, groupTasks) -> TaskGroup(date, groupTasks) }
            .sortedWith(compareBy({ it.date == null }, { it.date }))
    }

    /**
     * The widget's rows: per group a day divider (when showDayDividers) and then its tasks, cut
     * to the rows the widget's height takes, never ending on a divider. isLast marks the task row
     * before the next divider or at the end, which draws no line below it.
     */
    fun getVisibleTaskGroupsFlattened(groups: List<TaskGroup>, isSmallHeight: Boolean, showDayDividers: Boolean): List<WidgetDisplayRow> {
        val rows = groups.flatMap { group ->
            (if (showDayDividers) listOf(WidgetDisplayRow(null, null, group.date, false)) else listOf()) +
                group.tasks.map { WidgetDisplayRow(it, group, null, false) }
        }.take(if (isSmallHeight) MAX_ROWS_SMALL_HEIGHT else MAX_ROWS)
            .dropLastWhile { it.task == null }
        return rows.mapIndexed { index, row ->
            row.copy(isLast = row.task != null && rows.getOrNull(index + 1)?.task == null)
        }
    }

    /**
     * "Today", "Tomorrow", "Yesterday", another day as "Wed, Dec 17", no day as "No date".
     */
    fun getDayDividerText(date: LocalDate?): String {
        val today = LocalDate.now()
        return when (date) {
            null -> "No date"
            today -> "Today"
            today.plusDays(1) -> "Tomorrow"
            today.minusDays(1) -> "Yesterday"
            else -> DateTimeFormat.forPattern("EEE, MMM d").print(date)
        }
    }

    /**
     * The task's start time ("9am", "3:30pm"), preceded by its day ("Tomorrow 9am") when that is
     * neither the group's day nor today, e.g. without day dividers. With showTaskDuration its
     * length follows: "9am (30m)" under an hour, else its end "9am – 11am". "" for undated tasks.
     */
    fun getTimestamp(task: Task, group: TaskGroup, config: TaskListWidgetConfig): String {
        val start = task.dueDate ?: return ""
        val day = start.toLocalDate()
        val dayText = if (day == group.date || day == LocalDate.now()) "" else getDayDividerText(day) + " "
        val end = task.endDate
        val durationText = if (!config.showTaskDuration || end == null || !end.isAfter(start)) ""
        else end.durationFrom(start).standardMinutes.let { minutes ->
            if (minutes < 60) " (${minutes}m)" else " – ${end.toShortTime()}"
        }
        return dayText + start.toShortTime() + durationText
    }

    /**
     * A box filled with color, width by height pixels; the paddings stay clear at the top and
     * bottom, so boxes of touching tasks keep a gap.
     */
    fun colorToBitmap(color: Color, width: Float, height: Float, topPadding: Float = 0f, bottomPadding: Float = 0f): Bitmap {
        val bitmap = Bitmap.createBitmap(maxOf(1, width.toInt()), maxOf(1, height.toInt()), Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawRect(0f, topPadding, width, height - bottomPadding, Paint().apply { this.color = color.toArgb() })
        return bitmap
    }

    /**
     * The icon of an external calendar's provider, null for a provider without one.
     */
    fun getExternalCalendarIcon(provider: String): Int? =
        when (provider.lowercase()) {
            "google" -> R.drawable.calendar_google
            "outlook", "microsoft" -> R.drawable.calendar_outlook
            "apple", "icloud" -> R.drawable.calendar_apple
            else -> null
        }
}
