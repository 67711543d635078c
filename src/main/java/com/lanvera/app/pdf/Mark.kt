package com.lanvera.app.pdf

/** One thing a page has on it, in page points. */
sealed interface Mark {
    /** Words laid at (x, y); [spacing] is added to the face's own advance. */
    class Words(
        val text: String, val x: Float, val y: Float, val size: Float,
        val color: Int, val bold: Boolean, val serif: Boolean, val spacing: Float = 0f,
    ) : Mark

    /** A line from (x0, y0) to (x1, y1) in `color`, at `weight` points, optionally dashed. */
    class Stroke(
        val x0: Float, val y0: Float, val x1: Float, val y1: Float,
        val color: Int, val weight: Float, val dashed: Boolean = false,
    ) : Mark

    /** A filled outline in [ink], with a `weight`. */
    class Shape(val outline: Outline, val ink: Ink, val weight: Float = 0f) : Mark

    /** A [pic] placed into l,t..r,b at [alpha]. */
    class Image(
        val pic: Pic, val l: Float, val t: Float, val r: Float, val b: Float, val alpha: Float = 1f,
    ) : Mark

    /** A stamp carrying [text] in [color]. */
    class Stamp(val text: String, val color: Int) : Mark
}
