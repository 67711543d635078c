/*
 * Lays out a label and its figure on one row. ValueRow builds two Text children and hands them to
 * ValueRowMeasurePolicy. The policy measures the figure first, gives the label whatever width is
 * left, and centres both vertically within the taller child's height. It reads the children by
 * position, label first and figure second, so their order in ValueRow must stay as it is.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import kotlin.math.max

private object ValueRowMeasurePolicy : MeasurePolicy {

    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val name = measurables[0]
        val figure = measurables[1]
        val wide = constraints.maxWidth
        // The figure takes up to two thirds, the name gets the rest less a 12dp gap
        val figurePlaceable = figure.measure(constraints.copy(minWidth = 0, maxWidth = wide * 2 / 3))
        // Example at 300 px wide and density 1: the figure may take up to 200. A 150-wide figure
        // leaves 300 - 150 - 12 = 138 for the label, and coerceAtLeast keeps that width from going
        // negative.
        val namePlaceable = name.measure(
            constraints.copy(minWidth = 0, maxWidth = (wide - figurePlaceable.width - 12.dp.roundToPx()).coerceAtLeast(0))
        )
        val tall = max(namePlaceable.height, figurePlaceable.height)

        return layout(wide, tall) {
            // The label sits at x 0 and the figure flush right, each offset by half its height
            // difference. placeRelative mirrors both in right-to-left layouts.
            namePlaceable.placeRelative(0, (tall - namePlaceable.height) / 2)
            figurePlaceable.placeRelative(wide - figurePlaceable.width, (tall - figurePlaceable.height) / 2)
        }
    }
}

/** A name on the left and its figure on the right; [bold] (or [emphasize]) sets a total apart. */
@Composable
fun ValueRow(label: String, value: String, bold: Boolean = false, emphasize: Boolean = false) {
    val strong = bold || emphasize
    val style = if (strong) MaterialTheme.typography.titleMedium else MaterialTheme.typography.bodyMedium
    Layout(
        {
            Text(label, style = style, color = if (strong) Color.Unspecified else MaterialTheme.colorScheme.onSurfaceVariant)
            Text(value, style = style.merge(Figures), fontWeight = if (strong) FontWeight.Bold else FontWeight.Medium, textAlign = TextAlign.End)
        },
        Modifier.fillMaxWidth().padding(vertical = 4.dp),
        ValueRowMeasurePolicy,
    )
}
