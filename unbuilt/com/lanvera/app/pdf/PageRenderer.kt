package com.lanvera.app.pdf

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.lanvera.app.domain.Family
import com.lanvera.app.domain.Template

class PageRenderer(
    private val doc: PrintDoc,
    private val design: Design,
    /** Measures how wide a string is drawn in a given size and weight. */
    private val measure: Measure = PaintMeasure(),
) : Pages {

    private val template = design.template
    private val studio: Studio? = Studio.of(template)
    private val compact = template.family == Family.COMPACT
    private val serif = template.family == Family.CLASSIC
    private val body = if (compact) 8.5f else 9.5f

    // Where the text column starts for each design.
    private val left: Float = when (template) {
        Template.MODERN_SIDEBAR -> 204f
        Template.CLASSIC_FRAME -> 62f
        Template.COMPACT_STRIPE -> 52f
        Template.PRO_EDGE -> 60f
        Template.PRO_PETAL -> 68f
        else -> studio?.left ?: 44f
    }

    private val right: Float = when (template) {
        Template.CLASSIC_FRAME -> 533f
        Template.PRO_EDGE -> 539f
        else -> 551f
    }

    /**
     * A positive studio foot reserves a band at the page bottom, and the footer sits 12pt above
     * it: foot 30 gives 842 - 30 - 12 = 800. A zero or missing foot gives 814.
     */
    private val footerAt: Float = when (template) {
        Template.CLASSIC_FRAME -> 798f
        Template.PRO_PETAL -> 788f
        Template.MODERN_WAVE -> 784f
        Template.PRO_ANGLE, Template.PRO_SUMMIT -> 796f
        Template.PRO_FLOAT -> 806f
        Template.PRO_FOLD -> 806f
        else -> studio?.foot?.takeIf { it > 0f }?.let { 842f - it - 12f } ?: 814f
    }

    private val footLeft: Float = when (template) {
        Template.MODERN_PRISM -> 130f
        Template.PRO_CORNER -> 238f
        else -> studio?.footLeft ?: left
    }

    private val footRight: Float = when (template) {
        Template.PRO_SWOOSH -> 417f
        else -> studio?.footRight ?: right
    }

    private val noteType = Type(8f, MUTED)
    /**
     * A blank note takes no footer space; otherwise it wraps to the footer width and keeps at most
     * three lines.
     */
    private val footNote = if (design.note.isBlank()) emptyList() else
        wrapped(design.note, noteType, footRight - footLeft).take(3)
    private val footRows = contactRows()
    /**
     * Each note line takes 11pt and each contact row 16pt, plus 8pt padding only when either
     * exists: two note lines and one row give 22 + 16 + 8 = 46.
     */
    private val footHigh = footNote.size * 11f +
        footRows.size * 16f + if (footNote.isEmpty() && footRows.isEmpty()) 0f else 8f
    // The lowest point content may reach: the design's own limit, above the footer block,
    // and above the studio's floor.
    private val bottom: Float = minOf(
        when (template) {
            Template.CLASSIC_FRAME -> 776f
            Template.MODERN_WAVE -> 762f
            Template.PRO_CORNER -> 734f
            Template.MODERN_CARDS -> 788f
            Template.PRO_SWOOSH -> 776f
            else -> footerAt - 16f
        },
        footerAt - 12f - footHigh,
        842f - (studio?.floor ?: 0f),
    )

    private var y = 0f

    // The header treatment each design uses.
    private enum class Head { FILL, TINT, RULES, GRID, BAR, CELLS, CARD, PILL, TWO, BARE, SLANT, DUO, BLEND, ACCENT }

    private val head = when (template) {
        Template.COMPACT_STRIPE, Template.MODERN_CARDS -> Head.TINT
        Template.PRO_PETAL -> Head.PILL
        Template.MODERN_WAVE, Template.MODERN_PRISM, Template.MODERN, Template.COMPACT_SPLIT, -> Head.FILL
        Template.PRO_ANGLE, Template.PRO_SUMMIT, Template.PRO_FOLD, Template.PRO_SWOOSH -> Head.BAR
        Template.PRO_FLOAT -> Head.CARD
        Template.PRO_CORNER -> Head.CELLS
        Template.CLASSIC_LEDGER, Template.COMPACT_GRID -> Head.GRID
        Template.PRO_SWELL -> Head.TWO
        Template.PRO_AURORA -> Head.TINT
        Template.PRO_BLOOM -> Head.BARE
        else -> when (studio?.bar) {
            // No studio and no listed template means plain rules.
            null -> Head.RULES
            Studio.Bar.FILL, Studio.Bar.BLEED -> Head.FILL
            Studio.Bar.PILL -> Head.PILL
            Studio.Bar.BAR -> Head.BAR
            Studio.Bar.CELLS -> Head.CELLS
            Studio.Bar.SLANT -> Head.SLANT
            Studio.Bar.DUO -> Head.DUO
            Studio.Bar.BARE -> Head.BARE
            Studio.Bar.BLEND -> Head.BLEND
            Studio.Bar.ACCENT, Studio.Bar.ACCENT_TOP -> Head.ACCENT
        }
    }
    private val zebra = template == Template.COMPACT_STRIPE || template == Template.MODERN_WAVE

    private val pro = template.family == Family.PRO || studio != null

    // Whether the table runs edge to edge across the paper.
    private val bleed = when (template) {
        Template.PRO_ANGLE, Template.PRO_SWOOSH, Template.PRO_FOLD, Template.PRO_SWELL -> true
        else -> studio?.bar == Studio.Bar.BLEED
    }

    /**
     * A bleeding table spans the full 0–595 paper width instead of the text column.
     */
    private val tableLeft = if (bleed) 0f else left
    private val tableRight = if (bleed) 595f else right
    private val numbered = template in listOf(
        Template.PRO_CORNER, Template.PRO_FLOAT, Template.PRO_SWOOSH, Template.PRO_AURORA,
        Template.PRO_FOLD,
    ) || studio?.numbered == true
    /**
     * The listed templates never fill the total. Otherwise it is filled unless a studio sum
     * outside these four is set.
     */
    private val filledTotal = template !in listOf(Template.CLASSIC_FRAME, Template.MODERN, Template.CLASSIC, Template.CLASSIC_MONOGRAM, Template.COMPACT) &&
        // Without a studio sum the total box is filled.
        (studio?.sum?.let { it in listOf(Studio.Sum.BAR, Studio.Sum.ACCENT, Studio.Sum.PILL, Studio.Sum.BLEND) } ?: true)
    private val accentTotal = template == Template.PRO_ANGLE || template == Template.PRO_SUMMIT ||
        template == Template.PRO_PETAL || template == Template.PRO_SWELL || studio?.sum == Studio.Sum.ACCENT
    private val stacked = template == Template.MODERN_SIDEBAR

    // Fixed anchors for the amount, price and quantity columns.
    private val amountAt = right - 8f
    /**
     * With right at 551 the anchors fall at 543 (amount), 462 (price) and 372 (quantity).
     */
    private val priceAt = right - 89f
    private val quantityAt = right - 179f
    /**
     * Splits the column at 54.5%: with left 44 and right 551 this is 44 + 507 × 0.545 ≈ 320.3.
     */
    private val half = left + (right - left) * 0.545f

    private val onFill = Tint.textOn(design.color)
    private val fillFrom = Tint.backing(design.color, onFill)
    private val fillTo = if (design.gradient) Tint.towards(design.accent, fillFrom, onFill) else fillFrom
    private val onAccent = Tint.textOn(design.accent)
    private val accentFill = Tint.backing(design.accent, onAccent)
    private val strong = Tint.lettering(design.color)
    private val accentLetter = Tint.lettering(design.accent)
    private val pale = Tint.mix(design.color, WHITE, 0.93f)
    private val paler = Tint.mix(design.color, WHITE, 0.96f)
    private val lift = Tint.mix(fillFrom, WHITE, 0.10f)
    /**
     * With a gradient, accent marks on the fill use the fill's text colour instead.
     */
    private val accentOnFill = if (design.gradient) onFill
        else Tint.backing(design.accent, fillFrom)
    private val art: StudioArt? = studio?.let { StudioArt(template, fillFrom, fillTo, design.accent) }

    private val pages = mutableListOf<MutableList<Mark>>()
    private var inTable = false
    private var sheet: Grid? = null
    private var tableTop = 0f
    private var tableAt = 0
    private var rowsTop = 0f
    private var cardAt = -1
    private var cardTop = 0f

    private val grid: BitMatrix by lazy {
        // One dot per cell, so the sheet scales this grid rather than the grid scaling the sheet.
        val hints = buildMap {
            put(EncodeHintType.MARGIN, 0)
            // Any character above ASCII switches the payload to UTF-8; pure ASCII keeps the
            // encoder's default character set.
            if (doc.verify.any { it.code >= 128 }) put(EncodeHintType.CHARACTER_SET, "UTF-8")
        }
        QRCodeWriter().encode(doc.verify, BarcodeFormat.QR_CODE, 1, 1, hints)
    }

    private val codeSize: Float by lazy {
        // An empty verify string gives no code and never forces grid, whose encoder rejects empty
        // contents. Otherwise the code takes 1.3pt per module with a 54pt floor: 33 modules give
        // 42.9, so 54; 45 modules give 58.5.
        if (doc.verify.isEmpty()) 0f else maxOf(54f, grid.width * 1.3f)
    }

    /**
     * layout() runs during construction, and Kotlin initializes properties in declaration order,
     * so anything it reads must be declared above this block.
     */
    init {
        layout()
    }

    private val BIG = 1.2f

    /**
     * Numbered rows shift the name 28pt right, but not while a sheet is active.
     */
    private val nameAt: Float
        get() = left + 8 + if (numbered && sheet == null) 28 else 0

    private fun gap(s: String, t: Type) = if (s.joined) 0f else t.spacing
    /**
     * Spacing is per em, added once per character: 10 characters at size 10 with spacing 0.05 add
     * 5pt. Strings for which joined holds get none.
     */
    private fun width(s: String, t: Type) = measure.width(s, t.size, t.bold, serif) + s.length * gap(s, t) * t.size
    private fun wrapped(s: String, t: Type, w: Float) = wrap(s, w) { width(it, t) }

    /**
     * Needs at least one page; with none, last() throws.
     */
    private fun add(m: Mark) {
        pages.last().add(m)
    }

    private fun text(s: String, x: Float, at: Float, t: Type) {
        // Empty text is not a mark.
        if (s.isEmpty()) return
        add(Mark.Words(s, x, at, t.size, t.color, t.bold, serif, gap(s, t)))
    }

    /**
     * x is the right edge of the drawn text.
     */
    private fun textRight(s: String, x: Float, at: Float, t: Type) =
        text(s, x - width(s, t), at, t)

    private fun textCentre(s: String, at: Float, t: Type, middle: Float = ((left + right) / 2f)) =
        text(s, middle - width(s, t) / 2f, at, t)

    private fun rule(at: Float, color: Int = RULE, weight: Float = .7f,
        from: Float = left, to: Float = right, dashed: Boolean = false) =
        add(Mark.Stroke(from, at, to, at, color, weight, dashed))

    /** A vertical rule. */
    private fun upright(x: Float, from: Float, to: Float, color: Int = RULE, weight: Float = .7f) =
        add(Mark.Stroke(x, from, x, to, color, weight))

    private fun box(l: Float, t: Float, r: Float, b: Float, color: Int, radius: Float = 0f) =
        add(Mark.Shape(Outline.box(l, t, r, b, radius), Ink(color)))

    /** A stroke box. */
    private fun border(l: Float, t: Float, r: Float, b: Float, color: Int, weight: Float = .7f, radius: Float = 0f) =
        add(Mark.Shape(Outline.box(l, t, r, b, radius), Ink(color), weight))

    private class Type(
        val size: Float,
        val color: Int = INK,
        val bold: Boolean = false,
        val spacing: Float = 0f,
    )

    companion object {
        /** Page size in points (A4). */
        const val WIDTH = 595
        const val HEIGHT = 842

        private const val W = 595f
        private const val H = 842f

        /** Fixed colours. */
        private const val INK = 0xFF161A2B.toInt()
        private const val MUTED = 0xFF565C73.toInt()
        private const val RULE = 0xFFD6D9E4.toInt()
        private const val GREY = 0xFFEEEFF2.toInt()
        private const val WHITE = 0xFFFFFFFF.toInt()

    }

    private var totalsTop = -1f
    private var totalsPage = 0

    override val pageCount get() = pages.size
    /**
     * Pages are indexed from 0; an index outside 0 until pageCount throws.
     */
    override fun marks(page: Int): List<Mark> = pages[page]
}
