/*
 * Supplies what the task-list widget view draws: the header title and tinted icon from the widget
 * config, deep-link PendingIntents, display rows and footer text. Rows come from the task list
 * passed in, grouped by date only when day dividers are enabled, then flattened by TaskViewUtils
 * for the widget size.
 */
package com.telnerel.widget.tasklist

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import androidx.core.content.ContextCompat
import com.telnerel.R
import com.telnerel.widget.Task
import com.telnerel.widget.toShortTime
import com.telnerel.widget.utils.TaskViewUtils
import org.joda.time.LocalDateTime

class TaskListWidgetViewModel(
  private val context: Context,
  val tasks: List<Task>,
  private val widgetConfig: TaskListWidgetConfig,
  private val widgetSize: WidgetSize) {

  // ============
  // Population
  // ============

  fun getDisplayName(): String {
    // A selected filter's own text takes precedence over the list type's generic name.
    return widgetConfig.filterItem?.displayText ?: widgetConfig.listType.displayName
  }

  fun getImageConfig(): Pair<Int, Int> {
    val imageResId = when (widgetConfig.listType) {
      WidgetListType.TAG, WidgetListType.UNKNOWN -> R.drawable.tag_icon
      WidgetListType.NOTE -> R.drawable.notes_icon
      WidgetListType.SHORTCUT -> R.drawable.shortcut_icon
      WidgetListType.DUE_TODAY -> R.drawable.today_icon
      WidgetListType.ALL_TASKS -> R.drawable.all_tasks_icon
    }

    // Stored colours lack the leading '#', so "FF0000" becomes "#FF0000", and without a filter
    // colour the icon uses gray4.
    val color = widgetConfig.filterItem?.color?.let{ Color.parseColor("#$it") }
      ?: ContextCompat.getColor(context, R.color.gray4)

    return Pair(imageResId, color)
  }

  // ========
  // Events
  // ========

  fun getHeaderActionIntent(config: TaskListWidgetConfig, context: Context): PendingIntent {
    val id = config.filterItem?.id?.replace("/", "%2F") ?: ""
    val urlPart = when (config.listType) {
      WidgetListType.TAG -> "/tasks?tag=$id"
      WidgetListType.NOTE -> "/$id"
      WidgetListType.SHORTCUT -> "/tasks?$id"
      WidgetListType.DUE_TODAY -> "?group=today"
      WidgetListType.ALL_TASKS -> "/tasks"
      else -> ""
    }
    val url = "telnerel://notes$urlPart"

    // These intents all use request code 0, and Android tells them apart when matching
    // PendingIntents by comparing their data URIs.
    return PendingIntent.getActivity(context, 0,
      Intent(Intent.ACTION_VIEW, Uri.parse(url)),
      PendingIntent.FLAG_IMMUTABLE)
  }

  fun getAddActionIntent(context: Context): PendingIntent {
    val url = "com.telnerel.share-extension-data://quickAction?type=quick-add-task-content"

    return PendingIntent.getActivity(context, 0,
      Intent(Intent.ACTION_VIEW, Uri.parse(url)),
      PendingIntent.FLAG_IMMUTABLE)
  }

  fun getSignInActionIntent(context: Context) : PendingIntent {
    return PendingIntent.getActivity(context, 0,
      Intent(Intent.ACTION_VIEW, Uri.parse("telnerel://signin")),
      PendingIntent.FLAG_IMMUTABLE)
  }

  fun getTaskItemIntent(task: Task): PendingIntent {
    val intentTaskUrl = "telnerel://notes/${task.remoteUUID}?highlightTaskUUID=${task.uuid}"
    return PendingIntent.getActivity(
      context,
      0,
      Intent(Intent.ACTION_VIEW, Uri.parse(intentTaskUrl)),
      PendingIntent.FLAG_IMMUTABLE
    )
  }

  // ====================
  // Calculated Values
  // ====================

  fun getTaskDisplayItems(): List<WidgetDisplayRow> {
    val taskGroups = extractTaskGroups(tasks, widgetConfig)
    return TaskViewUtils.getVisibleTaskGroupsFlattened(taskGroups, widgetSize.isSmallHeight, widgetConfig.showDayDividers)
  }

  private fun extractTaskGroups(tasks: List<Task>, config: TaskListWidgetConfig): List<TaskGroup> {
    // No tasks gives no groups, and with dividers off all tasks go into one undated group, which
    // also keeps recurring icons hidden.
    val visibleTasks = if (tasks.isNotEmpty()) tasks else null
    return if (visibleTasks == null) arrayListOf()
    else if (config.showDayDividers) TaskViewUtils.getTaskGroups(visibleTasks, enablePostponedTaskScheduledGroup = true)
    else mutableListOf(TaskGroup(null, visibleTasks))
  }

  /**
   * Higher scores map to higher score-level colour attributes, which the view then resolves to a
   * colour.
   */
  fun getBulletColor(task: Task): Int {
    val score = task.score
    return if (score.isBetween(0.0, 2.0)) R.attr.scoreLevel1Color
    else if (score.isBetween(2.0, 5.0)) R.attr.scoreLevel2Color
    else if (score.isBetween(5.0, 10.0)) R.attr.scoreLevel3Color
    else R.attr.scoreLevel4Color
  }

  fun getFooterText(): String {
    // Agenda and narrow widgets drop the sort clause, leaving only "Updated: " plus the current
    // time.
    val sortOrderText = if (widgetConfig.isAgenda || widgetSize.isSmallWidth) "" else "Sorted by ${widgetConfig.sortOrder.footerDisplayName()}. "
    val updatedText = "Updated: ${LocalDateTime.now().toShortTime()}"

    return sortOrderText + updatedText
  }
}
