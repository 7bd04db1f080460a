/*
 * Builds the task lists shown by the task list widget. It opens the database, loads tasks, narrows
 * them by the widget's list type and ownership setting, and sorts them in the configured order.
 * getTasks passes the loaded tasks through filterTasks and then the comparator from getComparator.
 * getTasksForDomain instead finds one task domain and keeps the tasks that are linked to that
 * domain's notes or tagged notes. Each entry point opens its own database inside use and returns
 * an empty list when open yields null.
 */
package com.telnerel.widget.tasklist

import android.content.Context
import com.telnerel.widget.Database
import com.telnerel.widget.isBeforeEndOfWeek
import com.telnerel.widget.isToday
import com.telnerel.widget.toSeconds
import com.telnerel.widget.Task
import com.telnerel.widget.TaskDomain

object TaskListProvider {
    fun getTasks(context: Context, config: TaskListWidgetConfig): List<Task> {
        // Filtering runs inside use, so the database is closed once the list is built.
        return Database.open(context)?.use {
            filterTasks(config, it).sortedWith(getComparator(config))
        } ?: listOf()
    }

    fun getTasksForDomain(context: Context, domainId: String): List<Task> {
        // An unknown domainId or missing domain settings make the chain null, which gives an empty
        // result. Here completed tasks are always left out and recurring tasks are deduplicated.
        return Database.open(context)?.use { db ->
            db.calendarDomainSettings?.taskDomains?.firstOrNull { it.uuid == domainId }?.let { domain ->
                filterTasksForDomain(
                    db.getTasks(deduplicateRecurringTasks = true, showCompletedTasks = false),
                    domain,
                    db
                )
            }
        } ?: listOf()
    }

    private fun filterTasks(config: TaskListWidgetConfig, db: Database): List<Task> {
        // Recurring tasks are deduplicated only when sorting by start time with day dividers off.
        // Completed tasks are always loaded.
        var tasks: List<Task> = db.getTasks(
            deduplicateRecurringTasks = config.sortOrder == SortOrder.START_TIME && !config.showDayDividers,
            showCompletedTasks = true
        )
        // TAG, NOTE and SHORTCUT lists need a filterItem and show nothing without one. Any other
        // list type keeps every task.
        tasks = when (config.listType) {
            WidgetListType.TAG -> {
                if (config.filterItem != null) filterTasksForTag(config.filterItem.id, tasks, db) else listOf()
            }
            WidgetListType.NOTE -> {
                if (config.filterItem != null) filterTasksForNote(config.filterItem.id, tasks) else listOf()
            }
            WidgetListType.SHORTCUT -> {
                if (config.filterItem != null) filterTasksForShortcut(config.filterItem.id, tasks, db) else listOf()
            }
            WidgetListType.DUE_TODAY -> filterTasksDueToday(tasks)
            else -> tasks
        }
        // The ownership filter runs after the list-type filter, so it only narrows tasks that
        // already passed.
        if (!config.showNotesCreatedByOthers) tasks = filterTasksCreatedByOthers(tasks, db)
        return tasks
    }

    private fun filterTasksForTag(tagId: String, tasks: List<Task>, db: Database): List<Task> {
        // A tag matches itself and anything nested below it, so tag "a" matches "a/b" but not
        // "ab".
        return db.getNotes(withMetadata = true)
            .filter { it.metadata?.tags?.any { tag -> tag == tagId || tag.startsWith("$tagId/") } == true }
            .map { it.remoteUUID }.let { remoteUUIDs ->
                tasks.filter { it.remoteUUID in remoteUUIDs }
            }
    }

    private fun filterTasksForNote(noteId: String, tasks: List<Task>): List<Task> {
        // Keeps the note's own tasks plus any task whose stored references include noteId.
        return tasks.filter { it.remoteUUID == noteId || noteId in (it.storedTask?.attrs?.references ?: listOf()) }
    }

