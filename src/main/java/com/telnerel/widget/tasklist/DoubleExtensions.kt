package com.telnerel.widget.tasklist

/**
 * Lower bound inclusive, upper bound exclusive: 2.0 is between 2.0 and 5.0, not between 0.0 and
 * 2.0.
 */
fun Double.isBetween(a: Double, b: Double): Boolean = this >= a && this < b
