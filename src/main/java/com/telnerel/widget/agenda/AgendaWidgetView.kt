/*
 * Draws the agenda home-screen widget with Glance from the state held by AgendaWidgetViewModel.
 * AgendaWidgetView places the calendar header above a body column and picks one of three bodies: a
 * message when no domain is set, a message when there are no groups, or the task list.
 * TaskListView turns each dated TaskGroup into a day header followed by its rows, and TaskView
 * draws one row with a timestamp badge. The badge width comes from measuring the timestamp text
 * with an Android Paint, and a bitmap of that width is drawn behind the text. EmptyMessageView and
 * HorizontalDivider are shared pieces, and night mode selects the body background drawable.
 */
package com.telnerel.widget.agenda

import android.graphics.Paint
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.background
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.appwidget.appWidgetBackground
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
import androidx.glance.text.FontStyle
import androidx.glance.text.TextAlign
import com.telnerel.R
import com.telnerel.widget.Task
import com.telnerel.widget.TaskRecurrenceType
import com.telnerel.widget.calendar.CalendarHeaderView
import com.telnerel.widget.toShortTime
import com.telnerel.widget.tasklist.TaskGroup
import com.telnerel.widget.theme.HSpace
import com.telnerel.widget.theme.Label
import com.telnerel.widget.theme.VSpace
import com.telnerel.widget.theme.VariableColor
import com.telnerel.widget.theme.toVariableColor
import com.telnerel.widget.theme.variableBackground
import com.telnerel.widget.utils.TaskViewUtils
import org.joda.time.LocalDate

@Composable
fun AgendaWidgetView(viewModel: AgendaWidgetViewModel) {
    val context = LocalContext.current

    // Read once, so the emptiness check and the list that is drawn both use the same list.
    val taskGroups = viewModel.taskGroups
    
    GlanceTheme {
        Column(
            modifier = GlanceModifier
                .fillMaxSize()
                .appWidgetBackground()
                .background(Color.Transparent)
        ) {
            CalendarHeaderView(viewModel)

            // Task list
            Column(
                modifier = GlanceModifier
                    .fillMaxSize()
                    .background(
                        ImageProvider(
                            if (context.isNightMode) R.drawable.widget_body_background_night 
                            else R.drawable.widget_body_background_day
                        )
                    )
                    .padding(horizontal = 15.dp)
                    .padding(top = 5.dp)
            ) {
                // The domain is checked first, so a null domain shows the selection message even
                // when groups are present.
                if (viewModel.domain == null) {
                    EmptyMessageView(
                        title = "No task domain selected",
                        desc = "Tap and hold to select a task domain in the settings."
                    )
                } else if (taskGroups.isEmpty()) {
                    EmptyMessageView(
                        title = "No tasks scheduled in this domain",
                        desc = "Add a task or tap and hold to select a different task domain in the settings."
                    )
                } else {
                    TaskListView(
                        taskGroups = taskGroups,
                        viewModel = viewModel
                    )
                }
                
                // The weighted spacer takes up the leftover height, which keeps the "Updated"
                // label at the bottom of the body however few tasks are shown.
                Spacer(GlanceModifier.defaultWeight())
                
                Label(
                    text = "Updated ${viewModel.date.toShortTime()}",
                    size = 11.sp,
                    color = VariableColor.textLowContrast,
                    textAlign = TextAlign.Center,
                    modifier = GlanceModifier
                        .fillMaxWidth()
                        .padding(bottom = 3.dp),
                )
            }
        }
    }
}

