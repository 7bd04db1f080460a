/*
 * Compact width and height flags; the default is neither compact.
 */
package com.telnerel.widget.tasklist

data class WidgetSize(
  val isSmallWidth: Boolean,
  val isSmallHeight: Boolean
) {
  companion object {
    val default = WidgetSize(isSmallWidth = false, isSmallHeight = false)
  }
}
