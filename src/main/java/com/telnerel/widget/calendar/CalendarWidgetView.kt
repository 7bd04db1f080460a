/*
 * Draws a Glance calendar widget: a fixed-height header showing the view model's date and domain,
 * above a body row of equal-width day columns. Both composables read everything from one
 * CalendarWidgetViewModel. Taps on the header and on each column go to the calendar action the
 * view model builds for a time value, and the header's add button uses its separate add-task
 * action.
 */
package com.telnerel.widget.calendar

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.ImageProvider
import androidx.glance.Image
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.appwidget.appWidgetBackground
import androidx.glance.background
import androidx.glance.color.isNightMode
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight

import com.telnerel.R
import com.telnerel.widget.toFormatted
import com.telnerel.widget.theme.Label
import com.telnerel.widget.theme.VariableColor
import com.telnerel.widget.theme.toFixedProvider
import com.telnerel.widget.theme.toVariableColor

@Composable
fun CalendarWidgetView(
    viewModel: CalendarWidgetViewModel
) {
    // Each column becomes one Box in the body row, in list order; an empty list leaves the body
    // row with only its background.
    val columns = viewModel.columns
    val context = LocalContext.current


    GlanceTheme() {
        Column(GlanceModifier
            .fillMaxSize()
            .appWidgetBackground()
            .background(Color.Transparent)
        ) {
            CalendarHeaderView(viewModel)

            // fillMaxSize lets the body take the height left below the 56dp header. The body image
            // is chosen from context.isNightMode, so it switches between the day and night
            // drawables.
            Row(GlanceModifier.fillMaxSize()
                .background(ImageProvider(
                    if (context.isNightMode) R.drawable.widget_body_background_night
                    else R.drawable.widget_body_background_day
                ))
                .padding(horizontal = 5.dp)
                .padding(top = 5.dp)) {
                for (col in columns) {
                    // defaultWeight gives every column an equal share of the row; for example,
                    // seven columns each get a seventh of the width left after the 5dp side
                    // padding.
                    Box(
                        GlanceModifier
                            .defaultWeight()
                            .clickable(viewModel.getCalendarAction(col.startTime))
                    ) {
                        CalendarColumnView(viewModel, col)
                    }
                }
            }
        }
    }
}


@Composable
fun CalendarHeaderView(
    viewModel: CalendarWidgetViewModel
) {
    // The whole header opens the calendar action for viewModel.date, while the add button below
    // carries its own click action.
    Row(GlanceModifier
        .fillMaxWidth()
        .height(56.dp)
        .background(ImageProvider(R.drawable.widget_header_background))
        .padding(horizontal = 12.dp)
        .clickable(viewModel.getCalendarAction(viewModel.date))
        , verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            Label(
                text = viewModel.date.toFormatted("EEE, MMM d"),
                size = 16.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(GlanceModifier.height(3.dp))
            Row {
                // The icon tint and the domain label both use the night variant of
                // textMediumContrast in every mode.
                Image(
                    provider = ImageProvider(R.drawable.today_icon),
                    contentDescription = null,
                    modifier = GlanceModifier.size(14.dp),
                    colorFilter = ColorFilter.tint(toFixedProvider(VariableColor.textMediumContrast.night))
                )
                Spacer(GlanceModifier.width(5.dp))
                // A null domain shows "No domain"; otherwise the label is the domain name followed
                // by " calendar".
                Label(
                    text = viewModel.domain?.let { "${it.name} calendar" } ?: "No domain",
                    size = 11.sp,
                    color = VariableColor.textMediumContrast.night.toVariableColor()
                )
            }
        }
        // This weighted spacer pushes the add button to the right edge.
        Spacer(GlanceModifier.defaultWeight())
        Image(
            provider = ImageProvider(R.drawable.add_button_header),
            contentDescription = null,
            modifier = GlanceModifier
                .size(30.dp)
                .clickable(viewModel.addTaskAction),
        )
    }
}