@Composable
private fun TaskListView(taskGroups: List<TaskGroup>, viewModel: AgendaWidgetViewModel) {
    // Groups whose date is null are skipped completely, with no header and no rows.
    taskGroups.forEach { taskGroup ->
        val date = taskGroup.date
        if (date != null) {
            Column {
                val dividerText = TaskViewUtils.getDayDividerText(date).uppercase()
                // Both dates are taken at the start of the day, so only the calendar day counts: a
                // group dated yesterday gets the error color, and a group dated today or later
                // gets medium contrast.
                Label(
                    text = dividerText,
                    size = 11.sp,
                    color = if (date.toDateTimeAtStartOfDay() < LocalDate().toDateTimeAtStartOfDay()) 
                        VariableColor.textErrorHighContrast else VariableColor.textMediumContrast,
                    modifier = GlanceModifier
                        .fillMaxWidth()
                        .padding(top = 8.dp, bottom = 4.dp)
                )
                HorizontalDivider()
            }
            
            // Only an empty group for today gets the italic placeholder. An empty group for any
            // other date shows its header with nothing below it.
            if (date.isEqual(LocalDate()) && taskGroup.tasks.isEmpty()) {
                Label(
                    text = "No open tasks scheduled for today",
                    size = 14.sp,
                    style = FontStyle.Italic,
                    color = VariableColor.textLowContrast,
                    modifier = GlanceModifier.padding(vertical = 8.dp)
                )
            } else {
                Column {
                    taskGroup.tasks.forEachIndexed { index, task ->
                        TaskView(
                            task = task,
                            taskGroup = taskGroup,
                            viewModel = viewModel
                        )
                        // Dividers go only between rows. For three tasks, one is drawn after index
                        // 0 and one after index 1, and none after the last.
                        if (index < taskGroup.tasks.size - 1) {
                            HorizontalDivider()
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun TaskView(
    task: Task,
    taskGroup: TaskGroup,
    viewModel: AgendaWidgetViewModel
) {
    // Virtual rows (as judged by isRecurring) get a low-contrast title, a dimmed timestamp and a
    // recurrence icon in the badge.
    val isVirtual = viewModel.isRecurring(task, taskGroup)
    // A blank title also falls back to low contrast, and it is shown as "(empty task)" below.
    val taskColor = if (task.title.isNotBlank() && !isVirtual) 
        VariableColor.textHighContrast else VariableColor.textLowContrast
    
    val (tagBGColor, tagTextColor) = viewModel.getTaskColors(task, isVirtual)
    // A virtual task's timestamp is a fixed 60% alpha of high contrast. Any other task reuses the
    // tag text color returned by getTaskColors, which also tints the calendar icon.
    val timestampColor = if (isVirtual) VariableColor.textHighContrast.withAlpha(0.6f) else tagTextColor.toVariableColor()
    val timestampText = TaskViewUtils.getTimestamp(task, taskGroup, viewModel.config.toTaskListConfig())
    
    // Width of the timestamp badge, including room for its icons
    val paint = Paint().apply {
        // Measured at a text size of 11 in raw Paint units. The result is then used as a dp value
        // for the badge width.
        textSize = 11f
    }
    var timestampBgWidth = paint.measureText(timestampText)
    // Adds 15 for each icon that can appear in the badge. For example, measured text of 40 with
    // both icons gives 70, and the badge is drawn 80 wide.
    if (isVirtual) timestampBgWidth += 15
    // This adds width whenever a provider is set, even when no icon is found for it further down.
    if (task.externalCalendarEvent?.provider != null) timestampBgWidth += 15

    Row(
        modifier = GlanceModifier
            .fillMaxWidth()
            .padding(vertical = 5.dp)
            .clickable(viewModel.getTaskAction(task))
    ) {
        Label(
            text = task.title.ifBlank { "(empty task)" },
            size = 14.sp,
            color = taskColor,
            maxLines = 1,
            modifier = GlanceModifier.defaultWeight()
        )
        
        // The extra 10 matches the 5dp horizontal padding on each side of the inner row, and the
        // height of 20 matches the Image height below.
        val bgBitmap = TaskViewUtils.colorToBitmap(tagBGColor, timestampBgWidth + 10, 20f)
        
        // The Box stacks the background Image and the content Row, and centers the Row on the
        // badge.
        Box(
            modifier = GlanceModifier,
            contentAlignment = Alignment.Center
        ) {
            // FillBounds stretches the bitmap to exactly the badge's width and height.
            Image(
                provider = ImageProvider(bgBitmap),
                contentDescription = "task_bg",
                modifier = GlanceModifier
                    .width((timestampBgWidth + 10).dp)
                    .height(20.dp),
                contentScale = ContentScale.FillBounds
            )
            
            // A virtual row drops the 2dp vertical padding, so the 12dp icon and the text stay
            // within the 20dp badge.
            Row(
                modifier = GlanceModifier.padding(horizontal = 5.dp, vertical = if (isVirtual) 0.dp else 2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (isVirtual) {
                    // A FIXED recurrence type gets the fixed icon. Every other type gets the
                    // flexible icon.
                    val recurringIcon = if (task.recurringType() == TaskRecurrenceType.FIXED) R.drawable.recurring_fixed else R.drawable.recurring_flexible
                    Image(
                        provider = ImageProvider(recurringIcon),
                        contentDescription = "Recurring Icon",
                        modifier = GlanceModifier.width(12.dp).height(12.dp),
                        contentScale = ContentScale.Fit,
                        colorFilter = ColorFilter.tint(VariableColor.textHighContrast.withAlpha(0.6f).toProvider())
                    )
                }
                
                val externalProvider = task.externalCalendarEvent?.provider
                if (externalProvider != null) {
                    // The icon lookup may return null. In that case neither the icon nor its 3dp
                    // gap is drawn.
                    val iconRes = TaskViewUtils.getExternalCalendarIcon(externalProvider)
                    if (iconRes != null) {
                        Image(
                            provider = ImageProvider(iconRes),
                            contentDescription = "Calendar Icon",
                            modifier = GlanceModifier.width(12.dp).height(12.dp),
                            contentScale = ContentScale.Fit,
                            colorFilter = ColorFilter.tint(timestampColor.toProvider())
                        )
                        HSpace(3.dp)
                    }
                }
                
                Label(
                    text = timestampText,
                    size = 11.sp,
                    color = timestampColor,
                    textAlign = TextAlign.End
                )
            }
        }
    }
}

/**
 * Fills the body and starts 50dp from its top, showing a large low-contrast title above a smaller
 * description.
 */
@Composable
internal fun EmptyMessageView(title: String, desc: String) {
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(top = 50.dp)
    ) {
        Label(
            text = title,
            size = 20.sp,
            color = VariableColor.textLowContrast
        )
        VSpace(10.dp)
        Label(
            text = desc,
            size = 12.sp,
            color = VariableColor.textLowContrast,
            textAlign = TextAlign.Start
        )
    }
}

/**
 * A full-width, 1dp-tall Box whose only visible part is its background, a half-alpha tertiary
 * border color. It is used both under day headers and between task rows.
 */
@Composable
fun HorizontalDivider() {
    Box(
        modifier = GlanceModifier
            .fillMaxWidth()
            .height(1.dp)
            .variableBackground(VariableColor.borderTertiary.withAlpha(0.5f))
    ) { }
}
