/*
 * A data class holding a single display text string.
 */
package com.telnerel.widget

data class TaskContentItem(
    val displayText: String
)
