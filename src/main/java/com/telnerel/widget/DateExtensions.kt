/*
 * Joda-Time extension helpers convert between epoch seconds and LocalDateTime, compare dates with
 * today, format short times and find day, hour and week bounds. Conversions use the JVM default
 * time zone, and the week helpers treat Sunday (Joda day 7) as the week's last day.
 */
package com.telnerel.widget

import java.util.GregorianCalendar

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Duration
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat

private val currentZone =
    DateTimeZone.forOffsetMillis(GregorianCalendar().timeZone.rawOffset)

// Converts epoch seconds to a local date-time
fun Long.toDate(): LocalDateTime =
    DateTime(this * 1000).toLocalDateTime()

/**
 * Integer division drops the milliseconds, so 12:00:00.999 and 12:00:00.000 give the same second.
 */
fun LocalDateTime.toSeconds(): Long =
    toDateTime().millis / 1000

fun LocalDateTime.isSameDayAs(other: LocalDate): Boolean =
    toLocalDate().isEqual(other)

fun LocalDateTime.isSameDayAs(other: LocalDateTime): Boolean =
    toLocalDate().isEqual(other.toLocalDate())

fun LocalDateTime.isToday(): Boolean =
    toLocalDate().isEqual(LocalDate.now())

fun LocalDateTime.isTomorrow(): Boolean =
    toLocalDate().isEqual(LocalDate.now().plusDays(1))

fun LocalDateTime.toFormatted(format: String): String =
    DateTimeFormat.forPattern(format).print(this)

/**
 * A zero minute part is removed: 15:00 prints "3pm" and 15:30 prints "3:30pm", given English AM/PM
 * text.
 */
fun LocalDateTime.toShortTime(): String =
    toFormatted("h:mma").replace(":00", "").lowercase()

/**
 * Monday is 1 and Sunday is 7, so a Wednesday (3) adds 4 days to reach Sunday, while a Sunday
 * jumps a full week ahead.
 */
fun LocalDate.endOfWeek(): LocalDate {
    val localDate = LocalDate(this)
    val day = localDate.dayOfWeek
    val daysToAdd = if (day != 7) 7 - day else 7
    return localDate.plusDays(daysToAdd)
}

fun LocalDateTime.isBeforeEndOfWeek(): Boolean {
    val localDate = LocalDate(this)
    val day = localDate.dayOfWeek
    val daysToAdd = if (day != 7) 7 - day else 7
    return LocalDate.now().isBefore(localDate.plusDays(daysToAdd))
}

/**
 * Both bounds are exclusive, so only tomorrow through six days from today match.
 */
fun LocalDateTime.isWithinNextWeek(): Boolean {
    val localDate = LocalDate(this)
    return localDate.isAfter(LocalDate.now())
        && localDate.isBefore(LocalDate.now().plusDays(7))
}

fun LocalDateTime.startOfDay(): LocalDateTime =
    withTime(0, 0, 0, 0)

fun LocalDateTime.endOfDay(): LocalDateTime =
    withTime(23, 59, 59, 999)

fun LocalDateTime.startOfHour(): LocalDateTime =
    withTime(hourOfDay, 0, 0, 0)

fun LocalDateTime.durationFrom(other: LocalDateTime): Duration =
    Duration(other.toDateTime().millis, toDateTime().millis)
