package com.lanvera.app.pdf

import com.lanvera.app.domain.Template

class PageRenderer(private val doc: PrintDoc, private val design: Design, private val template: Template) : Pages {

    /** A text style: size, colour, weight and letter-spacing. */
    private class Type(val size: Float, val color: Int = -15328725, val bold: Boolean = false, val spacing: Float = 0f)

    /** Margins. The bottom one leaves room for what sits at the foot of the page. */
    private val left = 42f
    private val right = 595f - 42f
    /**
     * Page height 842 less 50 and a reserve for each footer part present. Signatures plus one note
     * gives 842 - 50 - 78 - 44 = 670.
     */
    private val bottom: Float = run {
        var extra = 0f
        if (design.signatures.isNotEmpty()) extra += 78f
        if (design.links.isNotEmpty()) extra += 24f
        if (design.codes.isNotEmpty()) extra += 70f
        if (design.stamp != null) extra += 84f
        extra += 44f * design.notes.size
        if (doc.ink) extra += 18f
        842f - 50 - extra
    }

    /** The two ends of this document's colour band. */
    private val fillFrom = design.accent
    private val fillTo = design.accentTo ?: ExportColor.lift(design.accent, 0.32f)

    /** The branded look beyond the template, possibly absent. */
    private val studio: Studio? = template.studio
    private val art: StudioArt? = if (StudioArt.active(template)) fillFrom.studioArt(fillTo, studio!!.motif) else null

    private val pages = mutableListOf<MutableList<Mark>>()
    private var y = 42f

    /** True while a multi-page items table is being drawn. */
    private var inTable = false
    /** Top of the current growing panel, or -1 when not in one. */
    private var cardAt = -1

    /** Logo scale, taken from the design. */
    private val BIG = 0.72f + 1.28f * design.logoScale.coerceIn(0, 100) / 100f
}
