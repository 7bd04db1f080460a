/*
 * Gives the Glance widgets a shared look. VariableColor pairs a day and a night colour and turns
 * into a Glance ColorProvider; backgrounds and Label text take that provider, so both follow night
 * mode. Label wraps Glance Text with the widgets' default size, colour and line limit. HSpace and
 * VSpace are fixed-size spacers for the gaps in rows and columns.
 */
package com.telnerel.widget.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.background
import androidx.glance.layout.Spacer
import androidx.glance.layout.height
import androidx.glance.layout.width
import androidx.glance.text.FontStyle
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

/**
 * A colour with a day and a night value; Glance picks one by the system night mode.
 */
data class VariableColor(val day: Color, val night: Color) {
    /**
     * Both colours get the same alpha, replacing whatever alpha they had. For example,
     * withAlpha(0.5f) on an opaque pair makes both values half transparent.
     */
    fun withAlpha(alpha: Float): VariableColor =
        VariableColor(day.copy(alpha = alpha), night.copy(alpha = alpha))

    /**
     * The fully qualified name picks Glance's day/night factory, unlike toFixedProvider, which
     * builds a single-colour provider.
     */
    fun toProvider(): ColorProvider = androidx.glance.color.ColorProvider(day = day, night = night)

    companion object {
        val textLowContrast = VariableColor(Color(0xFF7A7A80), Color(0xFF9A9AA0))
        val textMediumContrast = VariableColor(Color(0xFF505058), Color(0xFFC0C0C8))
        val textHighContrast = VariableColor(Color(0xFF1C1C1E), Color(0xFFF2F2F7))
        val textErrorHighContrast = VariableColor(Color(0xFFC62828), Color(0xFFFF6B6B))
        val darkRed = VariableColor(Color(0xFFB00020), Color(0xFFE57373))
        val borderTertiary = VariableColor(Color(0xFFD0D0D5), Color(0xFF48484A))
    }
}

/**
 * The same colour by day and by night.
 */
fun Color.toVariableColor(): VariableColor = VariableColor(this, this)

/**
 * One colour whatever the night mode.
 */
fun toFixedProvider(color: Color): ColorProvider = ColorProvider(color)

fun GlanceModifier.variableBackground(color: VariableColor): GlanceModifier = background(color.toProvider())

/**
 * Text in the widgets' type scale. Callers that pass no colour sit on the dark header, so the
 * default is the night text colour.
 */
@Composable
fun Label(
    text: String,
    size: TextUnit = 12.sp,
    color: VariableColor = VariableColor.textHighContrast.night.toVariableColor(),
    textAlign: TextAlign? = null,
    style: FontStyle? = null,
    fontWeight: FontWeight? = null,
    maxLines: Int = Int.MAX_VALUE,
    modifier: GlanceModifier = GlanceModifier,
) {
    // Null weight, style or alignment leave Text's own defaults. The default maxLines of
    // Int.MAX_VALUE means text is never cut by line count.
    Text(
        text = text,
        modifier = modifier,
        style = TextStyle(
            color = color.toProvider(),
            fontSize = size,
            fontWeight = fontWeight,
            fontStyle = style,
            textAlign = textAlign,
        ),
        maxLines = maxLines,
    )
}

@Composable
fun HSpace(width: Dp) {
    // Sets only the width, so the spacer adds horizontal room in a row.
    Spacer(GlanceModifier.width(width))
}

@Composable
fun VSpace(height: Dp) {
    // Sets only the height, for vertical room in a column.
    Spacer(GlanceModifier.height(height))
}
