/*
 * Fills a task-list widget's RemoteViews from a TaskListWidgetViewModel, switching between a
 * regular and a compact header by WidgetSize and between signed-in and signed-out states. render
 * runs configureHeader first, which sets the visibility of the header, the empty state and the
 * task_list container. It then runs configureTaskList, which rebuilds the rows inside that
 * container, and finally writes the footer. Each row comes from one task_row layout that serves as
 * either a task line or a date divider, depending on whether the WidgetDisplayRow carries a task.
 */
package com.telnerel.widget.tasklist

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import com.telnerel.R
import com.telnerel.widget.Database
import com.telnerel.widget.Task
import com.telnerel.widget.TaskRecurrenceType
import com.telnerel.widget.isSameDayAs
import com.telnerel.widget.resolveColor
import com.telnerel.widget.utils.TaskViewUtils
import org.joda.time.LocalDate

class TaskListWidgetView(
  private val context: Context,
  private val viewModel: TaskListWidgetViewModel,
  private val widgetConfig: TaskListWidgetConfig,
  private val widgetSize: WidgetSize
){
  fun render(views: RemoteViews) {
    // Header
    configureHeader(views)

    // Task list
    configureTaskList(views)

    views.setTextViewText(R.id.updated_timestamp, viewModel.getFooterText())
  }

  private fun configureHeader(views: RemoteViews) {
    val headerView: Int
    val iconViewId: Int
    val titleViewId: Int
    val countViewId: Int
    val addButtonContainerId: Int
    val addButtonId: Int
    // Both header layouts exist in the widget, so one is shown and the other hidden, and the ids
    // picked here make every later header write land in the visible one.
    if (!widgetSize.isSmallHeight) {
      headerView = R.id.header_regular
      views.setViewVisibility(headerView, View.VISIBLE)
      views.setViewVisibility(R.id.header_small, View.GONE)
      iconViewId = R.id.header_icon
      titleViewId = R.id.title
      countViewId = R.id.no_of_tasks
      addButtonContainerId = R.id.add_task_button_container
      addButtonId = R.id.add_task_button
    } else {
      headerView = R.id.header_small
      views.setViewVisibility(R.id.header_regular, View.GONE)
      views.setViewVisibility(headerView, View.VISIBLE)
      iconViewId = R.id.header_icon_small
      titleViewId = R.id.title_small
      countViewId = R.id.no_of_tasks_small
      addButtonContainerId = R.id.add_task_button_container_small
      addButtonId = R.id.add_task_button_small
    }

    // Header values
    views.setTextViewText(titleViewId, viewModel.getDisplayName())
    val imageConfig = viewModel.getImageConfig()
    views.setImageViewResource(iconViewId, imageConfig.first)
    views.setInt(iconViewId, "setColorFilter", imageConfig.second)

    val taskCount = viewModel.tasks.size
    // When signed out, configureTaskList still builds the rows, but task_list stays hidden and
    // only the sign-in prompt shows.
    if (Database.isSignedIn(context)) {
      views.setViewVisibility(R.id.not_signed_in, View.GONE)
      views.setViewVisibility(
        addButtonContainerId,
        if (widgetSize.isSmallWidth) View.GONE else View.VISIBLE
      )
      // A compact height shows the bare number; otherwise 0 gives "No open tasks", 1 gives "1
      // task" and 3 gives "3 tasks".
      val countText = if (widgetSize.isSmallHeight) {
        taskCount.toString()
      } else {
        (if (taskCount > 0) taskCount else "No open").toString() + " task" + (if (taskCount == 1) "" else "s")
      }
      views.setTextViewText(countViewId, countText)

      // Intents
      views.setOnClickPendingIntent(
        if (!widgetSize.isSmallHeight) R.id.header_regular else R.id.header_small,
        viewModel.getHeaderActionIntent(widgetConfig, context)
      )
      views.setOnClickPendingIntent(addButtonId, viewModel.getAddActionIntent(context))

      // Visibility
      if (taskCount == 0) {
        views.setViewVisibility(R.id.empty_tasks, View.VISIBLE)
        views.setViewVisibility(R.id.task_list, View.GONE)
      } else {
        views.setViewVisibility(R.id.empty_tasks, View.GONE)
        views.setViewVisibility(R.id.task_list, View.VISIBLE)
      }
    }
    else {
      views.setViewVisibility(R.id.not_signed_in, View.VISIBLE)
      views.setViewVisibility(addButtonContainerId, View.GONE)

      // Intents
      views.setOnClickPendingIntent(R.id.sign_in_button, viewModel.getSignInActionIntent(context))

      // Visibility
      views.setViewVisibility(R.id.empty_tasks, View.GONE)
      views.setViewVisibility(R.id.task_list, View.GONE)
      views.setTextViewText(countViewId, "-")
    }
  }

  private fun configureTaskList(views: RemoteViews) {
    // Clearing first keeps repeated renders on the same RemoteViews from appending a second copy
    // of the rows.
    views.removeAllViews(R.id.task_list)

    // The row colours are given as R.attr ids resolved through this context, so the widget theme
    // is set before any row is built.
    context.setTheme(R.style.AppTheme_AppWidgetContainer)
    val taskViews = viewModel.getTaskDisplayItems().map { item ->
      getTaskRowView(item)
    }
    taskViews.forEach { taskView ->
      views.addView(R.id.task_list, taskView)
    }
  }

  private fun getTaskRowView(item: WidgetDisplayRow): RemoteViews {
    val taskView = RemoteViews(context.packageName, R.layout.task_row)
    val task = item.task
    val dividerDate = item.header
    val taskGroup = item.group
    val isLast = item.isLast

    // Update the view for a task row
    if (task != null) {
      val isShowingRecurring = isShowingRecurringIcon(task, taskGroup)
      val title = task.title
      val timestamp = TaskViewUtils.getTimestamp(task, taskGroup!!, widgetConfig)

      // An empty title is shown as a placeholder and is also drawn in the lower-contrast colour
      // further down.
      taskView.setTextViewText(R.id.task_title, title.ifEmpty { "(empty task)" })

      taskView.setTextViewText(
        R.id.task_timestamp,
        if (widgetSize.isSmallWidth) "" else timestamp
      )

      // The bullet and the recurring icon never show together: a recurring task listed away from
      // its due day gets the fixed or flexible icon in place of the coloured bullet.
      taskView.setViewVisibility(R.id.bullet_icon, if (isShowingRecurring) View.GONE else View.VISIBLE)
      taskView.setViewVisibility(R.id.recurring_icon, if (isShowingRecurring) View.VISIBLE else View.GONE)
      if (isShowingRecurring) {
        val drawable = if (task.recurringType() == TaskRecurrenceType.FIXED) R.drawable.recurring_fixed else R.drawable.recurring_flexible
        taskView.setImageViewResource(R.id.recurring_icon, drawable)
      }

      // Task rows show task_details and hide the divider title, and divider rows do the reverse
      // within the same layout.
      taskView.setViewVisibility(R.id.task_details, View.VISIBLE)
      taskView.setViewVisibility(R.id.day_divider_title, View.GONE)

      taskView.setTextColor(R.id.task_title, resolveColor(taskView,
        if (title.isEmpty() || isShowingRecurring) R.attr.textLowerContrastColor else R.attr.textHighContrastColor, context))
      taskView.setTextColor(R.id.task_timestamp, resolveColor(taskView, if (task.isOverdue) R.attr.textErrorHighContrastColor else R.attr.textLowContrastColor, context))
      taskView.setInt(R.id.bullet_icon, "setBackgroundColor", resolveColor(taskView, viewModel.getBulletColor(task), context))
    }
    else {
      // Update the view for a date/group header row
      val dayDividerText = TaskViewUtils.getDayDividerText(dividerDate).uppercase()
      taskView.setTextViewText(R.id.day_divider_title, dayDividerText)
      taskView.setViewVisibility(R.id.day_divider_title, View.VISIBLE)
      taskView.setViewVisibility(R.id.task_details, View.GONE)
      // A divider date earlier than today is drawn in the error colour, and a null date gets the
      // plain low-contrast colour.
      taskView.setTextColor(R.id.day_divider_title,
        resolveColor(taskView, if (dividerDate != null && dividerDate.isBefore(LocalDate.now())) R.attr.textErrorHighContrastColor else R.attr.textLowContrastColor, context))
    }

    // Only task rows are clickable, so divider rows get no intent.
    if (task != null) {
      taskView.setOnClickPendingIntent(R.id.task_details, viewModel.getTaskItemIntent(task))
    }

    // Divider
    taskView.setViewVisibility(R.id.task_row_divider, if (isLast) View.GONE else View.VISIBLE)

    return taskView
  }

  /**
   * Returns true only when the task recurs, its group has a date and its stored due date falls on
   * a different day. For example, a task due Monday listed under Wednesday shows the icon, while
   * the same task under Monday shows the bullet. Undated groups, as built when day dividers are
   * off, never show it.
   */
  private fun isShowingRecurringIcon(task: Task, taskGroup: TaskGroup?): Boolean {
    // Do not show recurring icon if it is on a day the task would be scheduled anyway
    val date = taskGroup?.date
    var showingRecurringIcon = false
    if (date != null && task.recurringType() != null) {
      val due = task.storedTask?.due
      showingRecurringIcon = if (due != null) !due.isSameDayAs(date) else false
    }
    return showingRecurringIcon
  }
}
