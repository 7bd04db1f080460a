/*
 * Holds per-tag display metadata, which NotesReducer keys by tag text.
 */
package com.telnerel.widget

data class TagMetadata(
    val color: String?
)
