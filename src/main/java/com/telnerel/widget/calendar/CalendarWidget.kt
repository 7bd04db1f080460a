/*
 * Renders a Glance calendar widget. Each time content is provided, it reads the stored
 * CalendarWidgetConfig, builds a CalendarWidgetViewModel and passes it to CalendarWidgetView. The
 * view model combines the widget size, the configured domain's tasks from TaskListProvider, and
 * external calendar events and tag info from the database, which is opened and closed within the
 * same call.
 */
package com.telnerel.widget.calendar

import android.content.Context
import android.content.res.Configuration
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.currentState
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.telnerel.widget.Database
import com.telnerel.widget.ExternalCalendarEvent
import com.telnerel.widget.Task
import com.telnerel.widget.TaskDomain
import com.telnerel.widget.tasklist.TaskListProvider
import kotlinx.coroutines.runBlocking
import org.joda.time.LocalDateTime

open class CalendarWidget : GlanceAppWidget() {

    override val stateDefinition = CalendarWidgetStateDefinition

    /**
     * Exact mode makes Glance compose for the precise size the launcher reports, not for a set of
     * predeclared sizes.
     */
    override val sizeMode: SizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            val widgetConfig = currentState<CalendarWidgetConfig>()
            CalendarWidgetView(calendarWidgetViewModel(context, id, widgetConfig))
        }
    }

    protected fun calendarWidgetViewModel(
        context: Context,
        id: GlanceId,
        widgetConfig: CalendarWidgetConfig
    ): CalendarWidgetViewModel {
        val isPortrait =
            context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        // Blocks until the sizes are read. Portrait takes the first reported size and landscape
        // takes the last; an empty list falls back to 340×326 dp.
        val size: DpSize =
            runBlocking {
                GlanceAppWidgetManager(context).getAppWidgetSizes(id)
            }.run {
                (if (isPortrait) {
                    firstOrNull()
                } else {
                    lastOrNull()
                }) ?: DpSize(340.dp, 326.dp)
            }

        // With no configured domain, the task list is empty and no lookup is made.
        val tasks = widgetConfig.calendarDomain?.let { domainId ->
            TaskListProvider.getTasksForDomain(context, domainId)
        } ?: emptyList()

        val database = Database.open(context)

        // Null when the database fails to open or no domain matches the configured uuid; external
        // events are then skipped.
        val calendarDomain: TaskDomain? =
            database?.calendarDomainSettings?.taskDomains?.firstOrNull { it.uuid == widgetConfig.calendarDomain }

        val tagInfo = database?.tags ?: mapOf()

        val externalEvents: List<Task> = if (calendarDomain != null)
            (database?.getExternalEvents(calendarDomain)
                ?.map(ExternalCalendarEvent::toTask) ?: emptyList())
        else
            emptyList()

        // Closed before the model is built, so everything the model needs must already have been
        // read.
        database?.close()
        return CalendarWidgetViewModel(
            now = LocalDateTime.now(),
            widgetConfig = widgetConfig,
            allTasks = tasks + externalEvents,
            calendarDomain = calendarDomain,
            size = size,
            tagInfo = tagInfo
        )
    }
}
