/*
 * Lets the user choose which kind of task list a widget shows. Five rows are inflated into a
 * container. All tasks and Due today save the choice at once and close. Tag, Note and Shortcut
 * open FilterSelectionActivity, passing along the widget id and widget type, and this screen
 * finishes when that one returns result code 1. The choice is stored as JSON under the same
 * per-widget preferences key that QuickActionsWidget reads.
 */
package com.telnerel.widget.tasklist

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import com.telnerel.R
import com.telnerel.databinding.ListTypeSelectionBinding
import com.google.gson.Gson

class ListTypeSelectionActivity : Activity() {

    private lateinit var binding: ListTypeSelectionBinding
    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent carries no id extra.
     */
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set up edge-to-edge
        WindowCompat.setDecorFitsSystemWindows(window, false)

        intent.extras?.let {
            appWidgetId = it.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        }

        binding = ListTypeSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        prepareUI()
    }

    private fun prepareUI() {
        // Leaving by the back button saves nothing.
        binding.backButton.setOnClickListener { finish() }

        // No chevron, because choosing this row saves and closes instead of opening another
        // screen.
        addSubItem(
            R.string.all_tasks,
            R.drawable.all_tasks_icon,
            showNextIcon = false
        ) {
            updateConfigAndExit(WidgetListType.ALL_TASKS)
        }

        addSubItem(
            R.string.tag,
            R.drawable.tag_icon
        ) {
            navigateToFilterSelection(WidgetListType.TAG)
        }

        addSubItem(
            R.string.note,
            R.drawable.notes_icon
        ) {
            navigateToFilterSelection(WidgetListType.NOTE)
        }

        addSubItem(
            R.string.shortcut,
            R.drawable.shortcut_icon
        ) {
            navigateToFilterSelection(WidgetListType.SHORTCUT)
        }

        // Last row, so no divider is drawn below it.
        addSubItem(
            R.string.due_today,
            R.drawable.today_icon,
            showNextIcon = false,
            showDivider = false
        ) {
            updateConfigAndExit(WidgetListType.DUE_TODAY)
        }

    }

    /**
     * Rows are inflated with attachToRoot false and added by hand, each followed by its divider,
     * so the container reads row, divider, row and so on. text is a string resource id.
     */
    private fun addSubItem(text: Int,
                           @DrawableRes res: Int,
                           showNextIcon: Boolean = true,
                           showDivider: Boolean = true,
                           onClick: () -> Unit) {
        layoutInflater.inflate(
            R.layout.settings_row_item,
            binding.listOptionsContainer,
            false
        ).also {
            binding.listOptionsContainer.addView(it)
            it.findViewById<TextView>(R.id.title).text = resources.getText(text)
            it.findViewById<ImageView>(R.id.image).setImageResource(res)
            it.findViewById<ImageView>(R.id.chevron_icon).visibility = if (showNextIcon) View.VISIBLE else View.GONE

            if (showDivider) {
                val divider = View(this)
                divider.layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    (1 * resources.displayMetrics.density).toInt() // Convert dp to pixels
                )
                divider.setBackgroundColor(ContextCompat.getColor(this, R.color.gray5))
                binding.listOptionsContainer.addView(divider)
            }

            it.setOnClickListener { onClick() }
        }
    }

    private fun navigateToFilterSelection(type: WidgetListType) {
        // filter_type carries the enum name, and the widget type extra is forwarded unchanged so
        // the next screen can pick its default config.
        val intent = Intent(this, FilterSelectionActivity::class.java).apply {
            putExtra("filter_type", type.name)
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            putExtra("com.telnerel.widget.AppWidget.type", getIntent().getStringExtra("com.telnerel.widget.AppWidget.type"))
        }
        // Request code 1 is the one onActivityResult checks.
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only result code 1 for request 1 closes this screen; any other result, such as backing
        // out, returns to this list.
        if (requestCode == 1 && resultCode == 1) {
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Keeps the saved config or a type-based default, sets the list type and clears
     * filterItem, since these choices take no filter.
     */
    private fun updateConfigAndExit(type: WidgetListType) {
        getSharedPreferences("com.telnerel.widget.AppWidget", Context.MODE_PRIVATE)
            .getString("com.telnerel.widget.AppWidget.pref_$appWidgetId", null)
            ?.let { Gson().fromJson(it, TaskListWidgetConfig::class.java) }
            .let { config ->
                config ?: TaskListWidgetConfig.defaultFor(intent.getStringExtra("com.telnerel.widget.AppWidget.type"))
            }
            .copy(listType = type, filterItem = null)
            .let { newConfig ->
                getSharedPreferences("com.telnerel.widget.AppWidget", Context.MODE_PRIVATE)
                    .edit()
                    .putString("com.telnerel.widget.AppWidget.pref_$appWidgetId", Gson().toJson(newConfig))
                    .apply()
                // apply() writes in the background, so finish runs without waiting for the
                // preferences write to land.
                finish()
            }
    }
}
