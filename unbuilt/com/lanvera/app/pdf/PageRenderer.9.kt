/*
 * Resolves the look of a PrintDoc page and derives its fixed layout values. The design and
 * template come from the constructor, from the document's seed, or from the company and document
 * design. Fonts, margins, column positions and colours are then computed from them. Declaration
 * order matters, because template, head and colours read the design resolved above them.
 */
package com.lanvera.app.pdf

import com.lanvera.app.domain.Money
import com.lanvera.app.domain.Template
import com.lanvera.app.domain.t

class PageRenderer(doc: PrintDoc, template: Template? = null, design: Design? = null) : Pages {
    val doc = doc
    /**
     * A seed of 0 means the design is not generated, so the sender's company design is used.
     */
    val design = design ?:
        if (doc.seed != 0L)
            AutoDesign.calculate(doc.seed)
        else
            Company.design(doc.sender)
    val template = template ?: if (doc.seed != 0L)
        this.design.plate
    else
        Template.from(doc.design)
    /**
     * Studio settings exist only for a seeded, active studio. Otherwise they are null, and
     * striping, numbering and fill fall back to defaults.
     */
    val studio
        = doc.studio.takeIf { doc.seed != 0L && it.active }
    val compact = this@PageRenderer.template == Template.COMPACT_TICKET
    val body = if (compact) 10f else 12f
    val left = 56f
    val right = 539f
    private val head = Head.valueOf(Template.planFor(this@PageRenderer.template, studio?.fill).name)
    val zebra = doc.zebra || studio?.rows?.striping == true
    val pro = this@PageRenderer.template.isStudio
    /**
     * Studio templates with a visible head widen the table from 56–539 to 44–551.
     */
    val tableLeft = if (pro && head != Head.BARE) 44f else left
    val tableRight = if (pro && head != Head.BARE) 551f else right
    val numbered = studio?.extras?.numbering == true
    val stacked = doc.prices &&
            (this@PageRenderer.template == Template.COMPACT_TICKET || doc.density >= 3 || doc.classic)
    val amountAt = right
    /**
     * With right at 539, the price column sits at 487 when stacked, at 473 when classic, and at
     * 471 otherwise.
     */
    val priceAt =
        if (stacked) right - 52
        else if (doc.classic) right - 66
        else right - 68
    val quantityAt = if (doc.classic) right - 118 else right - 140

    private enum class Head { FILL, TINT, RULES, GRID, BAR, CELLS, CARD, PILL, TWO, BARE, SLANT, DUO, BLEND, ACCENT }
    private class Type(val size: Float, val color: Int = -15328725, val bold: Boolean = false, val spacing: Float = 0f)

    private val strong = if (pro) design.ink else Palette.INK
    private val accentLetter = design.accent.readableOn(Palette.WHITE)
    private val pale = design.softFill
    private val paler = Tint.mix(design.color, Palette.WHITE, 0.93f)
    /**
     * The vertical cursor and table state start at zero or null.
     */
    private var y = 0f
    private var inTable = false
    private var sheet: Grid? = null
    private var tableTop = 0f
    private var rowsTop = 0f
}
