/*
 * Holds an account's two shortcut lists, one for tasks and one for jots.
 */
package com.telnerel.widget

data class AccountSettings(
    val tasksShortcuts: List<Shortcut>,
    val jotsShortcuts: List<Shortcut>
)
