package com.lanvera.app.pdf

/** A [Measure] answering from the fonts in [Faces]. */
class PaintMeasure : Measure {

    /**
     * Uses the same font choice as drawing, including Ebrima and fallbacks.
     */
    override fun width(text: String, size: Float, bold: Boolean, serif: Boolean): Float =
        Faces.width(text, size, bold, serif)
}
