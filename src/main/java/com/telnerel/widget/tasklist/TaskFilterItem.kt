/*
 * One selectable filter, with an id, a label and an optional color hex lacking '#'.
 */
package com.telnerel.widget.tasklist

data class TaskFilterItem(
    val id:String,
    val displayText:String,
    val color:String?
)