    private fun filterTasksForShortcut(shortcutId: String, tasks: List<Task>, db: Database): List<Task> {
        // If the shortcutId starts with "group", it is a grouped shortcut.
        // Only the group name after the last "=" is used to pick the filter.
        if (shortcutId.startsWith("group")) {
            // For "group=dueThisWeek" the last segment is "dueThisWeek". Unrecognised group names
            // yield an empty list.
            return when (shortcutId.split("=").lastOrNull() ?: "") {
                "dueThisWeek" -> tasks.filter { it.dueDate != null && it.dueDate.isBeforeEndOfWeek() }
                "highValue" -> tasks.filter { it.score > 10 }
                else -> listOf()
            }
        }
        // Otherwise, we extract the items from the shortcutId.
        // Shortcut IDs look like key-value pairs "key1=value1&key2=value2".
        val shortcutQuery = shortcutId.split("&")
        // No tag entry means no tag restriction on the result; a tag that matches no notes
        // matches no tasks.
        var tagRemoteUUIDs: List<String>? = null
        var includedReferences = setOf<String>()
        var excludedReferences = setOf<String>()
        shortcutQuery.forEach {
            val component = it.split("=")
            when (component.firstOrNull()) {
                "tag" -> {
                    // A later tag entry replaces an earlier one, and the tag value is taken from
                    // the text after the first "=".
                    tagRemoteUUIDs = db.getNotes().filter {
                        it.metadata?.tags?.any { tag -> tag == component[1] || tag.startsWith("${component[1]}/") } == true
                    }.mapNotNull { it.remoteUUID }
                }
                "references" -> {
                    // References prefixed with "^" are excluded, all others are required.
                    component.lastOrNull()?.split(",")?.let {
                        // For "references=a,^b", a becomes required and b becomes excluded.
                        includedReferences = it.filterNot { it.startsWith("^") }.toSet()
                        excludedReferences = it.filter { it.startsWith("^") }.map { it.drop(1) }.toSet()
                    }
                }
            }
        }
        // A task's own remoteUUID counts as one of its references, so a shortcut can require or
        // exclude the task's own note.
        return tasks.filter { task ->
            val allReferences = (task.storedTask?.attrs?.references ?: listOf()) + listOf(task.remoteUUID)
            // The intersection has the same size as includedReferences only when every required
            // reference is present. An empty included set always passes.
            includedReferences.intersect(allReferences).size == includedReferences.size &&
                excludedReferences.intersect(allReferences).isEmpty() &&
                (tagRemoteUUIDs?.any { it == task.remoteUUID } ?: true)
        }
    }

    private fun filterTasksDueToday(tasks: List<Task>): List<Task> {
        return tasks.filter { it.dueDate != null && it.dueDate.isToday() }
    }

    private fun filterTasksCreatedByOthers(tasks: List<Task>, db: Database): List<Task> {
        // Keeps a task only when the creator of its matching note equals db.accountUUID.
        val allNotes = db.getNotes()
        return tasks.filter { task ->
            allNotes.find { it.remoteUUID == task.remoteUUID }?.metadata?.creator == db.accountUUID
        }
    }

    private fun getComparator(config: TaskListWidgetConfig): Comparator<Task> {
        return Comparator { a: Task, b: Task ->
            return@Comparator when (config.sortOrder) {
                SortOrder.TASK_SCORE -> {
                    // Higher score comes first.
                    b.score.compareTo(a.score)
                }
                SortOrder.START_TIME -> {
                    // Earlier due dates come first, using the difference in seconds. A task
                    // without a due date sorts after one that has a due date, and two undated
                    // tasks fall back to descending score.
                    if (a.dueDate != null && b.dueDate != null) {
                        (a.dueDate.toSeconds() - b.dueDate.toSeconds()).toInt()
                    } else {
                        if (a.dueDate == null && b.dueDate != null) return@Comparator 1
                        if (a.dueDate != null && b.dueDate == null) return@Comparator -1
                        b.score.compareTo(a.score)
                    }
                }
                // Newer createdAt comes first. A missing createdAt counts as 0, which places such
                // tasks after tasks with positive timestamps.
                SortOrder.NEWEST -> {
                    ((b.storedTask?.attrs?.createdAt ?: 0) - (a.storedTask?.attrs?.createdAt ?: 0)).toInt()
                }
                else -> 0
            }
        }
    }

    private fun filterTasksForDomain(tasks: List<Task>, domain: TaskDomain, db: Database): List<Task> {
        // Domain notes are maps, and only their "uuid" entries are used. Entries without one are
        // skipped.
        val noteUUIDs = domain.notes.mapNotNull { it["uuid"] }
        val tags = domain.tags
        val validNotes = db.getNotes().filter { note ->
            val noteTags = note.metadata?.tags.orEmpty()
            // A note qualifies if the domain lists it directly or if it carries a domain tag or a
            // tag nested under one.
            note.remoteUUID in noteUUIDs || noteTags.any { noteTag ->
                tags.any { tag -> tag == noteTag || noteTag.startsWith("$tag/") }
            }
        }.mapNotNull { it.remoteUUID }.toSet()
        return tasks.filter { task ->
            val allReferences = (task.storedTask?.attrs?.references.orEmpty() + listOf(task.remoteUUID))
            // A task is kept when its own note or any of its references is a qualifying note.
            allReferences.intersect(validNotes).isNotEmpty()
        }
    }
}
