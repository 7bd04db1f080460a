/*
 * Groups a task's content items, whose display texts StoredTask joins into fullText.
 */
package com.telnerel.widget

data class TaskContent(
    val content: List<TaskContentItem>?
)
