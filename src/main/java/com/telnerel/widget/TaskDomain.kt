package com.telnerel.widget

/**
 * A domain's tasks are those of its notes (read by the key "uuid"), of notes carrying its tags,
 * and the events of its calendars.
 */
data class TaskDomain(
    val uuid: String,
    val name: String,
    val notes: List<Map<String, String>>,
    val tags: List<String>,
    val calendars: List<DBTaskDomainCalendar>
)
