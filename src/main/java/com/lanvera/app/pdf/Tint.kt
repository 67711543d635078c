package com.lanvera.app.pdf

import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Colour helpers: a hex colour parsed to pixels, and text colours derived
 * from the colour they sit on.
 *
 * Luminance and contrast follow the WCAG 2.1 definitions.
 */
object Tint {
    /**
     * -0x1 is 0xFFFFFFFF as a signed Int, so every channel, alpha included, is 255.
     */
    const val WHITE = -0x1
    const val INK = -15328725  // #161A2B

    /** Parse "#RRGGBB", falling back to a fixed blue when the value is not valid hex. */
    fun parse(hex: String): Int {
        val h = hex.removePrefix("#")
        // OR-ing in 0xFF shl 24 makes the result opaque. Any length other than six, such as
        // three-digit or eight-digit forms, takes the fallback.
        return if (h.length == 6) h.toIntOrNull(16)?.let { it or (0xFF shl 24) } ?: 0xFF0027B0.toInt()
        else 0xFF0027B0.toInt()
    }

    /** Linear blend [share] ∈ 0..1 of [b] into [a], per channel. */
    fun mix(a: Int, b: Int, share: Float): Int {
        // Adding 0.5 rounds to nearest, so blending 0 and 255 at share 0.5 gives 127.5 + 0.5,
        // which is 128.
        fun ch(x: Int, y: Int, s: Int) =
            (((x shr s and 0xFF) * (1 - share)) + (y shr s and 0xFF) * share + 0.5f)
                .toInt().coerceIn(0, 255) shl s
        // Alpha is always forced opaque and the inputs' alpha bytes are ignored.
        return (0xFF shl 24) or ch(a, b, 16) or ch(a, b, 8) or ch(a, b, 0)
    }

    /** WCAG relative luminance of sRGB [c]. */
    private fun luminance(c: Int): Double {
        fun lin(s: Int): Double {
            val v = (c shr s and 0xFF) / 255.0
            return if (v <= 0.04045) v / 12.92 else ((v + 0.055) / 1.055).pow(2.4)
        }
        return 0.2126 * lin(16) + 0.7152 * lin(8) + 0.0722 * lin(0)
    }

    /** WCAG contrast ratio in 1..21 between two opaque colours. */
    fun contrast(a: Int, b: Int): Double {
        val (hi, lo) = luminance(a).let { x -> luminance(b).let { y -> if (x > y) x to y else y to x } }
        // Ordering by luminance makes argument order irrelevant. White on black gives 1.05 / 0.05
        // = 21, and equal colours give 1.
        return (hi + 0.05) / (lo + 0.05)
    }

    /** Unweighted RGB distance between two colours. */
    fun apart(a: Int, b: Int): Double =
        sqrt(listOf(16, 8, 0).sumOf { s ->
            ((a shr s and 0xFF) - (b shr s and 0xFF)).toDouble().pow(2)
        })

    /**
     * The text colour that reads on a solid fill of [fill]: white when it
     * reaches 3.4:1 against the fill, otherwise ink.
     */
    fun textOn(fill: Int): Int =
        if (contrast(fill, WHITE) >= 3.4) WHITE else INK

    /**
     * A fill that holds [text] at 4.5:1: [fill] blended in steps of 1/20
     * toward black or white, whichever lies away from the text.
     */
    fun backing(fill: Int, text: Int): Int {
        // Text that contrasts less with white than with ink is light, so the fill darkens toward
        // black; otherwise it lightens toward white.
        val toward = if (contrast(text, WHITE) < contrast(text, INK)) 0xFF000000.toInt() else WHITE
        // Step 0 is the fill itself, so a fill already at 4.5:1 comes back unchanged; step 20 is
        // pure black or white.
        return (0..20).map { mix(fill, toward, it / 20f) }
            .first { contrast(it, text) >= 4.5 }
    }

    /**
     * The fill nearest [end] on its way to [start] that holds [text] at 4.5:1,
     * or [start] itself when no step before it does.
     */
    fun towards(end: Int, start: Int, text: Int): Int =
        (0..20).map { mix(end, start, it / 20f) }
            .first { contrast(it, text) >= 4.5 || it == start }

    /** A fill based on [c] that holds white lettering at 4.5:1. */
    fun lettering(c: Int): Int = backing(c, WHITE)
}
