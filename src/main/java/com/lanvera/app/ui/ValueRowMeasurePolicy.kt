package com.lanvera.app.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import kotlin.math.max

private object ValueRowMeasurePolicy : MeasurePolicy {

    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // Expects exactly two children, name then figure; fewer throws.
        val name = measurables[0]
        val figure = measurables[1]
        val wide = constraints.maxWidth
        // The figure takes up to two thirds, the name gets the rest less a 12dp gap
        val figurePlaceable = figure.measure(constraints.copy(minWidth = 0, maxWidth = wide * 2 / 3))
        val namePlaceable = name.measure(
            constraints.copy(minWidth = 0, maxWidth = (wide - figurePlaceable.width - 12.dp.roundToPx()).coerceAtLeast(0))
        )
        // Row is as tall as the taller child; both are centred vertically.
        val tall = max(namePlaceable.height, figurePlaceable.height)

        return layout(wide, tall) {
            namePlaceable.placeRelative(0, (tall - namePlaceable.height) / 2)
            // Right-aligned; placeRelative mirrors both children in right-to-left layouts.
            figurePlaceable.placeRelative(wide - figurePlaceable.width, (tall - figurePlaceable.height) / 2)
        }
    }
}
