/*
 * Renders one calendar column of a Glance widget. It has a header with a title and overdue count,
 * an optional all-day strip, a timeline area and a footer counting hidden tasks. In the timeline a
 * Box stacks hour lines, timed task blocks and a current-time marker. Every vertical position uses
 * one scale, where columnHeight dp stands for 300 minutes, and each piece reaches its place with
 * leading spacers rather than offsets. The view model supplies the size, the current date, task
 * colors and click actions, while CalendarColumnInfo supplies the window and the tasks.
 */
package com.telnerel.widget.calendar

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.Image
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.background
import androidx.glance.color.isNightMode
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ContentScale
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.TextAlign
import com.telnerel.R
import com.telnerel.widget.TaskRecurrenceType
import com.telnerel.widget.durationFrom
import com.telnerel.widget.isSameDayAs
import com.telnerel.widget.startOfHour
import com.telnerel.widget.theme.HSpace
import com.telnerel.widget.theme.Label
import com.telnerel.widget.theme.VSpace
import com.telnerel.widget.theme.VariableColor
import com.telnerel.widget.theme.toVariableColor
import com.telnerel.widget.utils.TaskViewUtils
import kotlin.math.max
import kotlin.math.min
import org.joda.time.Duration
import org.joda.time.LocalDateTime

/**
 * Builds the column top to bottom; the timeline Box takes whatever height the header, all-day
 * strip and 20 dp footer leave.
 */
@Composable
fun CalendarColumnView(
    viewModel: CalendarWidgetViewModel,
    info: CalendarColumnInfo
) {
    // Width is half the widget width minus 30 dp, so a 360 dp widget gives 150 dp; height reserves
    // 100 dp for the header, footer and padding.
    val columnWidth: Double = (viewModel.size.width.value.toDouble() / 2) - 30
    val columnHeight: Double = viewModel.size.height.value.toDouble() - 100
    val offsetTimeInMinutes: Int = viewModel.date.durationFrom(info.startTime).standardMinutes.toInt()
    // Converts the minute offset of viewModel.date from the column start into dp on the five-hour
    // scale, e.g. 90 minutes with a 200 dp column gives 90 * 200 / 300 = 60 dp.
    val currentIndicatorOffset: Double = (offsetTimeInMinutes * columnHeight) / (60 * 5)
    Column(
        modifier = GlanceModifier.fillMaxSize()
    ) {
        Row(
            modifier = GlanceModifier.padding(horizontal = 5.dp, vertical = 2.dp)
        ) {
            Label(
                info.title,
                11.sp,
                color = VariableColor.textLowContrast,
            )

            HSpace(5.dp)

            // A null or zero overdue count shows nothing; only positive counts get the red label.
            if (info.overdue != null) {
                if (info.overdue > 0) {
                    Label(
                        "${info.overdue} overdue",
                        11.sp,
                        color = VariableColor.darkRed,
                    )
                }
            }
        }

        // The all-day strip and its 5 dp gap are left out entirely when there are no all-day
        // tasks, so the timeline moves up.
        if (info.allDayTasks.isNotEmpty()) {
            Column(
                modifier = GlanceModifier.padding(horizontal = 5.dp, vertical = 0.dp).fillMaxWidth()
            ) {
                AllDayTaskListView(
                    model = viewModel,
                    tasks = info.allDayTasks,
                    taskWidth = columnWidth,
                )

                VSpace(5.dp)
            }
        }

        // Children of this Box overlap, so the hour grid, task blocks and time marker share the
        // same origin.
        Box(
            modifier = GlanceModifier.defaultWeight()
        ) {
            Box(
                modifier = GlanceModifier.fillMaxSize().padding(horizontal = 5.dp, vertical = 0.dp)
            ) {
                HourView(
                    startTime = info.startTime,
                    endTime = info.endTime,
                    height = columnHeight,
                )

                TaskListView(
                    model = viewModel,
                    info = info,
                    columnWidth = columnWidth,
                    columnHeight = columnHeight,
                )
            }

            // A negative offset hides the marker; there is no upper bound check here.
            if (currentIndicatorOffset >= 0) {
                Column(
                    modifier = GlanceModifier.padding(end = 5.dp)
                ) {
                    VSpace(currentIndicatorOffset.toFloat().dp)

                    CurrentTimeIndicator()
                }
            }
        }

        Box(
            modifier = GlanceModifier.height(20.dp).fillMaxWidth()
        ) {
            // Like overdue, a null or non-positive hidden count leaves the footer row blank but
            // still 20 dp tall.
            if (info.hidden != null) {
                if (info.hidden > 0) {
                    Label(
                        "${info.hidden} more scheduled",
                        10.sp,
                        color = VariableColor.textMediumContrast,
                        modifier = GlanceModifier.padding(start=17.dp)
                    )
                }
            }
        }
    }
}

