/*
 * Task sort orders whose displayName serves both for matching and for display, with a separate
 * footer label.
 */
package com.telnerel.widget.tasklist

enum class SortOrder(val displayName: String) {
    TASK_SCORE("Task score"),
    START_TIME("Start time"),
    NEWEST("Newest"),
    UNKNOWN("");

    /**
     * Footer labels differ in casing from displayName; only UNKNOWN reaches the else branch,
     * giving "".
     */
    fun footerDisplayName() = when (this) {
        TASK_SCORE -> "Task Score"
        START_TIME -> "start time"
        NEWEST -> "newest"
        else -> ""
    }

    companion object {
        /**
         * Matches displayName exactly and case-sensitively, not the enum name: "Task score" gives
         * TASK_SCORE, while "TASK_SCORE" falls back to UNKNOWN.
         */
        fun fromName(name: String) = SortOrder.entries.firstOrNull {
            it.displayName == name
        } ?: UNKNOWN
    }
}
