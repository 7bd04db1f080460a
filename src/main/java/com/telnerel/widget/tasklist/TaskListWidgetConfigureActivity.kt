/*
 * Lets the user set up a task list widget and hands the result back to the launcher. onCreate
 * reads the widget id from the launching intent and wires each control either to a copy of the
 * in-memory config or to a sub-screen. onResume reloads the config stored under that id in shared
 * preferences, and updateUI shows it. The config is written back before either sub-screen opens
 * and again on submit, so this screen and the sub-screens work through the stored copy. Submit
 * then broadcasts an update for this one widget id to TaskListWidget and returns RESULT_OK with
 * that id.
 */
package com.telnerel.widget.tasklist

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.telnerel.databinding.SortOrderDialogBinding
import com.telnerel.databinding.TaskListWidgetConfigureBinding
import com.google.gson.Gson

class TaskListWidgetConfigureActivity : AppCompatActivity() {

    private lateinit var binding: TaskListWidgetConfigureBinding
    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent carries no id extra, and the preference
     * key and the result are then built from that value.
     */
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    /**
     * Only a starting value: onResume replaces it before the screen is shown, with the saved
     * config or with this same default.
     */
    private var config = TaskListWidgetConfig.defaultTaskList

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Backing out before submit leaves the widget unplaced.
        setResult(RESULT_CANCELED)

        intent.extras?.let {
            appWidgetId = it.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        }

        binding = TaskListWidgetConfigureBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.settingsListType.setOnClickListener {
            openSubScreen(Intent(this, ListTypeSelectionActivity::class.java))
        }
        binding.settingsFilterItem.setOnClickListener {
            // The list type's enum name comes from the in-memory config at the moment of the
            // click, and openSubScreen saves that same config before starting the sub-screen.
            openSubScreen(Intent(this, FilterSelectionActivity::class.java).putExtra("filter_type", config.listType.name))
        }
        binding.settingsSortOrder.setOnClickListener { showSortOrderDialog() }
        // Each switch replaces config with a changed copy and nothing is saved here. updateUI sets
        // these switches from config, so any listener it fires writes back the value config
        // already holds.
        binding.showDayDividersSwitch.setOnCheckedChangeListener { _, checked -> config = config.copy(showDayDividers = checked) }
        binding.showTaskDurationSwitch.setOnCheckedChangeListener { _, checked -> config = config.copy(showTaskDuration = checked) }
        binding.notesCreatedByOthersSwitch.setOnCheckedChangeListener { _, checked -> config = config.copy(showNotesCreatedByOthers = checked) }
        binding.submitButton.setOnClickListener { submit() }
    }

    /**
     * The sub-screens write the list type and filter into the saved config, so it is read again
     * whenever this screen comes back.
     */
    override fun onResume() {
        super.onResume()
        // The key is the shared prefix plus "pref_" and the widget id, e.g. widget 42 reads
        // "com.telnerel.widget.AppWidget.pref_42", the same key saveConfig writes. A missing entry
        // falls back to defaultTaskList.
        config = getSharedPreferences("com.telnerel.widget.AppWidget", Context.MODE_PRIVATE)
            .getString("com.telnerel.widget.AppWidget.pref_$appWidgetId", null)
            ?.let { Gson().fromJson(it, TaskListWidgetConfig::class.java) }
            ?: TaskListWidgetConfig.defaultTaskList
        // Runs after the reload so the controls show the stored values, including what a
        // sub-screen just saved.
        updateUI()
    }

    private fun updateUI() {
        binding.listTypeText.text = config.listType.displayName
        // Only the TAG, NOTE and SHORTCUT list types show the filter row; every other type hides
        // it.
        binding.settingsFilterItem.visibility = when (config.listType) {
            WidgetListType.TAG, WidgetListType.NOTE, WidgetListType.SHORTCUT -> View.VISIBLE
            else -> View.GONE
        }
        binding.filterItemTitle.text = config.listType.displayName
        // With no filter chosen yet, the value is shown empty.
        binding.filterItemValue.text = config.filterItem?.displayText ?: ""
        binding.sortOrderText.text = config.sortOrder.displayName
        binding.showDayDividersSwitch.isChecked = config.showDayDividers
        binding.showTaskDurationSwitch.isChecked = config.showTaskDuration
        binding.notesCreatedByOthersSwitch.isChecked = config.showNotesCreatedByOthers
    }

    /**
     * Saves the choices made here first, since the sub-screen builds on the saved config.
     */
    private fun openSubScreen(intent: Intent) {
        saveConfig()
        startActivity(intent.apply {
            // The sub-screen gets the id that names the saved entry, along with the "task_list"
            // widget type.
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            putExtra("com.telnerel.widget.AppWidget.type", "task_list")
        })
    }

    private fun showSortOrderDialog() {
        val dialogBinding = SortOrderDialogBinding.inflate(layoutInflater)
        // Adds one radio button per SortOrder except UNKNOWN, in enum order. The tag holds the
        // enum itself, so the Done handler reads the choice back without mapping the text.
        SortOrder.entries.filter { it != SortOrder.UNKNOWN }.forEach { sortOrder ->
            dialogBinding.sortOrderItemsContainer.addView(RadioButton(this).apply {
                // Each button needs its own id, because the container reports the checked button
                // by id. The button for the current order starts checked; with an UNKNOWN order,
                // none does.
                id = View.generateViewId()
                text = sortOrder.displayName
                tag = sortOrder
                isChecked = sortOrder == config.sortOrder
            })
        }
        val dialog = AlertDialog.Builder(this).setView(dialogBinding.root).create()
        dialogBinding.cancelButton.setOnClickListener { dialog.dismiss() }
        dialogBinding.doneButton.setOnClickListener {
            // Nothing checked keeps the current order.
            dialogBinding.root.findViewById<RadioButton>(dialogBinding.sortOrderItemsContainer.checkedRadioButtonId)?.let {
                // The new order stays in memory only until the next save. Cancel dismisses without
                // touching config.
                config = config.copy(sortOrder = it.tag as SortOrder)
                updateUI()
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun saveConfig() {
        // Uses the same key that onResume reads. apply writes to disk later, but the in-memory
        // preferences already hold the new value, so a sub-screen in the same process reads it at
        // once.
        getSharedPreferences("com.telnerel.widget.AppWidget", Context.MODE_PRIVATE)
            .edit()
            .putString("com.telnerel.widget.AppWidget.pref_$appWidgetId", Gson().toJson(config))
            .apply()
    }

    private fun submit() {
        saveConfig()
        // An explicit broadcast to TaskListWidget for this widget id only. The "task_list" type
        // extra makes WidgetUtils.getAppIdsForUpdate return the ids only for that type.
        sendBroadcast(Intent(this, TaskListWidget::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(appWidgetId))
            putExtra("com.telnerel.widget.AppWidget.type", "task_list")
        })
        // RESULT_OK with the id replaces the RESULT_CANCELED set in onCreate, so the launcher
        // keeps the widget.
        setResult(RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
        finish()
    }
}