/**
 * Lays out the timed tasks of one column inside a window from info.startTime to at most five hours
 * later.
 */
@Composable
private fun TaskListView(
    model: CalendarWidgetViewModel,
    info: CalendarColumnInfo,
    columnWidth: Double,
    columnHeight: Double,
) {
    val groupStartTime = info.startTime
    // The window ends at whichever comes first, five hours after the start or info.endTime, so a
    // three-hour column stops at its own end.
    val groupEndTime = listOf(info.startTime.plusHours(5), info.endTime).minOrNull() ?: info.endTime
    val offsetTimeInMinutes: Int = groupStartTime.durationFrom(info.startTime).standardMinutes.toInt()
    val minsRatio = columnHeight / (5 * 60)
    // Since groupStartTime is info.startTime, this offset is the distance of the start from
    // itself.
    val groupOffset: Double = minsRatio * offsetTimeInMinutes

    Column {
        // The extra 7 dp is added to every block's top position.
        VSpace((groupOffset + 7).toFloat().dp)

        // The 17 dp start inset keeps blocks to the right of the 14 dp hour labels and their 2 dp
        // gap.
        Box(
            modifier = GlanceModifier.fillMaxWidth().padding(start = 17.dp)
        ) {
            // All blocks are drawn into one Box, so they stack; each TaskBoxView shifts itself
            // with spacers using its own xOffset and start time.
            info.tasks.forEach { task ->
                TaskBoxView(
                    model = model,
                    task = task,
                    groupStartTime = groupStartTime,
                    groupEndTime = groupEndTime,
                    minsRatio = minsRatio,
                    columnWidth = columnWidth,
                    columnHeight = columnHeight,
                )
            }
        }
    }
}

/**
 * Clips a task to the group window, converts it to a dp rectangle and places it with a horizontal
 * then vertical spacer.
 */
@Composable
private fun TaskBoxView(
    model: CalendarWidgetViewModel,
    task: CalendarTask,
    groupStartTime: LocalDateTime,
    groupEndTime: LocalDateTime,
    minsRatio: Double,
    columnWidth: Double,
    columnHeight: Double,
) {
    val chunkStartTime: LocalDateTime = listOf(groupStartTime, task.startTime).maxOrNull() ?: task.startTime
    val chunkEndTime: LocalDateTime = listOf(groupEndTime, task.endTime).minOrNull() ?: task.endTime
    // Duration and offset are measured on the clipped chunk, so a task that began before the
    // window starts at offset zero.
    val durationInMins: Int = chunkEndTime.durationFrom(chunkStartTime).standardMinutes.toInt()
    val offsetMins: Int = chunkStartTime.durationFrom(groupStartTime).standardMinutes.toInt()

    // Subtract a pixel from the width as spacing
    val taskWidth: Double = (task.widthPercent * columnWidth) - 1

    // Add extra height to the bottom for task items under 25 minutes
    // (They should maintain time position, but minimum sizes for readability)
    val taskHeight: Double = minsRatio * max(25, durationInMins)

    // Get the horizontal offset for the task in the column
    val horizontalOffset = columnWidth * task.xOffset

    // Get the vertical offset for the task in the column
    val vertOffsetMins: Double = minsRatio * offsetMins
    // A short task that would run past the bottom once stretched to 25 minutes is pinned so its
    // box ends at columnHeight. For example, with a 200 dp column, 290 minutes gives 193.3 dp plus
    // 16.7 dp, which is over 200, so the box is moved to 183.3 dp.
    val vertOffset: Double = if (vertOffsetMins + taskHeight > columnHeight && durationInMins < 25)
        columnHeight - (minsRatio * 25)
    else vertOffsetMins

    // Don't show an item without a visible height
    if (taskHeight > 0) {
        // These flags tell TaskView to drop its rounded top or bottom padding so a clipped task
        // looks continued past the window edge.
        val startingBefore: Boolean = task.startTime < groupStartTime
        val endingAfter: Boolean = task.endTime > groupEndTime

        Row {
            HSpace(horizontalOffset.toFloat().dp)

            Column {
                VSpace(vertOffset.toFloat().dp)

                TaskView(
                    model = model,
                    task = task,
                    taskWidth = taskWidth,
                    taskHeight = taskHeight,
                    startingBefore = startingBefore,
                    endingAfter = endingAfter
                )
            }
        }
    }
}

