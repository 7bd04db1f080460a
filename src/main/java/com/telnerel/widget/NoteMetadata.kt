/*
 * Optional note metadata; each field may be null, which Note treats as absent.
 */
package com.telnerel.widget

data class NoteMetadata(
    val tags: List<String>?,
    val creator: String?,
    val locked: Boolean?,
    val calendarTag: String?
)
