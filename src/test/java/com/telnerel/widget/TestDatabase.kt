/*
 * Test fixture that rebuilds the app's SQLite database from the schema file and inserts rows in
 * the shapes the widget code reads: notes with JSON metadata, tasks with JSON attrs and content,
 * settings, and external calendar events. create must run first: it deletes any earlier file, so
 * each test starts from an empty schema, and by default it stores "me" as accountUUID, the same
 * default creator that note gives. Every row goes through insert, which uses replaceOrThrow. Task
 * and event times are stored via toSeconds.
 */
package com.telnerel.widget

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import java.io.File
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.LocalTime

/**
 * Builds the app's database from src/main/sql/schema.sql at Database's path, and fills it.
 */
object TestDatabase {
    /**
     * One Gson serves every JSON column and setting value.
     */
    private val gson = Gson()

    fun create(context: Context, accountUUID: String? = "me"): SQLiteDatabase {
        // Database.FILE_NAME resolved through the context, so the code under test opens this same
        // file.
        val file = context.getDatabasePath(Database.FILE_NAME)
        file.parentFile?.mkdirs()
        // Clears any database left from an earlier test, with its side files, before recreating
        // it.
        SQLiteDatabase.deleteDatabase(file)
        val db = SQLiteDatabase.openOrCreateDatabase(file, null)
        // "--" comments are stripped first, so a semicolon inside one cannot split a statement.
        // Blank pieces, such as the one after the final ";", are skipped.
        File("src/main/sql/schema.sql").readText().replace(Regex("--.*"), "").split(";")
            .filter { it.isNotBlank() }.forEach { db.execSQL(it) }
        // A null accountUUID leaves the setting out, for tests that need no account.
        accountUUID?.let { setting(db, "accountUUID", it) }
        return db
    }

    /** Noon (or [hour]) [days] from today: tests must not depend on the hour they run at. */
    fun day(days: Int, hour: Int = 12, minute: Int = 0): LocalDateTime =
        LocalDate.now().plusDays(days).toLocalDateTime(LocalTime(hour, minute))

    /**
     * Tags, creator and locked go into the metadata JSON. The name defaults to the remote UUID.
     */
    fun note(db: SQLiteDatabase, remoteUUID: String, name: String = remoteUUID, tags: List<String> = listOf(),
             creator: String? = "me", locked: Boolean? = null) {
        insert(db, "notes", "remote_uuid" to remoteUUID, "name" to name,
            "metadata" to gson.toJson(NoteMetadata(tags, creator, locked, null)))
    }

    /**
     * Builds the attribute in TaskAttribute's positional order; the two arguments fixed at null
     * are not settable here.
     */
    fun attrs(points: Double? = null, createdAt: Long? = null, completedAt: Long? = null, startAt: Long? = null,
              priority: String? = null, duration: String? = null, references: List<String>? = null,
              repeat: String? = null, dismissedAt: Long? = null) =
        TaskAttribute(points, createdAt, null, completedAt, null, dismissedAt, startAt, priority, duration, references, repeat)

    /**
     * The title also becomes the task's single content item. uuid defaults to the title, and done
     * is stored as 1 or 0.
     */
    fun task(db: SQLiteDatabase, remoteUUID: String, title: String, due: LocalDateTime? = null,
             attrs: TaskAttribute? = attrs(), done: Boolean = false, uuid: String = title) {
        insert(db, "tasks", "uuid" to uuid, "remote_uuid" to remoteUUID, "attrs" to attrs?.let { gson.toJson(it) },
            "content" to gson.toJson(listOf(TaskContent(listOf(TaskContentItem(title))))),
            "due" to due?.toSeconds(), "done" to if (done) 1 else 0)
    }

    /** A String is stored as it is, anything else as Gson JSON (keys: see schema.sql). */
    fun setting(db: SQLiteDatabase, key: String, value: Any) {
        // For example, setting(db, "accountUUID", "me") stores me as it is, while a settings
        // object is stored as its JSON.
        insert(db, "settings", "key" to key, "value" to (value as? String ?: gson.toJson(value)))
    }

    /**
     * Each calendar id c gets an account named "account-c" with the given provider. Notes become
     * maps of the form {"uuid": id}.
     */
    fun domain(uuid: String, name: String, notes: List<String> = listOf(), tags: List<String> = listOf(),
               calendars: List<String> = listOf(), provider: String = "google") =
        TaskDomain(uuid, name, notes.map { mapOf("uuid" to it) }, tags,
            calendars.map { DBTaskDomainCalendar(it, DBTaskDomainCalendarAccount("account-$it", provider)) })

    /**
     * Every domain goes into the single "calendarDomainSettings" value, so a second call replaces
     * the first list as a whole.
     */
    fun domains(db: SQLiteDatabase, vararg domains: TaskDomain) =
        setting(db, "calendarDomainSettings", CalendarDomainSettings(domains.toList()))

    fun event(db: SQLiteDatabase, calendarUuid: String, title: String, start: LocalDateTime?, end: LocalDateTime?,
              allDay: Boolean = false, provider: String? = "google", color: String? = null) {
        insert(db, "external_events", "calendar_uuid" to calendarUuid, "title" to title, "provider" to provider,
            "start_at" to start?.toSeconds(), "end_at" to end?.toSeconds(), "all_day" to if (allDay) 1 else 0,
            "color" to color)
    }

    private fun insert(db: SQLiteDatabase, table: String, vararg values: Pair<String, Any?>) {
        val row = ContentValues()
        // Every Number, such as the 0/1 flags, is put as a Long. Any other value must be a String
        // or null, or the cast fails.
        values.forEach { (k, v) -> if (v is Number) row.put(k, v.toLong()) else row.put(k, v as String?) }
        db.replaceOrThrow(table, null, row)
    }
}