/**
 * Draws one task box from a generated background bitmap, an optional stripe overlay for flexible
 * recurring tasks, and a row with the title and small icons. Tapping the box runs the task action
 * from the view model.
 */
@Composable
private fun TaskView(
    model: CalendarWidgetViewModel,
    task: CalendarTask,
    taskWidth: Double,
    taskHeight: Double,
    startingBefore: Boolean,
    endingAfter: Boolean,
) {
    val context: Context = LocalContext.current
    val nightMode: Boolean = context.isNightMode
    // The recurrence type is only looked up for tasks flagged recurring; for others it stays null,
    // and that hides the recurring icon and stripes.
    val recurringType: TaskRecurrenceType? = if (task.recurring) task.task.recurringType() else null
    // The first color fills the background and the second colors the title and the calendar icon.
    val colors: Pair<Color, Color> = model.getTaskColors(task = task.task, isRecurring = task.recurring)

    // The 4-unit padding is skipped on an edge when the task is cut off there, so the colored area
    // reaches that edge.
    val bgBitmap = TaskViewUtils.colorToBitmap(
        color = colors.first,
        width = taskWidth.toFloat(),
        height = taskHeight.toFloat(),
        topPadding = if (startingBefore) 0f else 4f,
        bottomPadding = if (endingAfter) 0f else 4f,
    )

    Box(
        modifier =
        GlanceModifier.width(taskWidth.toFloat().dp)
            .height(taskHeight.toFloat().dp)
            .clickable(model.getTaskAction(task.task))
    ) {
        Image(
            provider = ImageProvider(bgBitmap),
            contentDescription = "Task Background",
            modifier = GlanceModifier.width(taskWidth.toFloat().dp).height(taskHeight.toFloat().dp)
        )

        // Stripes are chosen by night mode and cropped to fill the whole box above the background.
        if (recurringType == TaskRecurrenceType.FLEXIBLE) {
            val drawableResource: Int = if (nightMode) R.drawable.recurring_stripe_lines_dark
            else R.drawable.recurring_stripe_lines_light
            Image(
                ImageProvider(drawableResource),
                "Recurring Strips",
                modifier = GlanceModifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }

        Row(
            modifier =
            GlanceModifier.fillMaxWidth().padding(start = 4.dp, top = 0.dp, end = 2.dp, bottom = 2.dp)
        ) {
            // Recurring tasks use a 60% alpha high-contrast title instead of the task's own text
            // color; defaultWeight lets the title take the space left by the icons.
            Label(
                task.task.title,
                11.sp,
                color = if (task.recurring) VariableColor.textHighContrast.withAlpha(0.6f) else colors.second.toVariableColor(),
                modifier = GlanceModifier.defaultWeight(),
            )

            if (recurringType != null) {
                HSpace(3.dp)

                Image(
                    provider = ImageProvider(
                        if (recurringType == TaskRecurrenceType.FIXED)
                            R.drawable.recurring_fixed
                        else
                            R.drawable.recurring_flexible
                    ),
                    contentDescription = "Recurring Icon",
                    modifier = GlanceModifier.width(12.dp).height(12.dp).padding(top = 2.dp),
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.tint(VariableColor.textHighContrast.withAlpha(0.6f).toProvider()),
                )
            }

            // The calendar icon appears only when the event has a provider and TaskViewUtils
            // returns an icon for it.
            task.task.externalCalendarEvent?.provider?.let { provider ->
                val icon = TaskViewUtils.getExternalCalendarIcon(provider)
                if (icon != null) {
                    HSpace(3.dp)

                    Image(
                        provider = ImageProvider(icon),
                        contentDescription = "Calendar Icon",
                        modifier = GlanceModifier.width(12.dp).height(12.dp).padding(top = 2.dp),
                        contentScale = ContentScale.Fit,
                        colorFilter = ColorFilter.tint(colors.second.toVariableColor().toProvider()),
                    )
                }
            }
        }
    }
}

/**
 * Shows up to five all-day tasks as fixed 16 dp rows beside an all-day icon, with a count of the
 * rest.
 */
@Composable
private fun AllDayTaskListView(
    model: CalendarWidgetViewModel,
    tasks: List<CalendarTask>,
    taskWidth: Double,
) {
    val context: Context = LocalContext.current
    val nightMode: Boolean = context.isNightMode
    Row(
        modifier = GlanceModifier.padding(3.dp)
            .background(
                ImageProvider(
                    resId =
                    if (nightMode)
                        R.drawable.calendar_all_day_tasks_bg_dark
                    else
                        R.drawable.calendar_all_day_tasks_bg
                )
            ),
        verticalAlignment = Alignment.Top,
    ) {
        Image(
            provider = ImageProvider(R.drawable.all_day),
            contentDescription = "All Day",
            modifier = GlanceModifier.padding(top = 2.dp).width(10.dp).height(10.dp),
            contentScale = ContentScale.Fit,
        )

        HSpace(3.dp)

        Column(
            modifier = GlanceModifier.defaultWeight(),
        ) {
            // Only the first five tasks are drawn; the rest are summarized below.
            val visibleTasks: List<CalendarTask> = tasks.take(5)

            visibleTasks.forEachIndexed { index, task ->
                TaskView(
                    model = model,
                    task = task,
                    taskWidth = taskWidth - 3,
                    taskHeight = 16.0,
                    startingBefore = false,
                    endingAfter = false,
                )

                // The gap goes between rows, not after the last one.
                if (index < visibleTasks.size - 1) {
                    VSpace(2.dp)
                }
            }

            // Seven tasks give "2 more all-days", six give "1 more all-day", and five or fewer
            // show no label.
            val remainingTasks: Int = tasks.size - 5

            if (remainingTasks > 0) {
                Label(
                    "${remainingTasks} more all-day${if (remainingTasks == 1) "" else "s"}",
                    10.sp,
                    color = VariableColor.textMediumContrast,
                    modifier = GlanceModifier.height(16.dp),
                )
            }
        }
    }
}

/**
 * Draws the hour grid: a partial first slot labelled with the start hour, then one slot of height
 * / 5 for each following whole hour.
 */
@Composable
private fun HourView(
    startTime: LocalDateTime,
    endTime: LocalDateTime,
    height: Double,
) {
    Column {
        val startHour: Int = startTime.hourOfDay
        // The first whole hour after startTime: 9:30 gives 10, and 9:00 also gives 10, because
        // adding an hour comes before truncating.
        val endHour: Int = startTime.plusHours(1).startOfHour().hourOfDay

        val durationToHourStart: Duration = startTime.plusHours(1).startOfHour().durationFrom(startTime)

        // The first slot is as tall as the minutes up to that hour, e.g. 30 minutes with a 200 dp
        // height gives 20 dp.
        val initialHourSpaceSize: Double = (durationToHourStart.standardMinutes * height) / (60 * 5)
        Box(
            modifier = GlanceModifier.height(initialHourSpaceSize.toFloat().dp)
        ) {
            HourLine(startHour)
        }

        val columnDuration: Duration = Duration(startTime.toDateTime().millis, endTime.toDateTime().millis)
        // Caps the loop at the column length in whole hours and at five slots, or four when the
        // first slot is already a full hour. A 9:00 start with a long column gives a 60-minute
        // slot plus hours 10 to 13.
        val totalHours: Int = min(columnDuration.standardHours.toInt(), 5 - if (durationToHourStart.standardMinutes < 60) 0 else 1)

        for (hour in endHour until (endHour + totalHours)) {
            val time: LocalDateTime = startTime.plusHours(1).startOfHour().plusHours((hour - endHour))
            // Stops at midnight, so a column starting at 23:xx draws only its first slot, because
            // its first whole hour already falls on the next day.
            if (!time.isSameDayAs(startTime)) break

            Box(
                modifier = GlanceModifier.height((height / 5).toFloat().dp)
            ) {
                HourLine(hour)
            }
        }
    }
}

/**
 * Draws one hour label, right aligned in 14 dp, followed by a ruled line, at the top of its slot.
 */
@Composable
private fun HourLine(
    hour: Int,
) {
    // 12-hour clock label for the 24-hour value
    val startTimeString: String = when (hour) {
        // Other hours map as 13 to 1, 12 to 12 and 23 to 11.
        0 -> "12"
        else -> "${(hour - 1) % 12 + 1}"
    }

    Column {
        Row(
            verticalAlignment = Alignment.Top,
        ) {
            Label(
                startTimeString,
                10.sp,
                color = VariableColor.textMediumContrast,
                textAlign = TextAlign.Right,
                modifier = GlanceModifier.width(14.dp)
            )

            HSpace(2.dp)

            Column {
                LinedLabelRow(
                    drawLine = true,
                )
            }
        }

        // The weighted spacer pushes the label and line to the top of the slot height set by
        // HourView.
        Spacer(modifier = GlanceModifier.defaultWeight())
    }
}

/**
 * Draws the marker as two dark red labels in a row, where the second stretches across the
 * remaining width.
 */
@Composable
private fun CurrentTimeIndicator() {
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        Label("", 10.sp, color = VariableColor.darkRed)
        Label("", 10.sp, color = VariableColor.darkRed, modifier = GlanceModifier.defaultWeight())
    }
}
