/*
 * Wraps a note's name and optional metadata to derive display, archived and locked states.
 */
package com.telnerel.widget

data class Note(
    val remoteUUID: String?,
    val name: String,
    val metadata: NoteMetadata?,
    val taskCount: Int
) {
    fun displayName(): String =
        if (name.trim().isEmpty()) "untitled note" else name

    /**
     * Null metadata or null tags count as not archived.
     */
    fun isArchived() =
        (metadata?.tags?.contains("auto-archived") ?: false)

    fun isLocked() =
        metadata?.locked == true
}
