/*
 * Identifies a calendar account by uuid and records its provider string.
 */
package com.telnerel.widget

data class DBTaskDomainCalendarAccount(
    val uuid: String,
    val provider: String
)
