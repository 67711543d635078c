package com.lanvera.app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.sin

// Paints the growing scene. Each layer slides sideways by its own amount as the
// page goes away, so the layers separate with a parallax effect.
private fun DrawScope.growScene(turn: Float, arrive: Float, away: Float, dark: Boolean) {
    val bob = sin(turn) * 5
    // Fades the scene with paging and with arrival. For example, away 0.5 and arrive 1 give 0.5,
    // and any |away| of 1 or more gives 0.
    val here = (1 - abs(away)).coerceIn(0f, 1f) * arrive

    // soft glow behind the phone
    translate(left = -away * 60) {
        drawCircle(
            Brush.radialGradient(
                listOf(Brand.mint.copy(alpha = if (dark) 0.16f else 0.4f), Color.Transparent),
                Offset(180f, 175f), 170f
            ),
            radius = 170f,
            center = Offset(180f, 175f)
        )
    }

    // phone with a balance card, a growing bar chart and two list rows
    translate(-away * 70, bob * 0.4f) {
        shade(112f, 34f, 136f, 270f, 26f, dark)
        rr(112f, 34f, 136f, 270f, 26f, Color(0xFF0B1B4D))
        rr(118f, 40f, 124f, 258f, 21f, Color(0xFFF4F8FF))
        rr(162f, 46f, 36f, 7f, 4f, Color(0xFF0B1B4D))
        rr(
            126f, 62f, 108f, 62f, 12f,
            Brush.linearGradient(listOf(Brand.royal, Brand.azure), Offset(126f, 62f), Offset(234f, 124f))
        )
        rr(136f, 74f, 40f, 6f, 3f, Color.White.copy(alpha = 0.6f))
        rr(136f, 88f, 72f, 11f, 4f, Color.White)
        rr(136f, 107f, 26f, 5f, 3f, Brand.mint)

        val heights = listOf(22f, 34f, 28f, 46f, 60f, 82f)
        heights.forEachIndexed { i, h ->
            // later bars start growing a little after earlier ones
            val grow = (here * 1.6f - i * 0.12f).coerceIn(0f, 1f)
            rr(
                128f + i * 18, 226f - h * grow, 12f, h * grow, 4f,
                if (i == 5) Brush.verticalGradient(listOf(Brand.mint, Brand.deepTeal), 140f, 226f)
                else Brush.verticalGradient(listOf(Brand.azure, Brand.royal), 150f, 226f),
                if (i == 5) 1f else 0.45f + i * 0.08f
            )
        }

        for (i in 0 until 2) {
            drawCircle(if (i == 0) Brand.sky else Brand.mint, 8f, Offset(135f, 248f + i * 24))
            rr(149f, 243f + i * 24, 48f, 4f, 2f, Color(0xFF8FA6CF))
            rr(149f, 251f + i * 24, 30f, 4f, 2f, line)
            rr(214f, 245f + i * 24, 20f, 6f, 3f, Brand.royal)
        }
    }

    val route = Path().apply {
        moveTo(232f, 108f)
        cubicTo(330f, 130f, 345f, 40f, 268f, 22f)
        cubicTo(200f, 8f, 120f, -4f, 58f, 52f)
    }

    // dotted route with a paper plane travelling along it
    translate(left = -away * 200) {
        drawPath(
            route,
            Brand.azure.copy(alpha = 0.55f),
            style = Stroke(
                width = 2.4f,
                cap = StrokeCap.Round,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(1f, 8f), -turn * 12)
            )
        )
        // The route is left open so the measure doesn't count a closing segment back to the start.
        val m = PathMeasure().apply { setPath(route, false) }
        // The plane travels from 12% of the route to 95% (0.12 + 0.83) as here goes from 0 to 1,
        // so it never sits on either end.
        val far = m.length * (0.12f + 0.83f * here)
        val at = m.getPosition(far)
        val dir = m.getTangent(far)
        withTransform({
            translate(at.x, at.y + bob * 0.5f)
            // atan2 gives radians and rotate takes degrees, so the plane points along the path's
            // tangent.
            rotate(atan2(dir.y, dir.x) * 180 / PI.toFloat(), Offset.Zero)
            scale(1.25f, 1.25f, Offset.Zero)
        }) {
            drawPath(shape(26f, 0f, -18f, -17f, -9f, 0f), bold)
            drawPath(
                shape(26f, 0f, -9f, 0f, -18f, 17f),
                Brush.linearGradient(listOf(Brand.mint, Brand.deepTeal), Offset(-18f, 0f), Offset(26f, 17f))
            )
            drawPath(shape(26f, 0f, -9f, 0f, -12f, 9f), Brand.royal.copy(alpha = 0.55f))
        }
    }

    // Before arrival the tag sits 60px lower and rises into place as arrive reaches 1.
    translate(-away * 280, (1 - arrive) * 60 - bob) {
        tag(14f, 176f, bold, dark, true)
    }

    translate(-away * 340, (1 - arrive) * 80 + bob) {
        tag(
            238f, 212f,
            Brush.linearGradient(listOf(Brand.mint, Brand.deepTeal), Offset(238f, 212f), Offset(340f, 270f)),
            dark, false
        )
    }

    translate(left = -away * 420) {
        coin(56f, 132f + bob, 13f * arrive, turn)
        coin(310f, 168f - bob, 10f * arrive, turn + 1f)
    }

    // here * 2 - 1 maps here from 0..1 to -1..1.
    tick(112f - away * 220, 288f + bob * 0.5f, 22f * arrive, here * 2 - 1)
}
