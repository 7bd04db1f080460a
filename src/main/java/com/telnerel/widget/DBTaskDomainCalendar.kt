/*
 * Identifies a calendar by uuid and ties it to its owning account.
 */
package com.telnerel.widget

data class DBTaskDomainCalendar(
    val uuid: String,
    val account: DBTaskDomainCalendarAccount,
)
