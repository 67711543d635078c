/*
 * Paints four translucent theme-colored circles that drift along sine and cosine paths across a
 * full-size canvas, reading the time from the lambda inside the draw block.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/* ── Animated background ───────────────────────────────────────── */

@Composable
fun IntroBackdrop(at: () -> Float) {
    val a = MaterialTheme.colorScheme.primaryContainer
    val b = MaterialTheme.colorScheme.secondaryContainer
    Canvas(Modifier.fillMaxSize()) {
        val t = at()
        val w = size.width; val h = size.height; val d = minOf(w, h)
        fun blob(cx: Float, cy: Float, r: Float, c: Color, kx: Float, ky: Float, ph: Float, amp: Float) {
            // Positions are fractions of width and height, and the radius is a fraction of the
            // shorter side; with t = 0.25, kx = 1 and ph = 0, sin gives 1, shifting x right by
            // amp·w.
            val x = cx * w + sin(t * 2 * PI.toFloat() * kx + ph) * w * amp
            val y = cy * h + cos(t * 2 * PI.toFloat() * ky + ph) * h * amp
            drawCircle(c, r * d, Offset(x, y), alpha = 0.7f)
        }
        // Differing phases and frequencies keep the four blobs out of step.
        blob(0.12f, 0.16f, 0.64f, a, 1.00f, 0.80f, 0.0f, 0.09f)
        blob(0.92f, 0.14f, 0.58f, b, 0.70f, 1.10f, 1.9f, 0.11f)
        blob(0.50f, 0.96f, 0.70f, a, 0.90f, 0.60f, 3.1f, 0.07f)
        blob(0.16f, 0.86f, 0.50f, b, 1.10f, 0.70f, 4.3f, 0.08f)
    }
}
