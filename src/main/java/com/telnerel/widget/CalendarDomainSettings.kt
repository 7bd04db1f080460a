/*
 * The stored calendarDomainSettings JSON, decoded by Gson into its task domains.
 */
package com.telnerel.widget

data class CalendarDomainSettings(
    val taskDomains: List<TaskDomain>
)
