/*
 * Holds tag metadata keyed by tag text, one entry per distinct text.
 */
package com.telnerel.widget

data class NotesReducer(
    val tagMetadataByText: Map<String, TagMetadata>
)
