/*
 * Per-widget quick-actions settings parsed from JSON; a null calendarDomain hides the task badge.
 */
package com.telnerel.widget.quickactions

data class QuickActionsWidgetConfig(val calendarDomain: String?)
