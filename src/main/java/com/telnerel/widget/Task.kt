package com.telnerel.widget

import org.joda.time.LocalDate
import org.joda.time.LocalDateTime

/**
 * A task as the widgets show it: a stored task, one occurrence of a recurring one (storedTask.due
 * stays the stored day), or an external calendar event. noteTags are the tags of the task's note
 * (null for an event), which give the task its colour.
 */
data class Task(
    val uuid: String?,
    val remoteUUID: String?,
    val title: String,
    val dueDate: LocalDateTime?,
    val endDate: LocalDateTime?,
    val score: Double,
    val storedTask: StoredTask?,
    val noteTags: List<String>?,
    val externalCalendarEvent: ExternalCalendarEvent?
) {
    constructor(storedTask: StoredTask, noteTags: List<String>?) : this(
        storedTask.uuid,
        storedTask.remoteUUID,
        storedTask.fullText,
        storedTask.due,
        storedTask.getEndDate(storedTask.due),
        storedTask.score,
        storedTask,
        noteTags,
        null
    )

    /**
     * Not completed and due on a day before today. External events are never overdue.
     */
    val isOverdue: Boolean
        get() = storedTask?.attrs?.completedAt == null && externalCalendarEvent == null &&
            dueDate != null && dueDate.toLocalDate().isBefore(LocalDate.now())

    /**
     * Today lies within the days from dueDate to endDate (or dueDate alone when it has no end).
     */
    val isRangingToday: Boolean
        get() = dueDate != null && !dueDate.toLocalDate().isAfter(LocalDate.now()) &&
            !(endDate ?: dueDate).toLocalDate().isBefore(LocalDate.now())

    fun recurringType(): TaskRecurrenceType? =
        when (storedTask?.attrs?.repeat?.substringBefore(":")) {
            "fixed" -> TaskRecurrenceType.FIXED
            "flexible" -> TaskRecurrenceType.FLEXIBLE
            else -> null
        }
}
