package com.lanvera.app.ui

/** How thick the strokes draw. */
enum class Pen(val en: String, val width: Float) {
    /**
     * Widths rise in declaration order, so ordinal order matches thickness.
     */
    THIN("Thin", 0.007f),
    MEDIUM("Medium", 0.012f),
    THICK("Thick", 0.019f),
    ;
}
