/*
 * Holds a task's optional attributes; timestamps are Longs, and duration is an ISO period string
 * that StoredTask parses.
 */
package com.telnerel.widget

data class TaskAttribute(
    val points: Double?,
    val createdAt: Long?,
    val pointsUpdatedAt: Long?,
    val completedAt: Long?,
    val crossedOutAt: Long?,
    val dismissedAt: Long?,
    val startAt: Long?,
    val priority: String?,
    val duration: String?,
    val references: List<String>?,
    val repeat: String?
)
