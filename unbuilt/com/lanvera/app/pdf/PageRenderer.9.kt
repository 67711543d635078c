package com.lanvera.app.pdf

import com.lanvera.app.domain.Money
import com.lanvera.app.domain.Template
import com.lanvera.app.domain.t

class PageRenderer(doc: PrintDoc, template: Template? = null, design: Design? = null) : Pages {
    val doc = doc
    /**
     * A nonzero seed means the design is generated from that seed. Otherwise the sender's company
     * design is used.
     */
    val design = design ?:
        if (doc.seed != 0L)
            AutoDesign.calculate(doc.seed)
        else
            Company.design(doc.sender)
    /**
     * `this.design` is the resolved property. The constructor parameter of the same name may be
     * null, so it can't be used here.
     */
    val template = template ?: if (doc.seed != 0L)
        this.design.plate
    else
        Template.from(doc.design)
    val studio
        = doc.studio.takeIf { doc.seed != 0L && it.active }
    val compact = this@PageRenderer.template == Template.COMPACT_TICKET
    val body = if (compact) 10f else 12f
    val left = 56f
    val right = 539f
    /**
     * `valueOf` throws if the plan's name isn't one of the Head constants.
     */
    private val head = Head.valueOf(Template.planFor(this@PageRenderer.template, studio?.fill).name)
    val zebra = doc.zebra || studio?.rows?.striping == true
    val pro = this@PageRenderer.template.isStudio
    /**
     * Studio templates with a visible head widen the table 12pt past each margin (44..539+12).
     */
    val tableLeft = if (pro && head != Head.BARE) 44f else left
    val tableRight = if (pro && head != Head.BARE) 551f else right
    val numbered = studio?.extras?.numbering == true
    val stacked = doc.prices &&
            (this@PageRenderer.template == Template.COMPACT_TICKET || doc.density >= 3 || doc.classic)
    val amountAt = right
    /**
     * With right = 539 this gives 487 when stacked, 473 for classic and 471 otherwise.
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
    private var y = 0f
    private var inTable = false
    private var sheet: Grid? = null
    private var tableTop = 0f
    private var rowsTop = 0f

    private fun closeTable() {
        val cut = edges
        // the row-style family: how this invoice separates its lines at all
        when (studio?.rows) {
            Studio.Rows.GRID -> {
                cut.drop(1).dropLast(1).forEach { x -> upright(x.toFloat(), rowsTop, y, strong) }
                border(tableLeft, rowsTop, tableRight, y, strong)
            }
            // At least three edges are needed so that `cut.size - 3` is a valid index.
            Studio.Rows.TINTED_RULES -> if (cut.size > 2) {
                // tint the last two columns and the number column
                val band = -1118222
                closeTableTint(cut[cut.size - 3], cut[cut.size - 2] - 3, band)
                closeTableTint(cut[cut.size - 2], tableRight, band)
                // The number column is tinted only when rows are numbered and no custom grid sets
                // the columns.
                if (numbered && sheet == null) closeTableTint(tableLeft, cut[1] - 3, band)
            }
            Studio.Rows.NONE -> if (y > rowsTop + 4) {
                val card = Tint.mix(design.color, -1, 0.86f)
                closeTableTint(left, right, card, 14f)
            }
            else -> {}
        }
        when (this@PageRenderer.template) {
            Template.PRO_SUMMIT -> {
                cut.drop(1).dropLast(1).forEach { x -> upright(x.toFloat(), rowsTop, y) }
                border(left, rowsTop, right, y, -2696732)
            }
            Template.PRO_FOLD, Template.PRO_SWOOSH -> if (cut.size > 2) {
                closeTableTint(cut[1].toFloat(), cut[2].toFloat(), Tint.mix(design.color, -1, 0.87f))
                closeTableTint(cut[3].toFloat(), cut[4].toFloat(), Tint.mix(design.color, -1, 0.87f))
                closeTableTint(0f, 595f, paler)
            }
            Template.PRO_FLOAT, Template.PRO_BLOOM -> rule(y, strong, 0.8f)
            Template.PRO_ANGLE -> if (cut.size > 2) {
                closeTableTint(cut[1].toFloat(), cut[2].toFloat(), pale)
                closeTableTint(cut[3].toFloat(), cut[4].toFloat(), pale)
            }
            Template.PRO_EDGE -> rule(y, -15328725, 1.3f)
            else -> {}
        }
        if (head != Head.GRID) return
        val color = if (this@PageRenderer.template == Template.CLASSIC_LEDGER) strong else -2696732
        if (doc.prices && sheet == null) {
            // column separators
            listOf(quantityAt - 74, quantityAt + 7, priceAt + 7).forEach { x -> upright(x.toFloat(), tableTop, y, color, 0.7f) }
        }
        border(left, tableTop, right, y, strong, if (this@PageRenderer.template == Template.CLASSIC_LEDGER) 1f else 0.8f)
    }

    private fun rowBack(i: Int, top: Float, low: Float) {
        // Indexes are zero-based, so "odd" means the second, fourth and later rows.
        val odd = i % 2 == 1
        when (this@PageRenderer.template) {
            Template.PRO_SWELL -> if (odd) box(0f, top, 595f, low, pale)
            Template.PRO_PETAL -> if (odd) border(left, top, right, low, strong, 0.8f, 13f)
            Template.PRO_SUMMIT -> if (odd) box(left, top, right, low, pale)
            // Every column gets a cell. The 3pt gap on the right is dropped only for the column
            // that ends at tableRight.
            Template.PRO_CORNER -> edges.zipWithNext { l, r -> box(l.toFloat(), top + 3, (if (r == tableRight) r else r - 3).toFloat(), low, paler) }
            Template.PRO_AURORA -> if (odd) box(left, top, right, low, pale, 7f)
            else -> when (studio?.rows) {
                Studio.Rows.CARDS -> if (odd) box(tableLeft, top, tableRight, low, Tint.mix(design.color, -1, 0.86f))
                Studio.Rows.GROUPED -> box(
                    tableLeft, top, tableRight, low,
                    if (odd) -723465 else -1447186,
                    radius = if (this@PageRenderer.template == Template.STUDIO_EMBER) 8f else 0f,
                )
                // Cycles every four rows: row 0 is tinted, row 2 gets the accent wash, and rows 1
                // and 3 stay bare.
                Studio.Rows.SECTIONS -> when (i % 4) {
                    0 -> box(left, top, right, low, Tint.mix(design.color, -1, 0.75f))
                    2 -> {
                        val wash = Tint.mix(design.accent, -1, 0.6f)
                        // If the wash is too dark for the grey meta text (contrast below 3.2), a
                        // lighter accent mix is used instead.
                        box(left, top, right, low, if (Tint.contrast(wash, -11117453) < 3.2) Tint.mix(design.accent, -1, 0.75f) else wash)
                    }
                    else -> {}
                }
                else -> if (zebra && odd) box(left, top, right, low, paler)
            }
        }
    }

    private fun rowRule() {
        // studio overrides whatever the template asked for with its own decision
        studio?.let {
            when (it.rows) {
                Studio.Rows.GRID -> rule(y, strong, 0.7f)
                Studio.Rows.COLUMNS, Studio.Rows.RULES -> rule(y, -2696732, 0.7f, tableLeft, tableRight)
                Studio.Rows.TINTED_RULES -> rule(y, Tint.mix(design.color, -1, 0.45f), 0.9f)
                else -> {}
            }
            return
        }
        when (this@PageRenderer.template) {
            Template.PRO_FOLD -> rule(y, strong, 0.6f, 0f, 595f)
            Template.PRO_ANGLE -> rule(y, -2696732, 0.6f, 0f, 595f, dashed = true)
            else -> if (!zebra && !pro) rule(y, dashed = this@PageRenderer.template == Template.COMPACT_TICKET)
        }
    }

    private fun table() {
        room(70f)
        inTable = true
        tableHead()
        val name = Type(
            body,
            if (this@PageRenderer.template == Template.PRO_BLOOM) accentLetter else -15328725,
            true,
        )
        val meta = Type(body - 1, -11117453)
        val step = body * 1.35f
        val pad = if (compact) 4f else 7f
        // Left offsets cancel out, so w = quantityAt - 80 - nameAt. Stacked it is right - 106 -
        // nameAt, and without prices amountAt - 100 - nameAt.
        val w = (if (!doc.prices) amountAt - 100 - left
                else if (stacked) right - 106 - left - 8
                else quantityAt - 80 - left - 8) - (nameAt - left - 8)
        doc.items.forEachIndexed { i, it ->
            val qty = Money.quantity(it.quantityMilli) + if (it.unit.isBlank()) "" else " " + it.unit
            val rate = Money.format(it.unitPrice, doc.currency, false)
            val total = Money.format(it.net, doc.currency, false)
            val title = wrapped(it.name, name, w)
            val lines = buildList {
                if (stacked && doc.prices) add("$qty × $rate")
                if (it.code.isNotBlank()) add(t("Code {0}", it.code))
                if (it.description.isNotBlank()) add(it.description)
                if (it.discountBp > 0 && doc.prices) add(t("Less {0}% discount", Money.percent(it.discountBp)))
            }
            val detail = lines.flatMap { wrapped(it, meta, w) }
            // Example: pad 7, step 16.2 (body 12), one title line and two detail lines give 14 +
            // 48.6 = 62.6pt.
            val oneRow = pad * 2 + (title.size + detail.size) * step
            // Rows under 220pt are kept on one page. Taller rows only reserve padding plus three
            // lines and may split.
            room(if (oneRow < 220f) oneRow else pad + step * 3)
            // A background is drawn only for rows that were kept whole, since a split row's height
            // would span pages.
            if (oneRow < 220f) rowBack(i, y, y + oneRow)
            y += pad
            val top = y + body
            if (numbered) {
                text((i + 1).toString().padStart(2, '0'), left + 8, top, fit((i + 1).toString(), Type(body, -11117453), 18f))
            }
            if (!doc.prices) {
                textRight(qty, amountAt, top, fit(qty, Type(body, -15328725, true), 84f))
            } else if (!stacked) {
                textRight(qty, quantityAt, top, fit(qty, Type(body), 68f))
                textRight(rate, priceAt, top, fit(rate, Type(body), 78f))
            }
            if (doc.prices) {
                textRight(total, amountAt, top, fit(total, Type(body, -15328725, true), if (stacked) 90f else 72f))
            }
            // Checking room per line lets a tall row break between lines.
            title.forEach { line -> room(step); text(line, nameAt, y + body, name); y += step }
            detail.forEach { line -> room(step); text(line, nameAt, y + body, meta); y += step }
            y += pad
            rowRule()
        }
        inTable = false
        closeTable()
        if (zebra) rule(y, design.accent, 1f)
        y += 10f
    }

    private fun columns(s: Grid): List<Pair<Float, Float>> {
        val span = amountAt - left - 8
        var x = left + 8
        return s.shares.map { share ->
            val l = x
            x += (span * share).toFloat()
            // A gap of 8 is left after each column except one reaching amountAt. The 1pt tolerance
            // absorbs float rounding when shares sum to 1.
            l to (x - if (x < amountAt - 1) 8 else 0)
        }
    }

}
