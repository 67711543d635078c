package com.lanvera.app.pdf

/** Measures a run of text in the page's font. */
interface Measure {
    /** The width of [text] at [size], in the font [bold] and [serif] pick. */
    fun width(text: String, size: Float, bold: Boolean, serif: Boolean): Float
}
