package com.lanvera.app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import kotlin.math.abs
import kotlin.math.cos

private val line   = Color(0xFF15357A)

private fun DrawScope.sheet(x: Float, y: Float, w: Float, h: Float, mode: Int, dark: Boolean) {
    // The shadow is drawn before the white card so the card covers all but its edge.
    shade(x, y, w, h, 12f, dark)
    rr(x, y, w, h, 12f, Color.White)
    if (mode == 0) {
        // The clip keeps only the top 34% of the rounded gradient card, so the header has rounded
        // top corners and a square bottom.
        clipRect(x, y, x + w, y + h * .34f) {
            rr(x, y, w, h, 12f, Brush.linearGradient(
                listOf(Brand.royal, Brand.azure), Offset(x, y), Offset(x + w, y + h * .3f)))
            // The wave is filled down to .35h, just past the .34h clip, so no gap shows under it.
            drawPath(Path().apply {
                moveTo(x, y + h * .31f)
                cubicTo(x + w * .35f, y + h * .18f, x + w * .6f, y + h * .42f, x + w, y + h * .24f)
                lineTo(x + w, y + h * .35f)
                lineTo(x, y + h * .35f)
                close()
            }, Color.White)
        }
    } else if (mode == 1) {
        clipRect(x, y, x + w * .27f, y + h) {
            // Боковая полоса с вертикальным градиентом
            rr(x, y, w, h, 12f, Brush.verticalGradient(
                listOf(Brand.mint, Brand.deepTeal), y, y + h))
        }
    } else {
        rr(x + 10f, y + 12f, w - 20f, 5f, 2f, Brand.teal)
        rr(x + 10f, y + 20f, (w - 20f) * .5f, 3f, 1f, Brand.royal)
    }
    // In mode 1 the text starts at .36w, clear of the side stripe that ends at .27w.
    val l = x + if (mode == 1) w * .36f else w * .1f
    val r = x + w * .9f
    val top = y + h * if (mode == 0) .43f else .24f
    repeat(4) { i ->
        rr(l, top + i * h * .1f, (r - l) * (.62f - .08f * (i % 3)), h * .032f, 3f, line)
        rr(l + (r - l) * .82f, top + i * h * .1f, (r - l) * .18f, h * .032f, 3f, Brand.sky)
    }
    rr(l + (r - l) * .42f, top + h * .415f, (r - l) * .58f, h * .085f, 5f,
        if (mode == 1) Brand.deepTeal else Brand.royal)
    if (mode == 0) {
        drawCircle(Color.White, w * .075f, Offset(x + w * .18f, y + h * .12f))
        rr(x + w * .52f, y + h * .085f, w * .36f, h * .045f, 4f, Color.White)
    }
}

private fun DrawScope.parcel(x: Float, y: Float, s: Float) {
    drawPath(shape(x, y + s * .28f, x + s * .5f, y + s * .5f, x + s * .5f, y + s * 1.05f, x, y + s * .8f), Brand.blue)
    drawPath(shape(x + s, y + s * .28f, x + s * .5f, y + s * .5f, x + s * .5f, y + s * 1.05f, x + s, y + s * .8f), Brand.royal)
    drawPath(shape(x + s * .5f, y + s * .06f, x + s, y + s * .28f, x + s * .5f, y + s * .5f, x, y + s * .28f), Brand.azure)
    drawPath(shape(x + s * .25f, y + s * .17f, x + s * .36f, y + s * .12f, x + s * .86f, y + s * .34f, x + s * .75f, y + s * .39f), Brand.mint)
    drawPath(shape(x + s * .75f, y + s * .39f, x + s * .86f, y + s * .34f, x + s * .86f, y + s * .54f, x + s * .75f, y + s * .59f), Brand.teal)
}

// Кисть: ручка сверху, кольцо и пучок щетины снизу, в квадрате со стороной s.
private fun DrawScope.paintbrush(x: Float, y: Float, s: Float) {
    // Ручка с вертикальным градиентом.
    val handle = shape(
        x + s * .42f, y,
        x + s * .58f, y,
        x + s * .55f, y + s * .50f,
        x + s * .45f, y + s * .50f,
    )
    drawPath(handle, Brush.verticalGradient(
        listOf(Brand.royal, Brand.blue), startY = y, endY = y + s * .50f))
    // Колечко у основания щетины.
    rr(x + s * .39f, y + s * .48f, s * .22f, s * .14f, 3f, Brand.sky)
    // Пучок щетины.
    val bristles = Path().apply {
        moveTo(x + s * .38f, y + s * .62f)
        cubicTo(x + s * .26f, y + s * .80f, x + s * .42f, y + s * .88f, x + s * .40f, y + s)
        cubicTo(x + s * .62f, y + s * .95f, x + s * .72f, y + s * .78f, x + s * .62f, y + s * .62f)
        close()
    }
    drawPath(bristles, Brush.verticalGradient(
        listOf(Brand.mint, Brand.deepTeal), startY = y + s * .60f, endY = y + s))
}

private fun DrawScope.coin(x: Float, y: Float, r: Float, spin: Float) {
    // abs(cos) keeps w between .35r and r, so the coin narrows but never vanishes. For r = 20,
    // spin = 0 gives w = 20 and spin = π/2 gives w = 7.
    val w = r * (.35f + .65f * abs(cos(spin)))   // лёгкое 3D-вращение на лицевой оси
    // The dark oval is drawn first and shifted 2 px right and 1.5 px down, so it shows as an edge
    // behind the face.
    drawOval(Brand.deepTeal, Offset(x - w + 2f, y - r + 1.5f), Size(w * 2f, r * 2f))
    drawOval(Brush.linearGradient(listOf(Brand.mint, Brand.teal), Offset(x - w, y - r), Offset(x + w, y + r)),
        Offset(x - w, y - r), Size(w * 2f, r * 2f))
    drawOval(Color.White.copy(alpha = .75f), Offset(x - w * .62f, y - r * .62f),
        Size(w * 1.24f, r * 1.24f), style = androidx.compose.ui.graphics.drawscope.Stroke(width = r * .13f))
}
