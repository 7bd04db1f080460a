package com.telnerel.widget.calendar

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import com.telnerel.widget.theme.VSpace
import com.telnerel.widget.theme.VariableColor
import com.telnerel.widget.theme.variableBackground

/**
 * The hour line beside an hour label, lowered to the middle of the label's 10 sp text.
 */
@Composable
fun LinedLabelRow(drawLine: Boolean) {
    Column(modifier = GlanceModifier.fillMaxWidth()) {
        VSpace(6.dp)
        if (drawLine) {
            Box(
                modifier = GlanceModifier.fillMaxWidth().height(1.dp)
                    .variableBackground(VariableColor.borderTertiary)
            ) { }
        }
    }
}
