/*
 * One widget row: a task with its group, or a divider date.
 */
package com.telnerel.widget.tasklist

import com.telnerel.widget.Task
import org.joda.time.LocalDate

data class WidgetDisplayRow(
  val task: Task?,
  val group: TaskGroup?,
  val header: LocalDate?,
  val isLast: Boolean
)
