/*
 * A date-keyed bucket of tasks; the date may be null.
 */
package com.telnerel.widget.tasklist

import com.telnerel.widget.Task
import org.joda.time.LocalDate

data class TaskGroup(
    val date:LocalDate?,
    val tasks:List<Task>
)
