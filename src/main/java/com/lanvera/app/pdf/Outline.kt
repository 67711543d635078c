package com.lanvera.app.pdf

/** A filled shape as a list of path operations in page points. */
class Outline {
    /** One outline verb: M = move to, L = line to, C = cubic curve (two controls, an end point),
     *  Z = close the contour. */
    class Op(val kind: Char, vararg val at: Float)

    /**
     * Kept in the order added; each builder returns this for chaining.
     */
    val ops = mutableListOf<Op>()

    fun move(x: Float, y: Float) = apply { ops += Op('M', x, y) }
    fun line(x: Float, y: Float) = apply { ops += Op('L', x, y) }
    fun curve(ax: Float, ay: Float, bx: Float, by: Float, x: Float, y: Float) =
        apply { ops += Op('C', ax, ay, bx, by, x, y) }
    fun close() = apply { ops += Op('Z') }

    /** A copy scaled by [k] about the origin and shifted by ([dx], [dy]). */
    fun moved(k: Float, dx: Float, dy: Float): Outline {
        val out = Outline()
        // Even indexes are x and odd are y; with k 2 and dx 10, x 3 becomes 16. Z has no points.
        for (o in ops) out.ops += Op(o.kind,
            *FloatArray(o.at.size) { i -> o.at[i] * k + if (i % 2 == 0) dx else dy })
        return out
    }

    companion object {
        /**
         * Quarter-circle cubic constant: each control sits K times the radius from its tangent
         * point.
         */
        private const val K = 0.5523f

        /** A straight-sided shape through the points (x, y, x, y, ...). */
        fun polygon(vararg p: Float): Outline {
            // Points are x,y pairs; the first starts the contour and close returns to it.
            val out = Outline().move(p[0], p[1])
            var i = 2
            while (i < p.size) { out.line(p[i], p[i + 1]); i += 2 }
            return out.close()
        }

        /** A rounded rectangle, the radius capped to half the short side. */
        fun box(l: Float, t: Float, r: Float, b: Float, radius: Float = 0f): Outline {
            // A 100×40 box asking radius 30 gets 20; zero or less gives square corners.
            val c = minOf(radius, minOf((r - l) / 2, (b - t) / 2))
            if (c <= 0f) return polygon(l, t, r, t, r, b, l, b)
            // control-point offset from each corner for a quarter-circle cubic
            val k = c * (1 - K)
            // Starts after the top-left corner and runs clockwise with y pointing down.
            return Outline().move(l + c, t).line(r - c, t)
                .curve(r - k, t, r, t + k, r, t + c).line(r, b - c)
                .curve(r, b - k, r - k, b, r - c, b).line(l + c, b)
                .curve(l + k, b, l, b - k, l, b - c).line(l, t + c)
                .curve(l, t + k, l + k, t, l + c, t).close()
        }

        /** A circle at (x, y) of radius [r], four cubics. */
        fun circle(x: Float, y: Float, r: Float): Outline = box(x - r, y - r, x + r, y + r, r)
    }
}
