package com.telnerel.widget

/**
 * Read from the prefix of TaskAttribute.repeat ("fixed:P1D", "flexible:P1W").
 */
enum class TaskRecurrenceType {
    FIXED,
    FLEXIBLE
}
