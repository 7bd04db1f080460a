/*
 * Lets the user pick one filter for a task list widget. onCreate reads the widget id and filter
 * type from the intent, loads the matching items from the database and shows them in a searchable
 * list; picking one writes it into the widget's saved config and closes the screen. The widget id
 * read here chooses which preference key updateConfigAndExit rewrites.
 */
package com.telnerel.widget.tasklist

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Bundle
import android.widget.SearchView
import com.telnerel.databinding.FilterSelectionBinding
import com.telnerel.widget.Database
import com.google.gson.Gson

/**
 * Lists the tags, notes or shortcuts (extra "filter_type") to pick the widget's filter from.
 */
class FilterSelectionActivity : Activity() {

    private lateinit var binding: FilterSelectionBinding
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    private var type = WidgetListType.UNKNOWN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.extras?.let {
            appWidgetId = it.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        }
        // The extra must equal an enum name exactly; anything else, or no extra, gives UNKNOWN and
        // so an empty list below.
        type = WidgetListType.entries.firstOrNull { it.name == intent.getStringExtra("filter_type") } ?: WidgetListType.UNKNOWN

        binding = FilterSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        binding.filterSelectionTitle.text = type.displayName

        // No database gives an empty list.
        val items = Database.open(this)?.use { db ->
            when (type) {
                WidgetListType.TAG -> TaskFilterUtils.getTagFilters(db)
                WidgetListType.NOTE -> TaskFilterUtils.getNoteFilters(db)
                WidgetListType.SHORTCUT -> TaskFilterUtils.getShortcutFilters(db)
                else -> listOf()
            }
        } ?: listOf()

        val adapter = TaskFilterAdapter(this, type, items) { updateConfigAndExit(it) }
        binding.filterItemsListView.adapter = adapter

        binding.searchBar.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to the SearchView's default handling; filtering
            // already follows each text change.
            override fun onQueryTextSubmit(query: String?) = false

            override fun onQueryTextChange(newText: String?): Boolean {
                adapter.filter.filter(newText)
                return true
            }
        })
    }

    /**
     * Result code 1 makes ListTypeSelectionActivity close as well.
     */
    private fun updateConfigAndExit(item: TaskFilterItem) {
        val prefs = getSharedPreferences("com.telnerel.widget.AppWidget", Context.MODE_PRIVATE)
        // An existing config keeps all its other settings and only listType and filterItem change;
        // without one, the default follows the widget type extra, so a missing type gives the task
        // list default.
        val config = prefs.getString("com.telnerel.widget.AppWidget.pref_$appWidgetId", null)
            ?.let { Gson().fromJson(it, TaskListWidgetConfig::class.java) }
            ?: TaskListWidgetConfig.defaultFor(intent.getStringExtra("com.telnerel.widget.AppWidget.type"))
        prefs.edit()
            .putString("com.telnerel.widget.AppWidget.pref_$appWidgetId", Gson().toJson(config.copy(listType = type, filterItem = item)))
            .apply()
        setResult(1)
        finish()
    }
}
