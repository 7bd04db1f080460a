/*
 * Carries one shortcut's tag, group, references and default flag, all nullable.
 */
package com.telnerel.widget

data class Shortcut(
    val tag: String?,
    val group: String?,
    val references: String?,
    val isDefault: Boolean?
)
