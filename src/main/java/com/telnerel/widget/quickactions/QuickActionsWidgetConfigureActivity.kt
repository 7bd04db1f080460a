package com.telnerel.widget.quickactions

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.telnerel.R
import com.telnerel.databinding.QuickActionsWidgetConfigureBinding
import com.telnerel.widget.Database
import com.telnerel.widget.TaskDomain
import com.telnerel.widget.agenda.AgendaWidgetReceiver
import com.telnerel.widget.calendar.CalendarWidgetConfig
import com.telnerel.widget.calendar.CalendarWidgetReceiver
import com.telnerel.widget.toSeconds
import com.google.gson.Gson
import org.joda.time.LocalDateTime

/**
 * Settings screen of the quick actions, calendar and agenda widgets: the task domain, and for
 * calendar and agenda whether task durations show. The widget's provider tells which type it is.
 */
class QuickActionsWidgetConfigureActivity : AppCompatActivity() {

    private lateinit var binding: QuickActionsWidgetConfigureBinding
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    private var provider: ComponentName? = null
    private var taskDomains: List<TaskDomain> = listOf()
    private var calendarDomain: String? = null

    /** The widget type (PROJECT.md) of the widget's provider. */
    private val widgetType
        get() = when (provider?.className) {
            CalendarWidgetReceiver::class.java.name -> "calendar"
            AgendaWidgetReceiver::class.java.name -> "agenda"
            else -> "quick_actions"
        }

    private val isCalendarOrAgenda
        get() = widgetType != "quick_actions"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Backing out before submit leaves the launcher without the widget.
        setResult(RESULT_CANCELED)

        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        provider = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId)?.provider
        taskDomains = Database.open(this)?.use { it.calendarDomainSettings?.taskDomains } ?: listOf()

        binding = QuickActionsWidgetConfigureBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.showTaskDurationRow.visibility = if (isCalendarOrAgenda) View.VISIBLE else View.GONE
        binding.showTaskDurationSwitch.isChecked = CalendarWidgetConfig.default.showTaskDuration
        binding.calendarTaskDomain.setOnClickListener { showTaskDomainDialog() }
        binding.submitButton.setOnClickListener { submit() }
    }

    private fun showTaskDomainDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.quick_actions_task_domain)
            .setItems(taskDomains.map { it.name }.toTypedArray()) { _, which ->
                calendarDomain = taskDomains[which].uuid
                binding.taskDomainText.text = taskDomains[which].name
            }
            .show()
    }

    /**
     * Saves the config under the widget's preference key, has the widget redraw, and hands the
     * widget id back to the launcher.
     */
    private fun submit() {
        val config: Any = if (isCalendarOrAgenda)
            CalendarWidgetConfig(calendarDomain, binding.showTaskDurationSwitch.isChecked, LocalDateTime.now().toSeconds())
        else
            QuickActionsWidgetConfig(calendarDomain)
        getSharedPreferences("com.telnerel.widget.AppWidget", Context.MODE_PRIVATE)
            .edit()
            .putString("com.telnerel.widget.AppWidget.pref_$appWidgetId", Gson().toJson(config))
            .apply()

        // The type extra keeps the other widget types out, should the broadcast reach them.
        sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .setComponent(provider)
            .putExtra("com.telnerel.widget.AppWidget.type", widgetType)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(appWidgetId)))

        setResult(RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
        finish()
    }
}
