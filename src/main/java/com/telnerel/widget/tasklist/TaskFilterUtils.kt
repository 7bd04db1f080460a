/*
 * Builds the filter choices for the widget's tag, note and shortcut lists from the database. Tag
 * filters keep only tags used by notes that have tasks, and each tag also brings in its parent
 * paths. Shortcuts become either a group filter or a combined tag and references link.
 */
package com.telnerel.widget.tasklist

import com.telnerel.widget.Database
import com.telnerel.widget.Note
import com.telnerel.widget.Shortcut

object TaskFilterUtils {

    private val ignoredTags = listOf("INBOX", "NO-AUTO-ARCHIVE")

    fun getTagFilters(database:Database):List<TaskFilterItem> {
        val tags = database.tags
        val notes = database.getNotes(true)
        // Keeps a tag if it is not ignored and some note with at least one task carries it or a
        // child tag such as "tag/sub".
        return tags.keys.filter { tag ->
            notes.any {
                (it.metadata?.tags ?: listOf()).any { t ->
                    t == tag || (t.startsWith("$tag/"))
                } && it.taskCount > 0
            } && !ignoredTags.contains(tag)
        }.flatMap { tag ->
            allTagsWithHierarchy(tag)
        }.toSet().sorted().map {
            // Parent paths missing from the tags map also get the default gray.
            val color = tags[it]?.color ?: "b4bfcc"
            TaskFilterItem(it, it, color)
        }
    }

    /**
     * Expands a path into itself and its ancestors, e.g. "a/b/c" gives ["a", "a/b", "a/b/c"].
     */
    private fun allTagsWithHierarchy(tag:String):List<String> {
        var taskTag = ""
        return tag.split("/").map {
            taskTag += (if (taskTag.isEmpty()) "" else "/") + it
            taskTag
        }
    }

    /**
     * Notes without a remoteUUID are skipped; the UUID becomes the filter id.
     */
    fun getNoteFilters(database:Database):List<TaskFilterItem> {
        return database.getNotes(true).mapNotNull { note ->
            note.remoteUUID?.let {
                TaskFilterItem(it, note.displayName(), null)
            }
        }
    }

    fun getShortcutFilters(database:Database):List<TaskFilterItem> {
        val notes = database.getNotes()
        val shortcuts = database.accountSettings?.tasksShortcuts ?: listOf()
        return shortcuts.mapNotNull { item ->
            getShortcutLink(item, notes)
        }
    }

    private fun getTaskDescFromGroup(group:String):String {
        return if (group == "highValue") {
            "High Value"
        } else if (group == "dueThisWeek") {
            "Due This Week"
        } else {
            "Tasks"
        }
    }

    /**
     * A group wins outright; otherwise tag and references combine, e.g. tag "work" with references
     * "^X,Y" gives link "tag=work&references=^X,Y" and title "work + ref:^NameX,NameY".
     */
    fun getShortcutLink(shortcut:Shortcut, notes:List<Note>?):TaskFilterItem? {
        shortcut.group?.let { group ->
            return TaskFilterItem("group=$group", getTaskDescFromGroup(group), null)
        }
        var link = shortcut.tag?.let { tag -> "tag=$tag" } ?: ""
        var title = shortcut.tag ?: ""
        shortcut.references?.let { references ->
            link += (if (link.isNotEmpty()) "&" else "")
            title += (if (link.isNotEmpty()) " + " else "")
            val toAppend = references.split(",").mapNotNull { uuid ->
                var cleanUUID = uuid
                // A leading caret is removed for the lookup and added back before the name.
                if (uuid.startsWith("^")) {
                    cleanUUID = uuid.drop(1)
                }
                notes?.firstOrNull { n ->
                    n.remoteUUID == cleanUUID
                }?.let { note ->
                    (if (uuid.startsWith("^")) "^" else "") + note.displayName()
                }
            }
            // The link keeps every reference, while the title drops any UUID with no matching
            // note.
            link += "references=$references"
            title += "ref:${toAppend.joinToString(",")}"
        }
        // Null only when the shortcut has no group, tag or references.
        return if (link.isNotEmpty()) {
            TaskFilterItem(link, title, null)
        } else {
            null
        }
    }

}
