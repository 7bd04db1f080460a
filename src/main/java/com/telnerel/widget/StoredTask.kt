/*
 * Models one stored task and derives its joined text, an end time, a ranking score and whether to
 * filter it out. Durations are parsed as ISO-8601 periods with Joda-Time, and dates are compared
 * with the current local time, so results shift as time passes.
 */
package com.telnerel.widget

import kotlin.math.min
import org.joda.time.Days
import org.joda.time.LocalDateTime
import org.joda.time.Minutes
import org.joda.time.format.ISOPeriodFormat

data class StoredTask(
    val uuid: String?,
    val remoteUUID: String?,
    val attrs: TaskAttribute?,
    val content: List<TaskContent>?,
    val due: LocalDateTime?,
    val done: Boolean,
) {
    val fullText
        get() = content?.map {
            it.content?.map { item -> item.displayText } ?: emptyList()
        }?.flatten()?.joinToString(separator = "") ?: ""

    /**
     * Adds the parsed duration to the start; a missing duration returns start plus 15 minutes
     * early, and a null start gives null.
     */
    fun getEndDate(startDate: LocalDateTime?): LocalDateTime? {
        return startDate?.plus(
            ISOPeriodFormat.standard().parsePeriod(
                attrs?.duration ?: return startDate.plusMinutes(15)
            )
        ) ?: startDate?.plusMinutes(15)
    }

    val score: Double
        get() {
            val attrs = attrs ?: return 1.0
            var sc: Double = 1 + (attrs.points ?: 0.0)
            if (attrs.priority?.contains("I") == true) {
                sc += 0.6
            }
            if (attrs.priority?.contains("U") == true) {
                sc += 3
            }
            if (attrs.duration != null) {
                val period = ISOPeriodFormat.standard().parsePeriod(attrs.duration ?: "")
                val endDate = LocalDateTime.now().plus(period)
                val durationInMinutes = Minutes.minutesBetween(LocalDateTime.now(), endDate)
                // Shorter tasks score higher, in 15-minute buckets
                sc += when (min(3, durationInMinutes.minutes / 15)) {
                    3 -> 0.5
                    2 -> 1.0
                    0, 1 -> 2.0
                    else -> 0.0
                }
            }
            if (due != null) {
                val date = (attrs.completedAt ?: attrs.crossedOutAt ?: attrs.dismissedAt)?.toDate() ?: LocalDateTime.now()

                // Whole days only: a gap under one full day either way adds 10, exactly one day
                // adds 2.
                val daysBetweenDue = Days.daysBetween(date, due).days
                if (daysBetweenDue == 0) {
                    sc += 10
                }
                if (daysBetweenDue == 1) {
                    sc += 2
                }
            }
            // Applied last, so every bonus above is halved too.
            if (attrs.dismissedAt != null) {
                return sc / 2
            }
            return sc
        }

    fun isInvalid(ignoreNonScheduled: Boolean, ignoreHidden: Boolean): Boolean {
        val startAt = attrs?.startAt
        val date = startAt?.toDate()
        // A task is hidden while its start date lies in the future
        val hidden = attrs != null && date != null && date > LocalDateTime.now()
        return done || (ignoreHidden && hidden) || (ignoreNonScheduled && due == null)
    }

}
