/*
 * Kinds of list a widget shows, each with a fallback title.
 */
package com.telnerel.widget.tasklist

enum class WidgetListType(
  val displayName: String
) {
  ALL_TASKS("All tasks"),
  TAG("Tag"),
  NOTE("Note"),
  SHORTCUT("Shortcut"),
  DUE_TODAY("Due today"),
  UNKNOWN("");
}
