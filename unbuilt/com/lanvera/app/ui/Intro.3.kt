package com.lanvera.app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/* ── Animated background ───────────────────────────────────────── */

@Composable
fun IntroBackdrop(at: () -> Float) {
    val a = MaterialTheme.colorScheme.primaryContainer
    val b = MaterialTheme.colorScheme.secondaryContainer
    Canvas(Modifier.fillMaxSize()) {
        // Reading the time inside the draw lambda means a changing value only redraws the canvas.
        // It does not recompose.
        val t = at()
        val w = size.width; val h = size.height; val d = minOf(w, h)
        fun blob(cx: Float, cy: Float, r: Float, c: Color, kx: Float, ky: Float, ph: Float, amp: Float) {
            // Each blob drifts on a sine/cosine orbit that completes one cycle per 1/kx (or 1/ky)
            // of t. Its swing is amp times the width or height.
            val x = cx * w + sin(t * 2 * PI.toFloat() * kx + ph) * w * amp
            val y = cy * h + cos(t * 2 * PI.toFloat() * ky + ph) * h * amp
            drawCircle(c, r * d, Offset(x, y), alpha = 0.7f)
        }
        blob(0.12f, 0.16f, 0.64f, a, 1.00f, 0.80f, 0.0f, 0.09f)
        blob(0.92f, 0.14f, 0.58f, b, 0.70f, 1.10f, 1.9f, 0.11f)
        blob(0.50f, 0.96f, 0.70f, a, 0.90f, 0.60f, 3.1f, 0.07f)
        blob(0.16f, 0.86f, 0.50f, b, 1.10f, 0.70f, 4.3f, 0.08f)
    }
}

private fun DrawScope.rr(x: Float, y: Float, w: Float, h: Float, r: Float, b: Brush, a: Float = 1f) =
    drawRoundRect(b, Offset(x, y), Size(w, h), CornerRadius(r), alpha = a)

private fun DrawScope.rr(x: Float, y: Float, w: Float, h: Float, r: Float, c: Color) =
    drawRoundRect(c, Offset(x, y), Size(w, h), CornerRadius(r))

/** Sombreado en escalones que simula una sombra. */
private fun DrawScope.shade(x: Float, y: Float, w: Float, h: Float, r: Float, dark: Boolean) {
    // Drawn largest-first so the smaller layers stack. The centre gets all five 0.035 layers,
    // about 0.16 combined alpha. The edges stay faint.
    for (i in 5 downTo 1) {
        rr(
            x - i * 1.5f, y + i * 2.5f, w + i * 3f, h + i * 1.5f, r + i * 1.5f,
            if (dark) Color.Black.copy(alpha = 0.035f * 1f) else Brand.royal.copy(alpha = 0.035f),
        )
    }
}

private fun shape(vararg v: Float): Path = Path().apply {
    // Values are read as x,y pairs, so the count must be even and at least two. Otherwise indexing
    // throws.
    moveTo(v[0], v[1]); var i = 2
    while (i < v.size) { lineTo(v[i], v[i + 1]); i += 2 }
    close()
}

/** Tilde mint con dibujo progresivo (k = 0..1). */
private fun DrawScope.tick(x: Float, y: Float, r: Float, k: Float = 1f) {
    drawCircle(Color.White, r * 1.18f, Offset(x, y))
    drawCircle(
        Brush.linearGradient(listOf(Brand.mint, Brand.deepTeal), Offset(x - r, y - r), Offset(x + r, y + r)),
        r, Offset(x, y),
    )
    val p = Path().apply {
        moveTo(x - r * .42f, y + r * .04f)
        lineTo(x - r * .10f, y + r * .36f)
        lineTo(x + r * .45f, y - r * .28f)
    }
    val pm = PathMeasure().apply { setPath(p, false) }
    val seg = Path()
    // k is clamped, so k=0 draws nothing and k=1 draws the full tick.
    pm.getSegment(0f, pm.length * k.coerceIn(0f, 1f), seg, true)
    drawPath(seg, Color.White, style = Stroke(r * .20f, cap = StrokeCap.Round, join = StrokeJoin.Round))
}
