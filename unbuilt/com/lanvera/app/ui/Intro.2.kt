/*
 * Lays out one intro page as a full-size column: a canvas that takes the leftover height and picks
 * one of four scenes from the page index plus the arrive and away offsets, then a scrollable text
 * block capped at 260dp holding that page's title and words. The three float lambdas are called
 * inside draw and layer blocks, so their values are read while drawing rather than at composition.
 * page must be a valid index into both titles and words.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

// One intro page: an animated canvas above a scrolling column with the page's title and text.
@Composable
fun IntroPage(
    page: Int,
    turn: () -> Float,
    arrive: () -> Float,
    away: () -> Float,
) {
    Column(
        Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Read once per composition; it switches the colours, the scene scale and the wash amounts
        // below.
        val dark = LocalDark.current
        // The drawing takes all the height the text column leaves free.
        Canvas(Modifier.fillMaxWidth().weight(1f)) {
            val w = size.width
            val h = size.height

            // Five columns spread from 14% to 86% of the width; with w = 1000 the gap is 720 / 4 =
            // 180, so the columns sit at 140, 320, 500, 680 and 860.
            val cols = 5
            val leftX = w * 0.14f
            val rightX = w * 0.86f
            val cx = (w * 0.5f).roundToInt()
            val topY = h * 0.10f
            val gap = (rightX - leftX) / (cols - 1)

            // which of the four scenes to draw for the current position
            val phase = (page + arrive() + away()) * 0.5f
            // Two page steps map to one scene: page 3 at rest gives 1.5, which rounds up to 2;
            // page 7 with offsets 0.4 and 0.2 gives 3.8, which rounds to 4; mod keeps the result
            // in 0..3.
            val stage = (phase.roundToInt().mod(4))

            // For example, h = 500 gives 210 in the light theme and 199.5 in the dark one.
            val s = h * 0.42f * (if (dark) 0.95f else 1f)
            val botY = h * 0.72f

            // Both washes are zero in the light theme.
            val mainWash = if (dark) 0.24f else 0f
            val secWash = if (dark) 0.50f else 0f

            // The trailing lambda receives a scene index: the current stage gets turn(), and every
            // other index gets style of the two offsets.
            draw(
                stage = stage,
                ink = if (dark) Mist else Ink,
                teal = if (dark) TealOn else Brand.teal,
                paper = Paper,
                mainWash = mainWash,
                secWash = secWash,
                amber = Amber,
                topY = topY,
                cols = cols,
                leftX = leftX,
                gap = gap,
                cx = cx,
                botY = botY,
                s = s,
                dark = dark,
            ) { if (it == stage) turn() else style(arrive(), away()) }
        }
        Column(
            Modifier
                .heightIn(max = 260.dp)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 28.dp)
                .graphicsLayer {
                    // read inside the layer block so the fade follows the page without recomposing
                    alpha = 1f - away()
                },
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Marked as a heading for accessibility services.
            Text(titles[page], style = MaterialTheme.typography.headlineMedium,
                 textAlign = TextAlign.Center,
                 modifier = Modifier.semantics { heading() })
            Text(words[page], style = MaterialTheme.typography.bodyLarge,
                 color = MaterialTheme.colorScheme.onSurfaceVariant,
                 textAlign = TextAlign.Center)
        }
    }
}
