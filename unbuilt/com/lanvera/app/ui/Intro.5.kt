package com.lanvera.app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanvera.app.domain.t
import kotlin.math.abs
import kotlin.math.min

/**
 * One onboarding page: a self-drawn scene (single canvas) above a headline. [away] is the
 * signed distance from resting — drives the slide and fade; [turn], [arrive] and [away] are
 * handed to the scene.
 */
@Composable
fun IntroPage(
    page: Int,
    turn: () -> Float,
    arrive: () -> Float,
    away: () -> Float
) {
    val dark = isSystemInDarkTheme()
    // Every page other than 0 gets the second title and the grow scene.
    val title = t(if (page == 0) "Sell" else "Grow")
    Column(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer {
                // Slide and fade with the distance from the resting position.
                translationX = -away() * 90.dp.toPx()
                // The clamp keeps alpha between 0 and 1. At away = ±0.5 the page is half faded,
                // and from ±1 onward it is fully transparent.
                alpha = 1f - abs(away()).coerceIn(0f, 1f)
            },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // One Canvas for the entire scene: a 360×350 design area, uniformly scaled to fit and centered.
        val designW = 360f
        val designH = 350f
        Canvas(
            modifier = Modifier
                .width(360.dp)
                .height(350.dp)
                .clip(RoundedCornerShape(30.dp))
        ) {
            // Uniform scale keeps the scene's proportions. At 300×700 px, s = min(300/360,
            // 700/350) = 0.833, so the drawn area is 300×291.7 px.
            val s = min(this.size.width / designW, this.size.height / designH)
            // Translate is applied before scale, so tx and ty are plain pixels. At 300×700 px, tx
            // = 0 and ty ≈ 204, which centers the scaled area.
            withTransform({
                val tx = (this.size.width - designW * s) / 2f
                val ty = (this.size.height - designH * s) / 2f
                translate(tx, ty)
                scale(s, s, Offset.Zero)
            }) {
                if (page == 0) {
                    sellScene(turn(), arrive(), away(), dark)
                } else {
                    growScene(turn(), arrive(), away(), dark)
                }
            }
        }
        Spacer(Modifier.height(20.dp))
        Text(
            title,
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .padding(horizontal = 28.dp)
                .semantics { heading() }
        )
    }
}

/** A small shaded label card: an icon tile (a shop, or a four-point star) beside two text bars. */
private fun DrawScope.tag(x: Float, y: Float, brush: Brush, dark: Boolean, shop: Boolean) {
    // Each call paints over the previous one, so the card must follow the shade and each icon must
    // follow its tile.
    shade(x, y, 108f, 58f, 16f, dark)
    rr(x, y, 108f, 58f, 16f, Color.White)
    rr(x + 10f, y + 11f, 36f, 36f, 12f, brush)
    if (shop) {
        // The body (19..37) and the roof (15..41) both center on the tile's middle at x + 28.
        rr(x + 19f, y + 27f, 18f, 12f, 2f, Color.White)
        drawPath(shape(x + 18, y + 19, x + 38, y + 19, x + 41, y + 27, x + 15, y + 27), Color.White)
    } else {
        val p = Path().apply {
            // The star is centered on the tile at (28, 29). Its outer points lie 11 from the
            // center and its inner corners 3.5 from it on each axis.
            moveTo(x + 28, y + 18); lineTo(x + 31.5f, y + 25.5f); lineTo(x + 39, y + 29); lineTo(x + 31.5f, y + 32.5f)
            lineTo(x + 28, y + 40); lineTo(x + 24.5f, y + 32.5f); lineTo(x + 17, y + 29); lineTo(x + 24.5f, y + 25.5f); close()
        }
        drawPath(p, Color.White)
    }
    rr(x + 54, y + 18, 42f, 7f, 3f, Color(0xFF1B2B5E))
    rr(x + 54, y + 32, 28f, 6f, 3f, line)
}

/**
 * Onboarding backdrop: a soft gradient plate with a wave-shaped lower edge that eases as [at]
 * moves from 0 to 1. The value is read in the draw phase.
 */
@Composable
fun IntroBackdrop(
    at: () -> Float
) {
    val a = MaterialTheme.colorScheme.primaryContainer
    val b = MaterialTheme.colorScheme.secondaryContainer
    Canvas(modifier = Modifier.fillMaxSize()) {
        val t = at().coerceIn(0f, 1f)
        val w = size.width
        val h = size.height
        // The edge moves from 50% to 56% of the height. With h = 1000, the right end goes from 380
        // to 620 and the left end from 540 to 440 as t goes from 0 to 1.
        val edge = h * (0.50f + 0.06f * t)
        val wave = Path().apply {
            moveTo(0f, 0f); lineTo(w, 0f); lineTo(w, edge - h * 0.12f + t * h * 0.18f)
            cubicTo(w * 0.70f, edge + h * (0.10f - 0.22f * t), w * 0.35f, edge - h * (0.10f - 0.24f * t), 0f, edge + h * (0.04f - 0.16f * t))
            close()
        }
        drawPath(
            wave,
            Brush.verticalGradient(listOf(lerp(a, b, t), lerp(a, b, t).copy(alpha = 0.35f)), startY = 0f, endY = edge + h * 0.10f)
        )
    }
}
