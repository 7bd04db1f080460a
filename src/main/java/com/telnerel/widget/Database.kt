/*
 * Reads the app's SQLite database to build what the widgets show: key-value settings decoded from
 * Gson JSON, notes with their task counts, tasks with their note's tags, and external calendar
 * events. Every read goes through query, which runs raw SQL, maps each cursor row and closes the
 * cursor; the account and settings properties are built on setting. getTasks also expands
 * recurring tasks into dated copies through occurrences. Instances come only from open, and the
 * caller closes them, as isSignedIn does with use.
 */
package com.telnerel.widget

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Closeable
import org.joda.time.LocalDate
import org.joda.time.format.ISOPeriodFormat

/**
 * The app's database, read-only. Its tables are described in src/main/sql/schema.sql.
 */
class Database private constructor(private val db: SQLiteDatabase) : Closeable {
    private val gson = Gson()

    val accountUUID: String?
        get() = setting("accountUUID")

    val accountSettings: AccountSettings?
        get() = setting("accountSettings")?.let { gson.fromJson(it, AccountSettings::class.java) }

    val calendarDomainSettings: CalendarDomainSettings?
        get() = setting("calendarDomainSettings")?.let { gson.fromJson(it, CalendarDomainSettings::class.java) }

    /**
     * A missing notesReducer setting, or one without tag metadata, gives an empty map.
     */
    val tags: Map<String, TagMetadata>
        get() = setting("notesReducer")?.let { gson.fromJson(it, NotesReducer::class.java) }?.tagMetadataByText
            ?: mapOf()

    /**
     * The last column counts the note's tasks by matching remote_uuid; withMetadata false skips
     * decoding the metadata JSON and leaves it null.
     */
    fun getNotes(withMetadata: Boolean = true): List<Note> =
        query("SELECT remote_uuid, name, metadata, " +
            "(SELECT COUNT(*) FROM tasks t WHERE t.remote_uuid = n.remote_uuid) FROM notes n") {
            val metadata = if (withMetadata) it.getString(2) else null
            Note(it.getString(0), it.getString(1), metadata?.let { m -> gson.fromJson(m, NoteMetadata::class.java) }, it.getInt(3))
        }

    /**
     * Skips done and hidden tasks (StoredTask.isInvalid), and completed ones unless showCompletedTasks.
     * A recurring task comes once, or also as its occurrences unless deduplicateRecurringTasks.
     */
    fun getTasks(deduplicateRecurringTasks: Boolean, showCompletedTasks: Boolean): List<Task> =
        query("SELECT t.uuid, t.remote_uuid, t.attrs, t.content, t.due, t.done, " +
            "(SELECT n.metadata FROM notes n WHERE n.remote_uuid = t.remote_uuid) FROM tasks t") {
            // Columns are read by their position in the SELECT: 0 uuid through 5 done, and 6 the
            // note's metadata, whose tags go to the Task.
            val storedTask = StoredTask(
                it.getString(0),
                it.getString(1),
                it.getString(2)?.let { a -> gson.fromJson(a, TaskAttribute::class.java) },
                it.getString(3)?.let { c -> gson.fromJson<List<TaskContent>>(c, contentType) },
                it.date(4),
                it.getInt(5) != 0
            )
            Task(storedTask, it.getString(6)?.let { m -> gson.fromJson(m, NoteMetadata::class.java) }?.tags)
        }.filter {
            // The Task constructor used above always sets storedTask, so the assertion holds for
            // every row.
            !it.storedTask!!.isInvalid(ignoreNonScheduled = false, ignoreHidden = true) &&
                (showCompletedTasks || it.storedTask.attrs?.completedAt == null)
        }.flatMap { task ->
            if (deduplicateRecurringTasks) listOf(task) else listOf(task) + occurrences(task)
        }

    fun getExternalEvents(domain: TaskDomain): List<ExternalCalendarEvent> {
        val calendarUUIDs = domain.calendars.map { it.uuid }
        // One placeholder per calendar, e.g. two calendars give IN (?, ?), bound to the UUIDs in
        // order.
        return query("SELECT calendar_uuid, title, provider, start_at, end_at, all_day, color FROM external_events " +
            "WHERE calendar_uuid IN (${calendarUUIDs.joinToString { "?" }})", calendarUUIDs.toTypedArray()) {
            ExternalCalendarEvent(it.getString(0), it.getString(1), it.getString(2), it.date(3), it.date(4),
                it.getInt(5) != 0, it.getString(6))
        }
    }

    override fun close() = db.close()

    /**
     * Copies of a recurring scheduled task at due + n * period (n >= 1), from today up to 7 days ahead.
     */
    private fun occurrences(task: Task): List<Task> {
        val due = task.dueDate ?: return listOf()
        val storedTask = task.storedTask ?: return listOf()
        val repeat = storedTask.attrs?.repeat ?: return listOf()
        if (task.recurringType() == null) return listOf()
        // The period is the text after the type prefix, e.g. P1D from fixed:P1D, parsed as an ISO
        // 8601 period.
        val period = ISOPeriodFormat.standard().parsePeriod(repeat.substringAfter(":"))
        val today = LocalDate.now()
        // Example: due Monday 09:00, P1D, today Wednesday: n=1 (Tuesday) is dropped as past, n=2
        // to n=9 (this Wednesday through next Wednesday) are kept, and n=10 ends the sequence,
        // giving eight copies that keep the stored task.
        return generateSequence(1) { it + 1 }
            .map { due.plus(period.multipliedBy(it)) }
            .takeWhile { !it.toLocalDate().isAfter(today.plusDays(7)) }
            .filter { !it.toLocalDate().isBefore(today) }
            .map { task.copy(dueDate = it, endDate = storedTask.getEndDate(it)) }
            .toList()
    }

    private fun setting(key: String): String? =
        query("SELECT value FROM settings WHERE key = ?", arrayOf(key)) { it.getString(0) }.firstOrNull()

    /**
     * generateSequence stops at the first null, so row results must be non-null (T : Any); use
     * closes the cursor once toList has read every row.
     */
    private fun <T : Any> query(sql: String, args: Array<String> = arrayOf(), row: (Cursor) -> T): List<T> =
        db.rawQuery(sql, args).use { cursor -> generateSequence { if (cursor.moveToNext()) row(cursor) else null }.toList() }

    /**
     * A NULL column gives null rather than a converted 0.
     */
    private fun Cursor.date(index: Int) = if (isNull(index)) null else getLong(index).toDate()

    companion object {
        const val FILE_NAME = "telnerel.db"

        // The TypeToken keeps the List element type, so Gson builds TaskContent items rather than
        // untyped maps.
        private val contentType = object : TypeToken<List<TaskContent>>() {}.type

        /**
         * Null when the app has not written its database (context.getDatabasePath(FILE_NAME)).
         */
        fun open(context: Context): Database? {
            val file = context.getDatabasePath(FILE_NAME)
            if (!file.exists()) return null
            return Database(SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY))
        }

        /**
         * Signed in when the database names the account.
         */
        fun isSignedIn(context: Context): Boolean =
            open(context)?.use { it.accountUUID != null } ?: false
    }
}
