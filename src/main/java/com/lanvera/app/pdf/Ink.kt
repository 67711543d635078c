package com.lanvera.app.pdf

/** An ink to fill with: a flat color, or a blend from one color to another between two points. */
class Ink(
    /** The starting color. */
    val from: Int,
    /** The ending color; equal to [from] for a flat ink. */
    val to: Int = from,
    /** The points the blend runs between, in page space. */
    val x0: Float = 0f, val y0: Float = 0f, val x1: Float = 0f, val y1: Float = 0f,
) {
    /**
     * Only a blended ink uses the points; a flat ink ignores them.
     */
    val blended get() = from != to
}
