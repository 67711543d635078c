/*
 * Renders signature strokes into an ARGB bitmap. Strokes of fewer than two numbers are dropped,
 * the box around all points is padded by 1.5 pen widths, and the result is scaled so its longer
 * side is 480 px, then drawn as smoothed anti-aliased paths. Returns null when no stroke is left.
 */
package com.lanvera.app.share

import java.awt.BasicStroke
import java.awt.Color
import java.awt.RenderingHints
import java.awt.geom.Path2D
import java.awt.image.BufferedImage
import kotlin.math.max

/**
 * The signature as a bitmap, drawn from the pad's own points.
 *
 * Each stroke is a flat array of x, y pairs. Round caps and joins; the color
 * keeps its alpha.
 */
object Ink {
    fun draw(strokes: List<FloatArray>, pen: Float, color: Int): BufferedImage? {
        val lines = strokes.filter { it.size > 1 }
        if (lines.isEmpty()) return null
        val xs = lines.flatMap {
            listOf(
                it.filterIndexed { i, _ ->
                    i % 2 == 0
                }
            )
        }.flatten()
        val ys = lines.flatMap { s ->
            s.withIndex().filter { it.index % 2 == 1 }.map { it.value }
        }
        val pad = pen * 1.5f
        val x0 = xs.min() - pad
        val y0 = ys.min() - pad
        val w = xs.max() + pad - x0
        val h = ys.max() + pad - y0
        // Scale so the longer side comes out at 480 px.
        val k = 480f / max(w, max(h, 0.12f))
        val img = BufferedImage((w * k).toInt().coerceAtLeast(1), (h * k).toInt().coerceAtLeast(1),
            BufferedImage.TYPE_INT_ARGB)
        val g = img.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        g.color = Color(color, true)
        g.stroke = BasicStroke(pen * k, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND)
        fun px(s: FloatArray, i: Int) = Pair((s[i] - x0) * k, (s[i + 1] - y0) * k)
        for (s in lines) {
            val p = Path2D.Float()
            val (sx, sy) = px(s, 0)
            p.moveTo(sx, sy)
            // A lone point gets a 0.1-px segment so the round cap has something to paint.
            if (s.size == 2) p.lineTo(sx + 0.1f, sy)
            else {
                var lx = sx; var ly = sy
                var i = 2
                while (i < s.size) {
                    val (x, y) = px(s, i)
                    // Each sample acts as a control point and the curve ends midway to the next,
                    // so segments join smoothly.
                    p.quadTo(lx, ly, (lx + x) / 2, (ly + y) / 2)
                    lx = x; ly = y; i += 2
                }
                p.lineTo(lx, ly)
            }
            g.draw(p)
        }
        g.dispose()
        return img
    }
}
