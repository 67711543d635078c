package com.lanvera.app.domain

import kotlin.math.sqrt

/**
 * Removes a logo's own flat background and frames what is left tightly.
 *
 * If at least half of the border pixels are already transparent the image is only trimmed.
 * Otherwise, when most of the border is close to its median colour, the background is
 * flood-filled away from the border and the rim pixels next to it are softened. If the fill
 * clears too little or nearly everything, the image is kept as it was.
 */
object Cutout {

    class Result(val pixels: IntArray, val width: Int, val height: Int, val cleared: Boolean)

    /** Apply cutout to an ARGB pixel buffer of [w] by [h]. */
    fun apply(source: IntArray, w: Int, h: Int): Result {
        require(source.size == w * h)
        /**
         * Below 3 in either side there is no inner area, so a plain copy is returned, marked not
         * cleared.
         */
        if (w < 3 || h < 3) return Result(source.copyOf(), w, h, false)

        val px = source.copyOf()
        /**
         * Each border pixel is listed once: full top and bottom rows, side columns without
         * corners. For 4 by 3 that is 8 + 2 = 10.
         */
        val edge = ArrayList<Int>(2 * (w + h))
        for (x in 0 until w) { edge.add(x); edge.add((h - 1) * w + x) }
        for (y in 1 until h - 1) { edge.add(y * w); edge.add(y * w + w - 1) }

        /**
         * Alpha below 128 counts as transparent; half the border or more means trimming only.
         */
        var cleared = edge.count { alpha(px[it]) < 128 } * 2 >= edge.size
        if (!cleared) {
            val bg = median(edge.map { px[it] })
            // The fill is tried only when at least 60% of the border lies within HARD of the
            // median.
            val onePlain = edge.count { dist(px[it], bg) <= HARD } >= edge.size * 0.6
            if (!onePlain || !clear(px, w, h, edge, bg)) System.arraycopy(source, 0, px, 0, px.size)
            else cleared = true
        }

        return trim(px, w, h, cleared)
    }

    /** Flood from the border and soften the rim; false (and no change) if the cleared share is implausible. */
    private fun clear(px: IntArray, w: Int, h: Int, edge: List<Int>, bg: Int): Boolean {
        val gone = BooleanArray(px.size)
        // Each pixel enters the queue at most once because gone is set first, so px.size slots
        // always suffice.
        val queue = IntArray(px.size)
        var head = 0
        var tail = 0
        fun visit(j: Int) {
            // Transparent pixels measure 999, so the fill never crosses them.
            if (gone[j] || dist(px[j], bg) > HARD) return
            gone[j] = true
            queue[tail++] = j
        }
        edge.forEach(::visit)
        while (head < tail) {
            val i = queue[head++]
            val x = i % w
            val y = i / w
            if (x > 0) visit(i - 1)
            if (x < w - 1) visit(i + 1)
            if (y > 0) visit(i - w)
            if (y < h - 1) visit(i + w)
        }

        val share = tail.toDouble() / px.size
        // Under 1% or over 98.5% cleared counts as failure, and px is still untouched at this
        // point.
        if (share < 0.01 || share > 0.985) return false

        val br = (bg shr 16) and 0xff
        val bgG = (bg shr 8) and 0xff
        val bb = bg and 0xff
        val out = px.copyOf()
        for (i in px.indices) {
            if (gone[i]) {
                out[i] = 0
                continue
            }
            val x = i % w
            val y = i / w
            val rim = (x > 0 && gone[i - 1]) || (x < w - 1 && gone[i + 1]) ||
                (y > 0 && gone[i - w]) || (y < h - 1 && gone[i + w])
            val d = dist(px[i], bg)
            if (!rim || d >= SOFT) continue
            // Fully transparent by HARD, fully kept by SOFT; un-blend the kept pixels' matte.
            val a = ((d - HARD) / (SOFT - HARD)).coerceIn(0.15, 1.0)
            val p = px[i]
            out[i] = ((alpha(p) * a).toInt() shl 24) or
                (lift(a, (p shr 16) and 0xff, br) shl 16) or
                (lift(a, (p shr 8) and 0xff, bgG) shl 8) or
                lift(a, p and 0xff, bb)
        }
        System.arraycopy(out, 0, px, 0, px.size) // the caller's buffer is updated in place
        return true
    }

    /** Tight bounds around alpha, 3% margin. Images without transparency are returned untrimmed. */
    private fun trim(px: IntArray, w: Int, h: Int, transparent: Boolean): Result {
        if (!transparent) return Result(px, w, h, false)
        var l = w; var t = h; var r = -1; var b = -1
        for (y in 0 until h) for (x in 0 until w)
            // Alpha above 12 counts as content.
            if (alpha(px[y * w + x]) > 12) {
                if (x < l) l = x
                if (x > r) r = x
                if (y < t) t = y
                if (y > b) b = y
            }
        if (r < 0) return Result(px, w, h, true) // nothing opaque: leave it
        // The margin is 3% of the longer side plus one. For a 100-pixel span that is 3 + 1 = 4,
        // clamped to the image.
        val pad = (maxOf(r - l, b - t) * 0.03).toInt() + 1
        l = maxOf(0, l - pad); t = maxOf(0, t - pad); r = minOf(w - 1, r + pad); b = minOf(h - 1, b + pad)
        val nw = r - l + 1
        val nh = b - t + 1
        if (nw == w && nh == h) return Result(px, w, h, true)
        val out = IntArray(nw * nh)
        for (y in 0 until nh) System.arraycopy(px, (y + t) * w + l, out, y * nw, nw)
        return Result(out, nw, nh, true)
    }

    private const val HARD = 46.0
    private const val SOFT = 130.0

    private fun alpha(p: Int) = (p ushr 24) and 0xff

    private fun dist(p: Int, q: Int): Double {
        val r = ((p shr 16) and 0xff) - ((q shr 16) and 0xff)
        val g = ((p shr 8) and 0xff) - ((q shr 8) and 0xff)
        val b = (p and 0xff) - (q and 0xff)
        return if (alpha(p) < 128) 999.0 else sqrt((r * r + g * g + b * b).toDouble())
    }

    private fun median(ps: List<Int>): Int {
        // Each channel takes its own median, so the result may match no border pixel; it is always
        // opaque.
        fun mid(shift: Int) = ps.map { (it shr shift) and 0xff }.sorted()[ps.size / 2]
        return (0xff shl 24) or (mid(16) shl 16) or (mid(8) shl 8) or mid(0)
    }

    /**
     * Solves c = a*x + (1 - a)*b for x. With a = 0.5, c = 200 and b = 255 that gives 145.
     */
    private fun lift(a: Double, c: Int, b: Int) = ((c - b * (1 - a)) / a).toInt().coerceIn(0, 255)
}
