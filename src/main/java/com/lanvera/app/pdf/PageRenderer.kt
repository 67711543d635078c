/*
 * Turns a PrintDoc and a Design into A4 pages of drawing marks, one mutable mark list per page,
 * and serves them through the Pages interface. Construction runs layout(). It opens the first page
 * and draws the template's header, then the item table, sheets, totals with their QR code, text
 * blocks, signature, ticket slip and stamp, and last the footers, which need the final page count.
 * Every section shares the vertical cursor y and calls room() before drawing; on overflow
 * continuePage() closes any open table or card, starts a page with a running header and reopens
 * them. Backgrounds whose size is known only afterwards are inserted at a mark index saved
 * beforehand, so they paint beneath their content.
 */
package com.lanvera.app.pdf

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.lanvera.app.domain.Contact
import com.lanvera.app.domain.Family
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.Template
import com.lanvera.app.domain.Template.*
import com.lanvera.app.domain.t
import kotlin.math.max
import kotlin.math.min

/**
 * Lays out a [PrintDoc] into [Mark]s.
 *
 * Lays the document out as a list of pages, each a list of marks, appending to pages in place; the
 * head styles write to pages[0], so they run right after newPage opens it.
 *
 * Upisuje stranice PDF-a (A4, koordinate u točkama, 1 pt = 1/72 in).
 */
class PageRenderer(
    private val doc: PrintDoc,
    private val design: Design,
    /** Measures how wide a string is drawn in a given size and weight. */
    private val measure: Measure = PaintMeasure(),
) : Pages {

    /**
     * The studio is resolved once from the template. layout() dereferences it with !! for every
     * template that has no header method of its own, so such templates must resolve to a studio.
     */
    private val template = design.template
    private val studio: Studio? = Studio.of(template)
    /**
     * compact picks smaller type and tighter padding throughout. serif is passed to every
     * measurement and text mark, so measured widths match what is drawn.
     */
    private val compact = template.family == Family.COMPACT
    private val serif = template.family == Family.CLASSIC
    /**
     * Base point size for client details, facts, table rows, sheet cells and text blocks. Line
     * steps elsewhere are multiples of it, such as body * 1.35 for table rows.
     */
    private val body = if (compact) 8.5f else 9.5f

    // Where the text column starts for each design.
    private val left: Float = when (template) {
        // 204 clears the 178pt sidebar and its 4pt accent strip drawn in backdrop(). Templates
        // with no entry take the studio's left value, then 44pt.
        Template.MODERN_SIDEBAR -> 204f
        Template.CLASSIC_FRAME -> 62f
        Template.COMPACT_STRIPE -> 52f
        Template.PRO_EDGE -> 60f
        Template.PRO_PETAL -> 68f
        else -> studio?.left ?: 44f
    }

    /**
     * Right edge of the text column. The default 551 leaves the same 44pt margin on the right as
     * the default left edge leaves on the left.
     */
    private val right: Float = when (template) {
        Template.CLASSIC_FRAME -> 533f
        Template.PRO_EDGE -> 539f
        else -> 551f
    }

    /**
     * Baseline of the footer line on every page. A studio with a positive foot puts it 12pt above
     * that band: foot 30 gives 842 - 30 - 12 = 800. With neither, it is 814.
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

    /**
     * Horizontal span of the footer. PRO_CORNER starts at 238 to clear the corner triangle, which
     * reaches x = 226 at the page foot. MODERN_PRISM's 130 clears its facet, which ends at 119.
     */
    private val footLeft: Float = when (template) {
        Template.MODERN_PRISM -> 130f
        Template.PRO_CORNER -> 238f
        else -> studio?.footLeft ?: left
    }

    /**
     * PRO_SWOOSH stops the footer at 417, just left of the swoosh curves, which meet the bottom
     * edge from x = 419 on.
     */
    private val footRight: Float = when (template) {
        Template.PRO_SWOOSH -> 417f
        else -> studio?.footRight ?: right
    }

    /**
     * The 8pt muted type is shared by the footer note, the footer contacts and the page numbering.
     */
    private val noteType = Type(8f, MUTED)
    /**
     * The design note is wrapped to the footer span and cut to three lines. A blank note gives no
     * lines and no height.
     */
    private val footNote = if (design.note.isBlank()) emptyList() else
        wrapped(design.note, noteType, footRight - footLeft).take(3)
    /**
     * contactRows() reads footLeft, footRight and noteType. Kotlin runs property initializers in
     * declaration order, so those must stay declared above this line, or they would still read 0
     * and null here.
     */
    private val footRows = contactRows()
    /**
     * Height of the block above the footer line: 11pt per note line, 16 per contact row, plus 8 of
     * padding when either exists. Two note lines and one row give 22 + 16 + 8 = 46.
     */
    private val footHigh = footNote.size * 11f +
        footRows.size * 16f + if (footNote.isEmpty() && footRows.isEmpty()) 0f else 8f
    // The lowest point content may reach: the design's own limit, above the footer block,
    // and above the studio's floor.
    private val bottom: Float = minOf(
        when (template) {
            // bottom is the smallest of the three limits. A default template with footerAt 814 and
            // a 46pt footer block gets min(798, 814 - 12 - 46 = 756, 842 - floor), so 756 unless
            // the studio floor exceeds 86.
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

    /** Vertical cursor on the current page. */
    private var y = 0f

    // The header treatment each design uses.
    private enum class Head { FILL, TINT, RULES, GRID, BAR, CELLS, CARD, PILL, TWO, BARE, SLANT, DUO, BLEND, ACCENT }

    /**
     * Picks how tableHead() paints the column headings. Named templates are mapped directly. Other
     * templates follow their studio's bar style, and a studio with no bar gets plain rules.
     */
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
            null -> Head.RULES
            Studio.Bar.FILL, Studio.Bar.BLEED -> Head.FILL
            Studio.Bar.PILL -> Head.PILL
            Studio.Bar.ROUND -> Head.FILL
            Studio.Bar.CELLS -> Head.CELLS
            Studio.Bar.SLANT -> Head.SLANT
            Studio.Bar.DUO -> Head.DUO
            Studio.Bar.BARE -> Head.BARE
            Studio.Bar.BLEND -> Head.BLEND
            Studio.Bar.ACCENT, Studio.Bar.ACCENT_PILL -> Head.ACCENT
        }
    }
    /**
     * Zebra templates tint alternate rows in rowBack(). rowRule() draws no rule between their
     * rows, and an accent rule closes each table and sheet.
     */
    private val zebra = template == Template.COMPACT_STRIPE || template == Template.MODERN_WAVE

    /**
     * Pro covers the PRO family and every studio template. It raises the table head to 25pt,
     * colours the client heading with the accent, and drops the default row rules.
     */
    private val pro = template.family == Family.PRO || studio != null

    // Whether the table runs edge to edge across the paper.
    private val bleed = when (template) {
        // A bleeding table spans the full 0..595 page width for its head bar, row rules and tints.
        // Text columns stay at left/right.
        Template.PRO_ANGLE, Template.PRO_SWOOSH, Template.PRO_FOLD, Template.PRO_SWELL -> true
        else -> studio?.bar == Studio.Bar.BLEED
    }

    /**
     * The table's horizontal extent. edges() uses it as the outermost column boundaries.
     */
    private val tableLeft = if (bleed) 0f else left
    private val tableRight = if (bleed) 595f else right
    /**
     * Numbered layouts print a two-digit row index in a leading column. nameAt moves the
     * description 28pt right, but only for item tables, not sheets.
     */
    private val numbered = template in listOf(
        Template.PRO_CORNER, Template.PRO_FLOAT, Template.PRO_SWOOSH, Template.PRO_AURORA,
        Template.PRO_FOLD,
    ) || studio?.numbered == true
    /**
     * Whether the last strong total row sits on a filled bar. Five listed templates never get one.
     * A studio needs one of the four listed sum styles, and with no studio the answer is yes.
     */
    private val filledTotal = template !in listOf(Template.CLASSIC_FRAME, Template.MODERN, Template.CLASSIC, Template.CLASSIC_MONOGRAM, Template.COMPACT) &&
        // Without a studio sum the total box is filled.
        (studio?.sum?.let { it in listOf(Studio.Sum.BAR, Studio.Sum.ACCENT, Studio.Sum.PILL, Studio.Sum.BLEND) } ?: true)
    /**
     * Accent totals paint that filled row with the accent backing and onAccent text instead of the
     * brand gradient.
     */
    private val accentTotal = template == Template.PRO_ANGLE || template == Template.PRO_SUMMIT ||
        template == Template.PRO_PETAL || template == Template.PRO_SWELL || studio?.sum == Studio.Sum.ACCENT
    /**
     * The sidebar template stacks quantity × price under each item name instead of separate
     * columns. The totals column then starts near the left margin.
     */
    private val stacked = template == Template.MODERN_SIDEBAR

    // Fixed anchors for the amount, price and quantity columns.
    private val amountAt = right - 8f
    /**
     * The column anchors are right edges for right-aligned numbers. With right = 551: amount 543,
     * price 462, quantity 372.
     */
    private val priceAt = right - 89f
    private val quantityAt = right - 179f
    /**
     * The split between the client column and the headline/facts column. With the default margins
     * it is 44 + 507 × 0.545 ≈ 320.3.
     */
    private val half = left + (right - left) * 0.545f

    /**
     * Everything drawn on the brand colour uses onFill for text. fillFrom is the backing for that
     * text.
     */
    private val onFill = Tint.textOn(design.color)
    private val fillFrom = Tint.backing(design.color, onFill)
    /**
     * fillFrom and fillTo are the two ends of every brand() gradient. Without a gradient they are
     * equal, so brand fills come out flat.
     */
    private val fillTo = if (design.gradient) Tint.towards(design.accent, fillFrom, onFill) else fillFrom
    private val onAccent = Tint.textOn(design.accent)
    private val accentFill = Tint.backing(design.accent, onAccent)
    private val strong = Tint.lettering(design.color)
    private val accentLetter = Tint.lettering(design.accent)
    /**
     * Light washes of the document colour, used for chips, zebra rows, stubs and alternating
     * cells.
     */
    private val pale = Tint.mix(design.color, WHITE, 0.93f)
    private val paler = Tint.mix(design.color, WHITE, 0.96f)
    private val lift = Tint.mix(fillFrom, WHITE, 0.10f)
    /**
     * Colour for accent-coloured text set on the brand fill. With a gradient the accent is already
     * in the fill, so plain onFill is used instead.
     */
    private val accentOnFill = if (design.gradient) onFill
        else Tint.backing(design.accent, fillFrom)
    /** Hand-built artwork for studio layouts, if any. */
    private val art: StudioArt? = studio?.let { StudioArt(template, fillFrom, fillTo, design.accent) }

    /** Marks drawn so far, by page. */
    private val pages = mutableListOf<MutableList<Mark>>()
    /** True while a multi-page items table is being drawn. */
    private var inTable = false
    /**
     * The Grid being drawn, or null for the item table. Its value switches edges(), nameAt and
     * tableHead() between sheet and item modes, so sheet() sets it before the head and clears it
     * after closeTable().
     */
    private var sheet: Grid? = null
    /**
     * Y where the current table head started. Grid-headed tables draw their outer border and
     * column separators from here.
     */
    private var tableTop = 0f
    /**
     * Index on the current page where the table head's marks begin. closeTableTint() inserts row
     * tints there so they sit beneath both head and rows.
     */
    private var tableAt = 0
    /**
     * Y just under the table head. Row tints and grid lines start here rather than at tableTop.
     */
    private var rowsTop = 0f
    /**
     * Mark index on the current page where the open card's white panel is
     * inserted, on the modern-cards style; -1 when no card is open.
     */
    private var cardAt = -1
    /**
     * Top of the open card. closeCard() sizes the white panel from here down to the cursor.
     */
    private var cardTop = 0f

    /**
     * Encoded once, on first use, only when a code is actually drawn.
     */
    private val grid: BitMatrix by lazy {
        // One dot per cell, so the sheet scales this grid rather than the grid scaling the sheet.
        val hints = buildMap {
            // A zero margin leaves the quiet zone to code(), which paints a 5pt white border
            // itself.
            put(EncodeHintType.MARGIN, 0)
            // The UTF-8 hint is added only when the text has a character at or above 128. Plain
            // ASCII text keeps the encoder's default character set.
            if (doc.verify.any { it.code >= 128 }) put(EncodeHintType.CHARACTER_SET, "UTF-8")
        }
        // Asking for 1×1 makes QRCodeWriter return the symbol at its natural size, so each matrix
        // cell is exactly one module.
        QRCodeWriter().encode(doc.verify, BarcodeFormat.QR_CODE, 1, 1, hints)
    }

    /**
     * Printed size of the QR code in points: 0 without verify text, otherwise 1.3pt per module but
     * never under 54. A 25-module symbol gives max(54, 32.5) = 54; a 49-module one gives 63.7.
     */
    private val codeSize: Float by lazy {
        if (doc.verify.isEmpty()) 0f else maxOf(54f, grid.width * 1.3f)
    }

    /**
     * Scale applied to logo tiles, so a requested 60pt tile is drawn 72pt square.
     */
    private val BIG = 1.2f

    /**
     * totalsTop stays -1 until totals() runs. totalsPage holds the page count at that moment.
     * sideBlocks() uses both to decide whether text blocks may sit beside the totals on the same
     * page.
     */
    private var totalsTop = -1f
    private var totalsPage = 0

    /**
     * layout() runs inside the constructor, after every stored property above has been
     * initialized. Members declared below are getters or functions and are safe to call here.
     */
    init {
        layout()
    }


    /**
     * The description column's x. The extra 28pt for the number column applies only to item
     * tables, because sheets have their own column layout.
     */
    private val nameAt: Float
        get() = left + 8 + if (numbered && sheet == null) 28 else 0

    /**
     * Strings for which joined holds get no extra letter spacing.
     */
    private fun gap(s: String, t: Type) = if (s.joined) 0f else t.spacing
    /**
     * Measured glyph width plus the type's spacing, applied per character and scaled by size.
     * "ABC" at 10pt with spacing 0.1 gains 3 × 0.1 × 10 = 3pt.
     */
    private fun width(s: String, t: Type) = measure.width(s, t.size, t.bold, serif) + s.length * gap(s, t) * t.size
    /**
     * Binds wrap() to this renderer's measurement for one type, so line breaks match what text()
     * will draw.
     */
    private fun wrapped(s: String, t: Type, w: Float) = wrap(s, w) { width(it, t) }

    /**
     * Marks always go to the newest page. Code that needs another page, such as header inserts and
     * footers, writes into pages directly.
     */
    private fun add(m: Mark) {
        pages.last().add(m)
    }

    /**
     * at is the text baseline. Every caller places text by baseline, not by top.
     */
    private fun text(s: String, x: Float, at: Float, t: Type) {
        // Empty text is not a mark.
        if (s.isEmpty()) return
        // The same spacing used in width() goes into the mark, so the drawn width matches the
        // measurement.
        add(Mark.Words(s, x, at, t.size, t.color, t.bold, serif, gap(s, t)))
    }

    /**
     * x is where the text ends. Its measured width is subtracted to find the start.
     */
    private fun textRight(s: String, x: Float, at: Float, t: Type) =
        text(s, x - width(s, t), at, t)

    /**
     * Centres on middle, which defaults to the midpoint of the text column.
     */
    private fun textCentre(s: String, at: Float, t: Type, middle: Float = ((left + right) / 2f)) =
        text(s, middle - width(s, t) / 2f, at, t)

    /**
     * A horizontal line at y = at, spanning the text column unless from/to are given.
     */
    private fun rule(at: Float, color: Int = RULE, weight: Float = .7f,
        from: Float = left, to: Float = right, dashed: Boolean = false) =
        add(Mark.Stroke(from, at, to, at, color, weight, dashed))

    /** A vertical rule. */
    private fun upright(x: Float, from: Float, to: Float, color: Int = RULE, weight: Float = .7f) =
        add(Mark.Stroke(x, from, x, to, color, weight))

    /**
     * A solid filled rectangle, optionally rounded. border() strokes the same outline instead.
     */
    private fun box(l: Float, t: Float, r: Float, b: Float, color: Int, radius: Float = 0f) =
        add(Mark.Shape(Outline.box(l, t, r, b, radius), Ink(color)))

    /** A stroke box. */
    private fun border(l: Float, t: Float, r: Float, b: Float, color: Int, weight: Float = .7f, radius: Float = 0f) =
        add(Mark.Shape(Outline.box(l, t, r, b, radius), Ink(color), weight))

    /** Text style: size, colour, weight and letter spacing. */
    private class Type(
        /** Point size. */
        val size: Float,
        /** Packed ink colour. */
        val color: Int = INK,
        val bold: Boolean = false,
        /** Extra space between letters. */
        val spacing: Float = 0f,
    )

    /**
     * WIDTH and HEIGHT expose A4 in points (595 × 842) to whoever rasterizes the pages. The
     * renderer's own code writes these numbers literally.
     */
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

        // Measures y from the top of the page when [up], from the bottom otherwise.
        private fun backdropAt(up: Boolean, y: Float): Float = if (up) y else 842f - y

        // Interpolates from [low] to [rise] across the page width.
        private fun tiltEdge(low: Float, rise: Float, x: Float): Float = low + (rise - low) * x / 595f

        private fun clientLines(text: String): CharSequence {
            // Each source line becomes one comma-separated segment.
            return text.lines().joinToString(", ")
        }

        private fun monogramLetter(text: String): CharSequence {
            // The first character, upper-cased. An empty string gives an empty result.
            return text.take(1).uppercase()
        }

        private fun petalLabel(term: Pair<*, String>): CharSequence {
            return term.second
        }

        /** Word-wrap a paragraph to the measured width; honours source newlines. */
        fun wrap(text: String, width: Float, size: (String) -> Float): List<String> {
            // Paragraphs are wrapped independently and their lines appended in order, so a source
            // newline always starts a fresh output line.
            val out = mutableListOf<String>()
            // Only the outer text is trimmed. An empty inner paragraph still yields one empty
            // line, because cur is appended as "" at the end of its loop.
            for (para in text.trim().lines()) {
                val lines = mutableListOf<String>()
                var cur = ""
                // Splitting on single spaces keeps runs of spaces as empty words, so doubled
                // spaces survive inside a line.
                for (word in para.split(' ')) {
                    var w = word
                    val candidate = if (cur.isEmpty()) w else "$cur $w"
                    // Greedy fill: the word joins the current line whenever the joined line still
                    // fits.
                    if (size(candidate) <= width) {
                        cur = candidate
                        continue
                    }
                    // The line built so far is flushed before the word that overflowed is handled,
                    // so it cannot be lost.
                    if (cur.isNotEmpty()) lines += cur
                    // break words wider than the column itself
                    while (size(w) > width) {
                        // cut starts at 1, so at least one character is taken even if that
                        // character alone is too wide. This guarantees the loop ends.
                        var cut = 1
                        var hi = w.length
                        while (cut < hi) {
                            // The midpoint rounds up, so mid is always above cut and the binary
                            // search narrows on every pass. If 6 of "abcdefghijklmn" fit, it
                            // yields "abcdef", "ghijkl", then "mn" carries on.
                            val mid = (cut + hi + 1) / 2
                            if (size(w.take(mid)) <= width) cut = mid else hi = mid - 1
                        }
                        lines += w.take(cut)
                        w = w.drop(cut)
                    }
                    // Whatever remains of the word opens the next line, where the following words
                    // can still join it.
                    cur = w
                }
                // The last line is kept even when empty, which is how blank paragraphs produce a
                // blank line.
                lines += cur
                out += lines
            }
            return out
        }
    }

    /**
     * The page list is complete once the constructor returns, so both members only read it.
     */
    override val pageCount get() = pages.size
    override fun marks(page: Int): List<Mark> = pages[page]

    // Fills follow the document colour: a vertical gradient when [upDown], otherwise
    // one running from the top-left corner towards the middle of the right edge.
    private fun brand(l: Float, t: Float, r: Float, b: Float, upDown: Boolean = false): Ink =
        if (upDown) Ink(fillFrom, fillTo, 0f, t, 0f, b)
        else Ink(fillFrom, fillTo, l, t, r, t + (b - t) * 0.5f)

    /**
     * A rectangle in the document's brand gradient. brand(0, 0, 595, 112) runs from the top-left
     * corner to (595, 56).
     */
    private fun fill(l: Float, t: Float, r: Float, b: Float, radius: Float = 0f) =
        add(Mark.Shape(Outline.box(l, t, r, b, radius), brand(l, t, r, b)))

    /** Shrink text until it fits a width. */
    private fun fit(s: String, t: Type, w: Float): Type {
        // Works on a copy of the size. The caller's Type is never changed.
        var size = t.size
        // Steps down by 0.5pt while the text is too wide, stopping once the size reaches 5pt or
        // less. Text that is still too wide is returned at that floor rather than cut.
        while (size > 5f && width(s, Type(size, t.color, t.bold, t.spacing)) > w) size -= 0.5f
        // The shrunk size keeps the original colour, weight and spacing.
        return Type(size, t.color, t.bold, t.spacing)
    }

    /** Wrap and draw text, returning the y of its last line. */
    private fun lines(s: String, x: Float, top: Float, w: Float, t: Type, max: Int = Int.MAX_VALUE, centred: Boolean = false): Float {
        // Blank text takes no space, so callers can chain optional lines without leaving gaps.
        if (s.isBlank()) return top
        // top is the line above the first baseline. The step below is added before each line is
        // drawn.
        var at = top
        // Lines beyond max are dropped silently. Callers use this to cap addresses, tax lines and
        // cells.
        wrapped(s, t, w).take(max).forEach { line ->
            at += t.size * 1.35f
            // With centred, x is the centre line rather than the left edge.
            if (centred) textCentre(line, at, t, x) else text(line, x, at, t)
        }
        // The last baseline drawn is returned. 10pt text in two lines from top 100 draws at 113.5
        // and 127 and returns 127.
        return at
    }

    /** Shrink text if it would wrap to more than a line budget, so names stay tight. */
    private fun name(s: String, x: Float, top: Float, w: Float, t: Type, max: Int, centred: Boolean = false): Float {
        // Names shrink rather than spill over their line budget. The floor is 55% of the requested
        // size.
        var size = t.size
        // 17pt shrinks at most to 9pt, the first half-step not above 9.35. If the name still needs
        // more lines, lines() below cuts it to max.
        while (size > t.size * 0.55f && wrapped(s, Type(size, t.color, t.bold, t.spacing), w).size > max) size -= 0.5f
        // Drawn through lines(), so the returned baseline chains the same way.
        return lines(s, x, top, w, Type(size, t.color, t.bold, t.spacing), max, centred)
    }

    /** Draw a picture fitted in a box, centred vertically and, when [centred], across. Returns its width. */
    private fun image(p: Pic, l: Float, t: Float, maxW: Float, maxH: Float, centred: Boolean = false): Float {
        // One scale factor for both axes keeps the aspect ratio. A 200×100 picture in a 144×53 box
        // gets k = 0.53 and is drawn 106×53.
        val k = minOf(maxW / p.width, maxH / p.height)
        val w = p.width * k
        val h = p.height * k
        // Only horizontal centring is optional. The picture is always centred vertically within
        // maxH.
        val x = if (centred) l + (maxW - w) / 2 else l
        // The mark receives the picture's final rectangle, not the box it was fitted into.
        add(Mark.Image(p, x, t + (maxH - h) / 2, x + w, t + (maxH + h) / 2))
        return w
    }

    /** The logo on its own white tile of [size] scaled by [BIG]; returns the width taken
     *  including [gap], or 0 when there is no logo. */
    private fun logoTile(x: Float, t: Float, size: Float, gap: Float): Float {
        // With no logo this returns 0, so callers can add the result to an x or y position
        // unconditionally.
        val l = design.logo ?: return 0f
        // Requested 60pt becomes a 72pt tile.
        val s = size * BIG
        // A rounded white square with radius s/7, about 10.3pt for a 72pt tile.
        box(x, t, x + s, t + s, -1, s / 7)
        // The logo is fitted into the central 7/8 of the tile, inset by s/16 on each side: 63pt
        // inside a 72pt tile.
        image(l, x + s / 16, t + s / 16, s * 7 / 8, s * 7 / 8, true)
        // The width taken is returned with the gap already added.
        return s + gap
    }

    /** Ensure vertical room, continuing the document on a fresh page if not. */
    private fun room(height: Float) {
        // Compares against bottom, which already allows for the footer block. Content never starts
        // a line that would overlap it.
        if (y + height > bottom) continuePage()
    }

    /** Open the next page with its paper colour, backdrop, art and watermark. */
    private fun newPage() {
        // Order matters: paper colour, then backdrop, art and watermark. Everything added later on
        // this page paints over them.
        pages.add(ArrayList())
        // A zero paper value means no paper fill.
        studio?.paper?.takeIf { it != 0 }?.let { box(0f, 0f, 595f, 842f, it) }
        // backdrop() runs for every page, so any contacts it draws repeat on continuation pages
        // too.
        backdrop()
        art?.every()?.forEach { add(it) }   // art repeats on every page
        design.watermark?.let { add(it.watermark()) }
    }

    /**
     * A page break in the middle of a section. Sections resume their own drawing after it returns,
     * with y reset below the running header.
     */
    private fun continuePage() {
        // A continuation repeats the grid head: the running header, and (with items)
        // the column headings, so every page reads.
        if (inTable) closeTable()
        // The table is closed first, so its tints and borders are inserted on the page that holds
        // its rows, at the mark index saved in tableAt.
        val card = cardAt >= 0
        // A panel cannot span a page: it closes at the break and re-opens on the next.
        if (card) closeCard()
        // The new page arrives with its backdrop, art and watermark, like the first page.
        newPage()
        // The running header's baseline, lowered inside the classic frame to stay clear of its
        // border.
        val at = if (template == Template.CLASSIC_FRAME) 52f else 42f
        // Title and number are fitted into 190pt and set against the right edge.
        val t = fit("${doc.title} ${doc.number}", Type(9f, MUTED), 190f)
        textRight("${doc.title} ${doc.number}", right, at, t)
        // The business name gets the column width minus 210, which leaves room for the title run
        // on the right.
        val c = fit(doc.business.name, Type(9f, MUTED, bold = true), right - left - 210)
        // Only the first wrapped line of the name is shown in the running header.
        text(wrapped(doc.business.name, c, right - left - 210).first(), left, at, c)
        rule(at + 10)
        // Content resumes 24pt below the header baseline, 14pt under its rule.
        y = at + 24
        // A card open at the break reopens 8pt lower on the new page. Its panel then covers only
        // the part drawn there.
        if (card) { y += 8f; openCard() }
        // inTable is still true here, so the column headings repeat before the remaining rows.
        if (inTable) { tableHead() }
    }

    /**
     * Template backdrops. They are drawn on every page before any content, so they always sit
     * underneath.
     */
    private fun backdrop() {
        when (template) {
            // The brand rail runs the full page height with a vertical gradient. A 4pt accent
            // strip sits at its right edge.
            Template.MODERN_SIDEBAR -> {
                val w = 178f
                add(Mark.Shape(Outline.box(0f, 0f, w, 842f), brand(0f, 0f, w, 842f, true)))
                box(w, 0f, w + 4, 842f, design.accent)
            }
            // Two nested frames, 22 and 28pt in from the paper edge. A diamond ornament sits at
            // each inner corner.
            Template.CLASSIC_FRAME -> {
                val inset = 22f
                border(inset, inset, 595f - inset, 842f - inset, strong, 2.2f)
                border(inset + 6, inset + 6, 595f - inset - 6, 842f - inset - 6, design.accent, 0.8f)
                // Each corner stacks three diamonds with half-diagonals 11, 8 and 3.5. This gives
                // a white ring, an accent diamond and a white centre.
                for (cx in listOf(inset + 6, 595f - inset - 6)) {
                    for (cy in listOf(inset + 6, 842f - inset - 6)) {
                        add(
                            Mark.Shape(
                                Outline.polygon(
                                    *floatArrayOf(
                                        cx, cy - 11, cx + 11, cy,
                                        cx, cy + 11, cx - 11, cy,
                                    )
                                ),
                                Ink(from = WHITE)
                            )
                        )
                        add(
                            Mark.Shape(
                                Outline.polygon(
                                    *floatArrayOf(
                                        cx, cy - 8, cx + 8, cy,
                                        cx, cy + 8, cx - 8, cy,
                                    )
                                ),
                                Ink(from = accentFill)
                            )
                        )
                        add(
                            Mark.Shape(
                                Outline.polygon(
                                    *floatArrayOf(
                                        cx, cy - 3.5f, cx + 3.5f, cy,
                                        cx, cy + 3.5f, cx - 3.5f, cy,
                                    )
                                ),
                                Ink(from = WHITE)
                            )
                        )
                    }
                }
            }
            // A 16pt brand stripe down the left edge, then a 3pt accent line after a 3pt gap.
            Template.COMPACT_STRIPE -> {
                add(Mark.Shape(Outline.box(0f, 0f, 16f, 842f), brand(0f, 0f, 16f, 842f, true)))
                box(19f, 0f, 19f + 3f, 842f, design.accent)
            }
            // A brand tab hangs from the top-right corner down to 206pt. A matching tab climbs
            // from the bottom left from 620pt.
            Template.PRO_EDGE -> {
                val w = 26f
                add(
                    Mark.Shape(
                        Outline()
                            .move(595f - w, 0f).line(595f, 0f).line(595f, 206f)
                            .line(573f, 164f)
                            .curve(570f, 158f, 595f - 26f, 154f, 595f - 26f, 148f)
                            .close(),
                        brand(595f - w, 0f, 595f, 206f, true)
                    )
                )
                // The lower tab begins at 620, where the thin accent bar along the left edge ends.
                add(
                    Mark.Shape(
                        Outline()
                            .move(0f, 620f).line(w, 620f + 48f)
                            .curve(w + 3f, 620f + 54f, w + 4f, 620f + 58f, w + 4f, 620f + 64f)
                            .line(w + 4f, 842f).line(0f, 842f).close(),
                        brand(0f, 620f, w + 4f, 842f, true)
                    )
                )
                // The 7pt bar covers the left edge from the top down to 620, where the lower tab
                // takes over.
                box(0f, 0f, 7f, 620f, Tint.mix(design.accent, WHITE, 0.10f))
            }
            // A 44pt brand column down the left turns with a rounded corner into a 40pt band along
            // the page foot.
            Template.PRO_PETAL -> {
                val cut = 44f
                add(
                    Mark.Shape(
                        Outline()
                            .move(0f, 0f).line(cut, 0f)
                            .line(cut, 842f - 58f)
                            .curve(cut, 842f - 47f, cut + 7f, 842f - 40f, cut + 18f, 842f - 40f)
                            .line(595f, 842f - 40f).line(595f, 842f).line(0f, 842f).close(),
                        brand(0f, 0f, cut, 842f, true)
                    )
                )
                // A pale half-disc bulges from the left edge between 64 and 148.
                add(
                    Mark.Shape(
                        Outline().move(0f, 64f).curve(52f, 64f, 52f, 148f, 0f, 148f).close(),
                        Ink(from = Tint.mix(design.accent, WHITE, 0.70f))
                    )
                )
                // A crescent on the left edge: an outer curve from 592 to 676 and an inner one
                // from 610 to 658 make the opening.
                add(
                    Mark.Shape(
                        Outline()
                            .move(0f, 592f)
                            .curve(52f, 592f, 52f, 676f, 0f, 676f)
                            .line(0f, 658f)
                            .curve(29f, 658f, 29f, 610f, 0f, 610f)
                            .close(),
                        Ink(from = design.accent)
                    )
                )
                // An accent petal centred at (42, 190) with radius 21, straddling the column's
                // right edge.
                petal(cut - 2f, 848f - 658f, 21f, accentFill)
                /* kontakti u donjoj traci, raspoređeni u jednake stupce */
                val cs = contacts.filter { it.first != Contact.LOCATION }
                // The column count falls back to 1 when nothing but the location is set, so the
                // division always has a positive divisor. With three contacts each column is 507/3
                // = 169pt wide.
                val colW = (right - left) / maxOf(cs.size, 1)
                // Each badge sits at the column start and its text 19pt right, fitted to the
                // column minus 30 so neighbours never touch.
                cs.forEachIndexed { i, (k, v) ->
                    sign(k, left + i * colW, 815f, 14f, onFill, fillFrom)
                    text(v, left + i * colW + 19, 825f, fit(v, Type(8.5f, onFill), colW - 30))
                }
            }
            // Two bottom waves. The pale accent wave is added first so the brand wave, starting
            // lower, overlaps it.
            Template.MODERN_WAVE -> {
                add(
                    Mark.Shape(
                        Outline()
                            .move(0f, 812f)
                            .curve(150f, 780f, 300f, 838f, 595f, 796f)
                            .line(595f, 842f).line(0f, 842f).close(),
                        Ink(from = Tint.mix(design.accent, WHITE, 0.55f))
                    )
                )
                add(
                    Mark.Shape(
                        Outline()
                            .move(0f, 824f)
                            .curve(190f, 792f, 330f, 850f, 595f, 812f)
                            .line(595f, 842f).line(0f, 842f).close(),
                        brand(0f, 802f, 595f, 842f)
                    )
                )
            }
            // An accent trapezoid at the lower left and a brand strip at the lower right, both
            // with slanted ends that meet near x 230–255.
            Template.PRO_ANGLE -> {
                add(
                    Mark.Shape(
                        Outline.polygon(*floatArrayOf(0f, 812f, 256f, 812f, 226f, 842f, 0f, 842f)),
                        Ink(from = accentFill)
                    )
                )
                add(
                    Mark.Shape(
                        Outline.polygon(
                            *floatArrayOf(252f, 824f, 595f, 824f, 595f, 842f, 234f, 842f)
                        ),
                        brand(234f, 824f, 595f, 842f)
                    )
                )
            }
            // An accent strip along the bottom right, then a brand shape over the bottom left that
            // curves down to the foot at x 368.
            Template.PRO_SUMMIT -> {
                add(
                    Mark.Shape(
                        Outline()
                            .move(330f, 826f).line(595f, 826f).line(595f, 842f).line(330f, 842f).close(),
                        Ink(from = accentFill)
                    )
                )
                add(
                    Mark.Shape(
                        Outline()
                            .move(0f, 808f).line(306f, 808f)
                            .curve(340f, 808f, 348f, 822f, 368f, 842f)
                            .line(0f, 842f).close(),
                        brand(0f, 808f, 368f, 842f)
                    )
                )
            }
            // The pill reaches 30pt below the page edge, so only its top corners show rounded. The
            // gradient is computed over the visible 820..842 span.
            Template.PRO_FLOAT -> {
                /* zaobljena pilula koja prelazi donji rub stranice */
                add(
                    Mark.Shape(
                        Outline.box(88f, 820f, 507f, 872f, 14f),
                        brand(88f, 820f, 507f, 842f)
                    )
                )
            }
            // The loop runs once for each edge, mirroring every shape: y(d) is d from the top edge
            // on the first pass and d from the bottom on the second.
            Template.PRO_FOLD -> {
                /* trake uz gornji i donji rub: pruga naglaska, sjenke savijanja i traka brenda */
                for (top in listOf(true, false)) {
                    // This local y shadows the cursor field inside the loop.
                    fun y(d: Float) = if (top) d else 842f - d
                    // An 11pt accent stripe across the full width, right at the paper edge.
                    add(
                        Mark.Shape(
                            Outline.polygon(
                                *floatArrayOf(0f, y(0f), 595f, y(0f), 595f, y(11f), 0f, y(11f))
                            ),
                            Ink(from = design.accent)
                        )
                    )
                    // Two darkened triangles under the stripe at x 34–56 and 539–561, one at each
                    // end of the brand band.
                    add(
                        Mark.Shape(
                            Outline.polygon(
                                *floatArrayOf(34f, y(11f), 56f, y(11f), 56f, y(22f))
                            ),
                            Ink(from = Tint.mix(fillFrom, 0xFF000000.toInt(), 0.35f))
                        )
                    )
                    add(
                        Mark.Shape(
                            Outline.polygon(
                                *floatArrayOf(561f, y(11f), 539f, y(11f), 539f, y(22f))
                            ),
                            Ink(from = Tint.mix(fillFrom, 0xFF000000.toInt(), 0.35f))
                        )
                    )
                    // The brand band spans x 56..539 and reaches 22pt from the edge. Its gradient
                    // runs horizontally along that band.
                    add(
                        Mark.Shape(
                            Outline.polygon(
                                *floatArrayOf(56f, y(0f), 539f, y(0f), 539f, y(22f), 56f, y(22f))
                            ),
                            brand(56f, y(0f), 539f, y(0f) + 1)
                        )
                    )
                }
            }
            // A brand triangle in the bottom-left corner, with a pale accent slash laid beside it.
            Template.MODERN_PRISM -> {
                add(
                    Mark.Shape(
                        Outline.polygon(*floatArrayOf(0f, 796f, 74f, 842f, 0f, 842f)),
                        brand(0f, 796f, 74f, 842f)
                    )
                )
                add(
                    Mark.Shape(
                        Outline.polygon(*floatArrayOf(0f, 768f, 0f, 792f, 80f, 842f, 119f, 842f)),
                        Ink(from = Tint.mix(design.accent, WHITE, 0.35f))
                    )
                )
            }
            // The pale accent triangle is slightly wider than the brand one laid over it. About
            // 10pt of accent edge is left visible along the slope.
            Template.PRO_CORNER -> {
                add(
                    Mark.Shape(
                        Outline.polygon(*floatArrayOf(0f, 744f, 146f, 744f, 226f, 842f, 0f, 842f)),
                        Ink(from = Tint.mix(design.accent, WHITE, 0.30f))
                    )
                )
                add(
                    Mark.Shape(
                        Outline.polygon(*floatArrayOf(0f, 744f, 136f, 744f, 214f, 842f, 0f, 842f)),
                        brand(0f, 744f, 214f, 842f)
                    )
                )
                /* kontakt u otvoreni dio trokuta, uz lijevi rub */
                var y = 762f
                // Contacts other than the location go down the triangle's open part in 20pt steps,
                // from 762. The local y shadows the cursor.
                contacts.filter { it.first != Contact.LOCATION }.forEach { (k, v) ->
                    sign(k, 26f, y, 12f, onFill, fillFrom)
                    text(v, 44f, y + 9, fit(v, Type(8f, onFill), 108f))
                    y += 20f
                }
            }
            // The whole page gets a light tint, so the white cards drawn later stand out against
            // it.
            Template.MODERN_CARDS -> {
                /* svjetlija ploha preko cijele stranice */
                box(0f, 0f, 595f, 842f, Tint.mix(design.color, WHITE, 0.90f))
            }
            // Three nested curves in the bottom-right corner: pale accent, full accent, then
            // brand. Each is drawn smaller and over the last.
            Template.PRO_SWOOSH -> {
                add(
                    Mark.Shape(
                        Outline()
                            .move(595f, 738f).curve(545f, 796f, 485f, 828f, 419f, 842f)
                            .line(595f, 842f).close(),
                        Ink(from = Tint.mix(design.accent, WHITE, 0.55f))
                    )
                )
                add(
                    Mark.Shape(
                        Outline()
                            .move(595f, 760f).curve(549f, 806f, 499f, 832f, 445f, 842f)
                            .line(595f, 842f).close(),
                        Ink(from = design.accent)
                    )
                )
                add(
                    Mark.Shape(
                        Outline()
                            .move(595f, 788f).curve(559f, 818f, 525f, 834f, 483f, 842f)
                            .line(595f, 842f).close(),
                        brand(483f, 788f, 595f, 842f)
                    )
                )
            }
            // A 6pt strip along the top edge: brand from the left and accent over x 416.5..595.
            Template.COMPACT_GRID -> {
                /* dvobojna traka uz gornji rub */
                box(0f, 0f, 595f, 6f, fillFrom)
                // The accent part is drawn second, so it covers that end of the brand strip.
                box(416.5f, 0f, 595f, 6f, design.accent)
            }
            else -> {}
        }
    }

    /**
     * Lays out the whole document. The header, then each section in reading order, then page-wide
     * marks that need every page to exist.
     */
    private fun layout() {
        // The first page must exist before any header runs, because the headers read and insert
        // into pages[0].
        newPage()
        // Each template's header draws the business, title and parties and leaves y below them for
        // the sections.
        when (template) {
            // ---- Modern ---------------------------------------------------
            Template.MODERN -> banner()
            Template.MODERN_WAVE -> wave()
            Template.MODERN_SIDEBAR -> sidebar()
            Template.MODERN_PRISM -> prism()
            Template.MODERN_CARDS -> cards()

            // ---- Classic --------------------------------------------------
            Template.CLASSIC -> letterhead()
            Template.CLASSIC_MONOGRAM -> monogram()
            Template.CLASSIC_RIBBON -> ribbon()
            Template.CLASSIC_FRAME -> certificate()
            Template.CLASSIC_LEDGER -> ledger()

            // ---- Compact --------------------------------------------------
            Template.COMPACT -> slim()
            Template.COMPACT_STRIPE -> stripe()
            Template.COMPACT_SPLIT -> split()
            Template.COMPACT_TICKET -> ticket()
            Template.COMPACT_GRID -> grid()

            // ---- Pro -----------------------------------------------------
            Template.PRO_EDGE -> edge()
            Template.PRO_CORNER -> corner()
            Template.PRO_ANGLE -> angle()
            Template.PRO_FLOAT -> float_()
            Template.PRO_SWOOSH -> swoosh()
            Template.PRO_SWELL -> swell()
            Template.PRO_FOLD -> fold()
            Template.PRO_SUMMIT -> summit()
            Template.PRO_AURORA -> aurora()
            Template.PRO_PETAL -> petals()
            Template.PRO_BLOOM -> bloom()

            else -> studioHead(studio!!)
        }
        // Each section goes through carded(), which wraps it in a white card only on the cards
        // template.
        if (doc.items.isNotEmpty()) carded { table() }
        // Each sheet is a separate table, laid out one after another.
        doc.sheets.forEach { carded { sheet(it) } }
        // Totals are drawn when either the totals or the verification code exists, since the code
        // is placed inside totals().
        if (doc.totals.isNotEmpty() || doc.verify.isNotEmpty()) carded { totals() }
        // sideBlocks() runs after totals(), so totalsTop is already set. Only when it declines are
        // the blocks drawn full width below.
        if (doc.blocks.isNotEmpty() && !sideBlocks()) {
            carded {
                for ((heading, body) in doc.blocks) block(heading, body)
            }
        }
        // Forms and the cards style get no signature line.
        if (template != Template.MODERN_CARDS && doc.sheets.isEmpty()) signature()
        // The ticket's tear-off stub goes after everything else in the body.
        if (template == Template.COMPACT_TICKET) slip()
        // The stamp goes onto every page.
        if (doc.stamp.isNotEmpty()) {
            // The stamp is added after all other content on each page, so it paints on top.
            for (page in pages.indices) {
                // stampBad picks which of two fixed colours the stamp uses.
                pages[page].add(
                    Mark.Stamp(doc.stamp, if (doc.stampBad) 0xFFB02448.toInt() else 0xFF127844.toInt())
                )
            }
        }
        // Footers come last, because each page's "Page n of m" needs the final page count.
        footers()
    }

    // -- Cards ----------------------------------------------------------------

    /**
     * Opens a card under the current cursor.  The card has no height until the
     * section underneath it knows its own, so the fill is painted behind the
     * marks after the fact, at a [Mark] slot saved before the section draws.
     */
    private fun openCard() {
        // The index is saved, not a mark, so the panel can be slipped in later beneath everything
        // drawn afterwards on this page.
        cardAt = pages.last().size
        // The top is recorded before the 12pt inner padding is added.
        cardTop = y
        // Leaves 12pt of padding above the card's first line.
        y += 12f
    }

    /** Paints the white panel behind whatever was drawn since [openCard]. */
    private fun closeCard() {
        // Inserting at the saved index places the panel before, and so beneath, all the card's
        // marks.
        pages.last().add(
            cardAt,
            Mark.Shape(Outline.box(left - 16f, cardTop, right + 16f, y + 4f, 10f), Ink(WHITE)),
        )
        // -1 tells continuePage() that no card is open.
        cardAt = -1
    }

    /**
     * Renders [content] between two card edges when the style asks for it, and
     * exactly as itself when it does not -- so every section of a document is
     * written once and the style decides where the cards go.
     */
    private fun carded(content: () -> Unit) {
        // Other templates run the section as-is, with no room check or spacing added.
        if (template != Template.MODERN_CARDS) return content()
        // Keeps a card from opening at the very foot of a page.
        room(90f)
        // Opened after the room check, so the card starts on whichever page the section will begin
        // on.
        openCard()
        content()
        // Closing after content sizes the panel from its top to the final y. A page break in
        // between closes it early and opens a fresh panel on the next page.
        closeCard()
        // Gap before the next card.
        y += 14f
    }

    /** The business address collapsed onto one line. */
    private val address: String
        get() = doc.business.address.lines()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .joinToString(", ")

    /**
     * Blank parts are dropped before joining, so there are no empty separators. All blank gives an
     * empty string, which lines() skips.
     */
    private val contactLine: String
        get() = listOf(address, doc.business.phone, doc.business.email, doc.business.website)
            .filter { it.isNotBlank() }
            .joinToString("  ·  ")

    /** Tax ID and company registration number. */
    private val taxLine: String
        get() {
            // Each part exists only when its value is non-blank.
            val tax = if (doc.business.taxId.isBlank()) "" else t("Tax ID {0}", doc.business.taxId)
            val reg = if (doc.business.registrationNo.isBlank()) "" else t("Registration {0}", doc.business.registrationNo)
            // Both empty gives an empty line, which takes no space when passed to lines().
            return listOf(tax, reg).filter { it.isNotEmpty() }.joinToString("  ·  ")
        }

    /**
     * The business identity block -- name, contact line, tax line -- as one
     * wrapping column.  Returns where the block ends.
     */
    private fun identity(
        x: Float,
        top: Float,
        width: Float,
        color: Int,
        soft: Int,
        nameSize: Float,
        detail: Float,
        centred: Boolean = false,
        nameLines: Int = 2,
    ): Float {
        // Each step starts where the last ended, so missing contact or tax lines add no height.
        var at = name(doc.business.name, x, top, width, Type(nameSize, color, bold = true), nameLines, centred)
        // 2pt of air under the name. Contact details may wrap to four lines.
        at = lines(contactLine, x, at + 2f, width, Type(detail, soft), 4, centred)
        // The tax line is capped at two lines.
        return lines(taxLine, x, at, width, Type(detail, soft), 2, centred)
    }

    /**
     * The document title sized to fit, numbered beneath it, both runs pinned
     * to the right edge.  Returns the width of the wider run, so the caller
     * can keep wrapping text clear of it.
     */
    private fun titleRight(
        at: Float,
        size: Float,
        titleColour: Int,
        numberColour: Int,
        maxWidth: Float = 170f,
        anchor: Float = right,
    ): Float {
        // The title is shrunk to maxWidth. Callers pass the returned width back as their
        // clearance.
        val title = fit(doc.title, Type(size, titleColour, bold = true), maxWidth)
        // The number is 44% of the title size, plus 2.5pt in compact layouts. A 25pt title gets an
        // 11pt number.
        val number = fit(doc.number, Type(size * 0.44f + if (compact) 2.5f else 0f, numberColour), maxWidth)
        textRight(doc.title, anchor, at, title)
        // The number's baseline sits 1.6 of its size below the title's: 17.6pt for an 11pt number.
        textRight(doc.number, anchor, at + number.size * 1.6f, number)
        // Returns the wider of the two runs. Callers add 20pt or so and give the identity block
        // the remaining width.
        return maxOf(width(doc.title, title), width(doc.number, number))
    }

    // -- Modern ---------------------------------------------------------------

    /** Full-width coloured band with the identity and title on it; parties below. */
    private fun banner() {
        // The mark count is saved before drawing, so the band can be inserted under this header's
        // text once its height is known.
        val band = pages[0].size
        var x = left
        // With a logo at left 44 and size 60, x moves to 44 + 72 + 16 = 132 for the identity text.
        x += logoTile(x, 34f, 60f, 16f)
        // The title goes in first. Its width limits how far the identity block may wrap to the
        // right.
        val titleSide = titleRight(at = 56f, size = 25f, titleColour = onFill, numberColour = onFill) + 20f
        // The identity width is whatever lies between x and the title run. The band ends 20pt
        // below the identity's last line.
        val bottom = identity(x, top = 30f, width = right - titleSide - x, color = onFill, soft = onFill, nameSize = 16f, detail = 8.5f) + 20f
        // The band is never shorter than 112pt, even with a short identity.
        val bandHeight = maxOf(bottom, 112f)
        // Inserted at the saved index, beneath the logo tile, title and identity.
        pages[0].add(band, Mark.Shape(Outline.box(0f, 0f, 595f, bandHeight), brand(0f, 0f, 595f, bandHeight)))
        // An accent underline only when the accent differs from the brand colour and no gradient
        // already carries it.
        if (design.accent != design.color && !design.gradient) {
            box(0f, bandHeight, 595f, bandHeight + 5f, design.accent)
        }
        // The parties start 28pt below the band.
        y = bandHeight + 28f
        parties()
    }

    /** A wave sweeping off the header into the page, with a pale swell behind it. */
    private fun wave() {
        // Same deferred-background pattern as banner(): the index is taken before any text.
        val band = pages[0].size
        var x = left
        x += logoTile(x, 30f, 60f, 16f)
        // The title is placed right after the logo tile. Its width bounds the identity text.
        val titleSide = titleRight(at = 54f, size = 27f, titleColour = onFill, numberColour = onFill) + 20f
        var bottom = identity(x, top = 26f, width = right - titleSide - x, color = onFill, soft = onFill, nameSize = 16f, detail = 8.5f) + 12f
        // The wave base is at least 100pt from the top.
        bottom = maxOf(bottom, 100f)

        // Both shapes go in at the same slot, so the pale swell added second
        // lands behind the brand wave.
        pages[0].add(
            band,
            Mark.Shape(
                Outline()
                    .move(0f, 0f).line(595f, 0f).line(595f, bottom + 6f)
                    .curve(440f, bottom + 62f, 300f, bottom - 24f, 0f, bottom + 46f)
                    .close(),
                brand(0f, 0f, 595f, bottom),
            ),
        )
        // Inserted at the same index after the brand wave, so the pale swell comes first in the
        // list and paints beneath it.
        pages[0].add(
            band,
            Mark.Shape(
                Outline()
                    .move(0f, 0f).line(595f, 0f).line(595f, bottom + 26f)
                    .curve(420f, bottom + 78f, 250f, bottom - 6f, 0f, bottom + 58f)
                    .close(),
                Ink(Tint.mix(design.accent, WHITE, 0.45f)),
            ),
        )
        // The swell dips to bottom + 58 at the left edge. Starting 76pt below keeps the parties
        // clear of it.
        y = bottom + 76f
        parties()
    }

    /** Sidebar column with the business details and facts; title, amount box and client in the body. */
    private fun sidebar() {
        // The rail width matches the 178pt brand column drawn by backdrop(). The text inside it is
        // 178 - 52 = 126pt wide.
        val rail = 178f
        val side = 26f
        val width = rail - side * 2
        var at = 0f
        at = 36f
        // The logo tile, if any, pushes the name down by its height plus 14.
        at += logoTile(side, at, 64f, 14f)
        at = name(doc.business.name, side, at, width, Type(17f, onFill, bold = true), 4) + 10f
        val details = listOf(address, doc.business.phone, doc.business.email, doc.business.website, taxLine)
        // Each non-blank detail wraps to at most four lines, with 5pt between entries.
        for (line in details) {
            if (line.isNotBlank()) at = lines(line, side, at, width, Type(8.5f, onFill), 4) + 5f
        }
        at += 16f
        // The facts live in the rail: an 8pt label, then its value in bold on the next baselines.
        for ((key, value) in doc.facts) {
            text(key, side, at + 12f, Type(8f, onFill))
            at = lines(value, side, at + 13f, width, Type(10.5f, onFill, bold = true), 4) + 8f
        }

        // The body column starts at left, which is 204 on this template.
        val x = left
        text(doc.title, x, 64f, fit(doc.title, Type(30f, strong, bold = true), 180f))
        text(doc.number, x, 84f, fit(doc.number, Type(11f, MUTED), 180f))
        // The amount is shrunk to fit inside its box.
        val cardX = 392f
        val amount = fit(doc.headline.second, Type(17f, INK, bold = true), right - cardX - 20f)
        box(cardX, 108f, right, 160f, pale, 8f)
        text(doc.headline.first, cardX + 10f, 126f, Type(8f, MUTED, bold = true))
        text(doc.headline.second, cardX + 10f, 147f, amount)
        // The body starts below whichever is lower, the client block or the box.
        val bottom = client(x, 108f, cardX - x - 16f)
        // The body resumes 24pt below whichever is lower, the client block or the box bottom at
        // 160.
        y = maxOf(bottom, 160f) + 24f
    }

    /** Slanted facets in the top right corner; the identity on white at the left. */
    private fun prism() {
        // Three facets in the top-right corner: a pale accent wedge under the band, an accent
        // slash, and the brand panel over x 300..595.
        add(Mark.Shape(Outline.polygon(372f, 128f, 595f, 128f, 595f, 186f), Ink(Tint.mix(design.accent, WHITE, 0.72f))))
        add(Mark.Shape(Outline.polygon(268f, 0f, 304f, 0f, 376f, 128f, 340f, 128f), Ink(design.accent)))
        add(Mark.Shape(Outline.polygon(300f, 0f, 595f, 0f, 595f, 128f, 372f, 128f), brand(300f, 0f, 595f, 128f)))
        // The title sits on the brand facet, limited to 150pt so it stays within it.
        titleRight(at = 62f, size = 28f, titleColour = onFill, numberColour = onFill, maxWidth = 150f)
        var at = 0f
        at = 30f
        val logo = design.logo
        if (logo != null) {
            // The logo takes up to 144×53 at the left. The identity starts 59pt lower.
            image(logo, left, at, 144f, 53f)
            at += 59f
        }
        // The identity is kept 236pt wide, so it ends before the facets at x ≈ 268.
        at = identity(left, at, width = 236f, color = INK, soft = MUTED, nameSize = 16f, detail = 8.5f)
        // The parties start no higher than 160, below the corner facets.
        y = maxOf(at + 24f, 160f)
        parties()
    }

    /**
     * The header is a rounded brand card inset 16pt past the text column on both sides. The
     * parties sit in two white cards under it.
     */
    private fun cards() {
        val band = pages[0].size
        var x = left
        x += logoTile(x, 42f, 56f, 14f)
        val titleSide = titleRight(at = 64f, size = 25f, titleColour = onFill, numberColour = onFill) + 20f
        // The brand card ends 18pt below the identity's last line, and at least at 112.
        val brandBottom = identity(x, top = 38f, width = right - titleSide - x, color = onFill, soft = onFill, nameSize = 16f, detail = 8.5f) + 18f
        val bottom = maxOf(brandBottom, 112f)
        // The band index was taken before any text, so the brand card lands beneath it.
        pages[0].add(
            band,
            Mark.Shape(
                Outline.box(left - 16f, 26f, right + 16f, bottom, 14f),
                brand(left - 16f, 26f, right + 16f, bottom),
            ),
        )
        // A 14pt gap between the header card and the party cards.
        y = bottom + 14f

        // Bill-to and details as two white panels.  Each panel is painted
        // behind its content by reserving a mark slot before the content is
        // drawn and filling the slot once the depth of the taller panel is known.
        val slot = pages[0].size
        // Both panels share this top and grow to the depth of the taller column.
        val top = y
        val rightPanelLeft = half - 6f
        // The client block is inset 14pt into the left panel and stops 26pt before the right
        // panel's edge.
        val clientBottom = client(left, top + 14f, rightPanelLeft - left - 26f)
        // The headline chip is drawn first. Its returned bottom becomes the top of the facts.
        val factsBottom = facts(rightPanelLeft + 12f, headline(rightPanelLeft + 12f, top + 10f, right + 4f), right + 4f)
        // The panels end 14pt below the deeper column.
        val cardBottom = maxOf(clientBottom, factsBottom) + 14f
        // The right panel starts at rightPanelLeft and the left ends 12 short of it, so they never overlap.
        pages[0].add(slot, Mark.Shape(Outline.box(rightPanelLeft, top, right + 16f, cardBottom, 10f), Ink(WHITE)))
        // The left panel is inserted at the same slot after the right one, so it comes first in
        // the list. Both sit under the party text.
        pages[0].add(slot, Mark.Shape(Outline.box(left - 16f, top, rightPanelLeft - 12f, cardBottom, 10f), Ink(WHITE)))
        // The sections below start 14pt after the cards.
        y = cardBottom + 14f
    }

    // -- Classic --------------------------------------------------------------

    /** Centred letterhead with a double rule under the identity. */
    private fun letterhead() {
        // Everything in this header is centred on 297.5, the middle of the page.
        y = 34f
        val logo = design.logo
        if (logo != null) {
            // The logo box spans 213.5..381.5, centred on the page, up to 62pt tall.
            image(logo, 213.5f, y, 168f, 62f, true)
            y += 68f
        }
        // The identity is centred in a 420pt measure, with 14pt of space before the rules.
        y = identity(297.5f, y, width = 420f, color = INK, soft = MUTED, nameSize = 20f, detail = 9f, centred = true) + 14f
        // A heavy rule with a thinner accent rule 3.5pt below it, forming a double rule.
        rule(y, strong, 1.6f)
        rule(y + 3.5f, design.accent, 0.8f)
        y += 28f
        // Title and number are centred as one run, shrunk to fit the full column.
        textCentre(
            doc.title + "  " + doc.number,
            y,
            fit(doc.title + "  " + doc.number, Type(15f, strong, bold = true), right - left),
        )
        // 18pt below the title line the parties begin.
        y += 18f
        parties()
    }

    /**
     * A centred certificate-style header: identity, then a letter-spaced title flanked by accent
     * lines.
     */
    private fun certificate() {
        y = 48f
        design.logo?.let {
            // The logo is centred on the page in a 156×55 box.
            image(it, 297.5f - 78, y, 156f, 55f, centred = true)
            y += 61f
        }

        // 34pt below the identity gives the title line room for its ornaments.
        y = identity(297.5f, y, 380f, nameSize = 21f, detail = 9f, color = strong, soft = MUTED, centred = true) + 34
        // Ordinary weight with 0.14 letter spacing. width() counts that spacing, so span is the
        // drawn width.
        val ornament = Type(19f, color = INK, spacing = 0.14f)
        val span = width(doc.title, ornament)
        textCentre(doc.title, y, ornament)
        // One ornament each side: side -1 draws leftwards and +1 rightwards.
        for (side in listOf(-1f, 1f)) {
            // Each ornament starts 16pt beyond the title. A 200pt title puts them at 297.5 ± 116
            // and runs them to ± 186.
            val x = 297.5f + side * (span / 2 + 16)
            add(Mark.Stroke(x, y - 6, x + side * 70, y - 6, design.accent, 1f))
            // A small diamond at the inner end of each line, 6pt above the baseline.
            val tip = floatArrayOf(x, y - 9, x + 3, y - 6, x, y - 3, x - 3, y - 6)
            add(Mark.Shape(Outline.polygon(*tip), ink = Ink(strong)))
        }
        y += 16

        // The number is centred 16pt under the title, fitted to 300pt.
        textCentre(doc.number, y, fit(doc.number, Type(10f, color = MUTED), 300f))
        y += 20

        parties()
    }
    /**
     * A boxed header: identity at the left, a brand card holding the title at the right, and below
     * them the parties in two framed columns.
     */
    private fun ledger() {
        // This index receives the outer frame once the header height is known.
        val head = pages[0].size
        val band = 42f
        var logoEnd = left + 14
        design.logo?.let {
            // The logo's actual width plus 14 moves the identity's start to the right.
            logoEnd += image(it, left + 12, band, 84f, 60f, false) + 14
        }
        // The title card is 160pt wide against the right edge.
        val cardLeft = right - 160

        // The identity fills the width between the logo and the card, less 12pt.
        val cardW = cardLeft - logoEnd - 12
        val doneLeft = identity(logoEnd, band - 2, cardW, nameSize = 16f, detail = 8.5f, color = INK, soft = MUTED)

        // The header is never shorter than 108pt, taller if the identity block needs it.
        val topInfo = maxOf(doneLeft + 12, 108f)

        val card = Outline.box(cardLeft, 34f, right, topInfo)
        // The card spans from y 34 to the header's final depth.
        add(Mark.Shape(card, ink = brand(cardLeft, 34f, right, topInfo)))
        // The title sits at the card's vertical middle plus 2, with the number 16pt below, both
        // centred on the card.
        textCentre(doc.title, 34 + (topInfo - 34) / 2 + 2,
            fit(doc.title, Type(22f, color = onFill, bold = true), right - cardLeft - 24),
            (cardLeft + right) / 2)
        textCentre(doc.number, 34 + (topInfo - 34) / 2 + 18,
            fit(doc.number, Type(10f, color = onFill), 140f), (cardLeft + right) / 2)

        // The header frame is inserted at the saved index. Everything drawn since paints over its
        // stroke.
        pages[0].add(head, Mark.Shape(Outline.box(left, 34f, right, topInfo), ink = Ink(strong), weight = 1f))

        // Two columns either side of a single rule.
        val top = topInfo
        // The client sits left of the divider at half and the headline and facts right of it, each
        // inset 12pt.
        val a = client(left + 12, top + 10, half - left - 34)
        val b = facts(half + 12, headline(half + 12, top + 8, right - 12), right - 12)
        // Both columns end at the deeper one plus 12.
        y = maxOf(a, b) + 12

        // One enclosing rectangle around both columns.
        border(left, top, right, y, strong, 1f)
        upright(half, top, y, strong, 1f)
        // The sections start 18pt under the frame.
        y += 18
    }
    private fun ribbon() {
        // A ribbon hanging from the top edge near the right margin, carrying
        // the title and number.
        val nick = 142f
        // The ribbon is 100pt wide, ending 4pt inside the right edge.
        val l = right - 104
        val r = right - 4
        val cx = (l + r) / 2
        // A banner hanging from the top edge: its sides drop to nick + 18 = 160 and its centre to
        // 142, cutting a V notch.
        val tip = floatArrayOf(l, 0f, r, 0f, r, nick + 18, cx, nick, l, nick + 18)
        add(Mark.Shape(Outline.polygon(*tip), ink = brand(l, 0f, r, nick, upDown = true)))
        // Two accent threads down the ribbon's edges.
        for (x in listOf(l + 5, r - 5)) add(Mark.Stroke(x, 0f, x, nick + 10, color = design.accent, weight = 1.2f))

        // The title is centred on the ribbon at baseline 70 and fitted to 80pt, so it stays
        // between the threads.
        textCentre(doc.title, 70f, fit(doc.title, Type(22f, color = onFill, bold = true), 80f), cx)
        // A short rule across the ribbon between title and number, 32pt in from each side.
        rule(82f, color = onFill, weight = 0.7f, from = l + 32, to = r - 32)
        textCentre(doc.number, 99f, fit(doc.number, Type(10f, color = onFill), 80f), cx)

        // The identity block sits at the top left, clear of the ribbon.
        var topY = 34f
        design.logo?.let {
            image(it, left, topY, 180f, 55f)
            topY += 63
        }
        // The identity stops 30pt short of the ribbon.
        topY = identity(left, topY, l - left - 30, nameSize = 20f, detail = 9f, color = INK, soft = MUTED)
        // The parties start below both the identity and the ribbon tip, at least at nick + 40 =
        // 182.
        y = maxOf(topY + 26, nick + 40)
        // A light separator 12pt above the parties.
        rule(y - 12, color = RULE, weight = 0.8f)

        parties()
    }
    private fun monogram() {
        // The monogram is centred on the page, with its circle centred at y 74.
        val centre = 297.5f
        val radius = 30f
        y = 74f

        // An accent ring 5pt outside the disc or logo.
        add(Mark.Shape(Outline.circle(centre, y, radius + 5), ink = Ink(design.accent), weight = 1.2f))
        val logo = design.logo
        if (logo != null) {
            // With a logo, it fills a 50pt square inside the ring and no disc is drawn.
            image(logo, centre - 25, y - 25, 50f, 50f, centred = true)
        } else {
            add(Mark.Shape(Outline.circle(centre, y, radius), ink = brand(centre - radius, y - radius, centre + radius, y + radius)))
            // The first letter of each of up to two words that begin with a letter or digit.
            // "North Harbour Works" gives "NH".
            val initials = doc.business.name.split(' ').filter { it.firstOrNull()?.isLetterOrDigit() == true }.take(2).joinToString("") { it.first().uppercase() }
            // Set 8pt below the centre, which roughly centres 22pt capitals in the disc.
            textCentre(initials, y + 8, Type(22f, color = onFill, bold = true), centre)
        }

        // The name starts 42pt below the circle's centre, clearing the ring's radius of 35.
        y = name(doc.business.name, centre, y + 42, 420f, Type(17f, color = INK, spacing = 0.10f), max = 2, centred = true)
        y = lines(contactLine, centre, y + 4, 420f, Type(8.5f, color = MUTED), max = 4, centred = true)
        y = lines(taxLine, centre, y, 420f, Type(8.5f, color = MUTED), max = 2, centred = true) + 18

        rule(y, color = RULE, weight = 0.8f)
        // A short accent span centred on the full-width rule.
        rule(y, color = design.accent, weight = 1.6f, from = centre - 24, to = centre + 24)
        y += 24

        // The title at the left and the number at the right share one baseline, 24pt under the
        // rule.
        text(doc.title, left, y, Type(15f, color = strong, spacing = 0.08f))
        textRight(doc.number, right, y, fit(doc.number, Type(11f, color = MUTED), 220f))
        y += 18

        parties()
    }
    /**
     * A slim header: logo, identity and a small title on one row, then a rule.
     */
    private fun slim() {
        var topY = 30f
        var logoWidth = 0f
        // The logo's drawn width plus 12 shifts the identity to the right.
        design.logo?.let { logo ->
            logoWidth = image(logo, left, topY, 108f, 41f) + 12
        }
        // A 14pt title. Its width plus 16 is kept free on the right.
        val titleW = titleRight(43f, 14f, titleColour = strong, numberColour = MUTED, maxWidth = 150f) + 16
        topY = identity(left + logoWidth, topY - 2, right - titleW - (left + logoWidth), nameSize = 12f, detail = 7.5f, color = INK, soft = MUTED)
        // The header is at least 73pt deep with a logo and 66 without, plus 10.
        y = maxOf(topY, if (design.logo != null) 73f else 66f) + 10

        // A full-width rule with an accent span at its right end.
        rule(y, color = strong, weight = 1.6f)
        // The accent span covers the last 110pt of the rule at the right.
        rule(y, color = design.accent, weight = 1.6f, from = right - 110)
        y += 16

        parties()
    }
    /**
     * A band split at x 424 into brand on the left and a slanted accent panel on the right.
     */
    private fun split() {
        val head = pages[0].size
        val band = 74f
        val boundary = 424f
        val sheet = accentFill

        // The band is at least 74pt, taller if the identity block needs it.
        val startX = left + logoTile(left, 18f, 40f, 12f)
        // The band's depth is the identity's depth plus 14, but never less than 74.
        val topBand = maxOf(identity(startX, 14f, boundary - 52 - startX, nameSize = 13f, detail = 7.5f, color = onFill, soft = onFill) + 14, band)

        // With a gradient the brand band spans the page and a thin slash marks
        // the split; otherwise a flat accent panel sits right of the slanted edge.
        titleRight(topBand / 2, 18f, titleColour = if (design.gradient) onFill else onAccent, numberColour = if (design.gradient) onFill else onAccent, maxWidth = 128f)
        // Inserted at head, where the brand band will then go before it. The flat accent panel
        // ends up painted over the brand band's slanted end.
        if (!design.gradient) pages[0].add(head, Mark.Shape(Outline.polygon(*floatArrayOf(boundary, 0f, 595f, 0f, 595f, topBand, boundary - 36, topBand)), ink = Ink(sheet)))
        // Without a gradient the brand shape stops at the slant, from 424 at the top to 388 at the
        // foot. With one it spans the page.
        pages[0].add(head, Mark.Shape(Outline.polygon(
            *floatArrayOf(0f, 0f, if (design.gradient) 595f else boundary, 0f, if (design.gradient) 595f else boundary - 36, topBand, 0f, topBand)),
            ink = brand(0f, 0f, if (design.gradient) 595f else boundary, topBand)))
        // Over a full-width gradient a 6pt slash in the text colour marks where the split would
        // be. It is added on top rather than inserted.
        if (design.gradient) add(Mark.Shape(Outline.polygon(
            *floatArrayOf(boundary - 6, 0f, boundary, 0f, boundary - 36, topBand, boundary - 42, topBand)),
            ink = Ink(onFill)))
        // The parties start 20pt below the band.
        y = topBand + 20
        parties()
    }
    /**
     * Same row as slim() without the rule, with a larger title and an 18pt gap before the parties.
     */
    private fun stripe() {
        var topY = 28f
        var logoWidth = 0f
        design.logo?.let { logo ->
            logoWidth = image(logo, left, topY, 108f, 46f) + 12
        }
        val titleW = titleRight(46f, 20f, titleColour = strong, numberColour = MUTED, maxWidth = 150f) + 16
        topY = identity(left + logoWidth, topY - 2, right - titleW - (left + logoWidth), nameSize = 13f, detail = 7.5f, color = INK, soft = MUTED)
        // The minimum depths, 76 with a logo and 68 without, keep the title block clear of the
        // parties.
        y = maxOf(topY, if (design.logo != null) 76f else 68f) + 18
        parties()
    }
    /**
     * A ticket: brand header and pale body with rounded ends, joined by a perforation. Its shapes
     * are inserted once the parties have fixed its height.
     */
    private fun ticket() {
        val head = pages[0].size
        val band = 88f
        val cut = 20f

        // The ticket is 14pt wider than the text column on each side.
        val ticketL = left - 14
        val ticketR = right + 14

        // The band is sized after the identity block; its shapes are inserted
        // beneath the text once the parties below have fixed the ticket's height.
        val boardL = left + logoTile(left, 34f, 42f, 12f)
        val titleW = titleRight(52f, 18f, titleColour = onFill, numberColour = onFill, maxWidth = 150f) + 16
        // The header is at least 88pt deep.
        val topY = maxOf(identity(boardL, 28f, right - titleW - boardL, nameSize = 13f, detail = 7.5f, color = onFill, soft = onFill) + 14, band)

        y = topY + 14
        // The parties are drawn before the ticket exists, so its body can be sized to them.
        parties()
        // The ticket ends 2pt above the cursor left after the parties.
        val ticketB = y - 2

        // The pale body starts 20pt above the join, tucked under the header so no gap shows at the
        // rounded corners.
        pages[0].add(head, Mark.Shape(Outline.box(ticketL, topY - cut, ticketR, ticketB, radius = 12f), ink = Ink(pale)))
        // Head, head + 1 and head + 2 keep the three shapes in this order: body, rounded header,
        // square strip.
        pages[0].add(head + 1, Mark.Shape(Outline.box(ticketL, 22f, ticketR, topY, radius = 12f), ink = brand(ticketL, 22f, ticketR, topY)))
        // The square strip covers the header's lower 14pt, hiding its bottom rounding so header
        // and body meet on a straight line.
        pages[0].add(head + 2, Mark.Shape(Outline.box(ticketL, topY - 14, ticketR, topY, radius = 0f), ink = brand(ticketL, 22f, ticketR, topY)))

        // White notches of radius 7 bite into both edges on the join line.
        for (cx in listOf(ticketL, ticketR)) {
            add(Mark.Shape(Outline.circle(cx, topY, 7f), ink = Ink(-1)))
        }
        // The dashed perforation stops 12pt short of each notch.
        rule(topY, color = -1, weight = 1.4f, from = ticketL + 12, to = ticketR - 12, dashed = true)

        // The sections start 16pt under the ticket.
        y = ticketB + 16
    }
    private fun grid() {
        // Every fact sits in its own cell in a row under the identity block.
        var topY = 26f
        var logoWidth = 0f
        design.logo?.let { logo ->
            logoWidth = image(logo, left, topY, 108f, 43f) + 12
        }
        // A 17pt title. Its width plus 16 stays clear of the identity.
        val titleW = titleRight(44f, 17f, titleColour = strong, numberColour = MUTED, maxWidth = 150f) + 16
        topY = identity(left + logoWidth, topY - 2, right - titleW - (left + logoWidth), nameSize = 13f, detail = 7.5f, color = INK, soft = MUTED)
        y = maxOf(topY,
            if (design.logo != null) 71f else 62f) + 12

        // The headline is always appended, so cells has at least one entry and the width division
        // below is never by zero.
        val cells = doc.facts + doc.headline
        // Equal-width cells across the text column.
        val cellW = (right - left) / cells.size.toFloat()
        // Sized once for the tallest cell, at most three lines.
        val cellH = cells.maxOf { (_, v) -> wrapped(v, Type(9f, color = INK, bold = true), cellW - 14).take(3).size } * 12.2f + 22
        // Every cell shares this top and the height above.
        val rowTop = y
        cells.forEachIndexed { i, (k, v) ->
            val cellLeft = left + i * cellW
            if (i == cells.lastIndex) {
                // The last cell carries the brand fill.
                add(Mark.Shape(Outline.box(cellLeft, rowTop, right, rowTop + cellH), ink = brand(cellLeft, rowTop, right, rowTop + cellH)))
            } else if (i % 2 == 0) box(cellLeft, rowTop, cellLeft + cellW, rowTop + cellH, color = paler)
            // Keys are fitted to the cell width minus 7pt of padding on each side.
            text(k, cellLeft + 7, rowTop + 13, fit(k, Type(7.5f, color = if (i == cells.lastIndex) onFill else MUTED), cellW - 14))
            // The headline value in the last cell stays on one line and shrinks to fit. Other
            // values wrap to at most three lines.
            if (i == cells.lastIndex) text(v, cellLeft + 7, rowTop + 27, fit(v, Type(10.5f, color = onFill, bold = true), cellW - 14))
            else lines(v, cellLeft + 7, rowTop + 14, cellW - 14, Type(9f, color = INK, bold = true), max = 3)
        }
        // A frame around the whole row of cells.
        border(left, rowTop, right, rowTop + cellH, strong, 0.8f)
        // The client block spans the full width below the cells.
        y = client(left, rowTop + cellH + 10, right - left) + 12
    }

    /** The non-blank contact details, labelled, in a fixed order. */
    private val contacts: List<Pair<Contact, String>>
        get() {
            // The order is fixed: phone, email, website, location. Blank entries are removed next.
            val all = listOf(
                Contact.PHONE to doc.business.phone,
                Contact.EMAIL to doc.business.email,
                Contact.WEBSITE to doc.business.website,
                Contact.LOCATION to address,
            )
            return all.filter { it.second.isNotBlank() }
        }

    /** Whether the document has any items or sheets. */
    private val tabled: Boolean get() = doc.items.isNotEmpty() || doc.sheets.isNotEmpty()

    /** Draws the badge for contact [c]. */
    private fun sign(c: Contact, x: Float, top: Float, size: Float, back: Int, ink: Int) {
        // Each badge mark is appended to the current page.
        Signs.badge(c, x, top, size, back, ink).forEach(::add)
    }

    /** Contact rows laid out [across] to a row, followed by the tax line; returns the bottom. */
    private fun signed(
        rows: List<Pair<Contact, String>>,
        x: Float,
        top: Float,
        w: Float,
        back: Int,
        ink: Int,
        color: Int,
        across: Int = 1,
    ): Float {
        // Rows are stacked downward. Each row's height comes from its tallest entry.
        var at = top
        // The width per entry: 340pt at two across gives 170 each. The text starts 17pt past the
        // badge and wraps at 145.
        val each = w / across
        rows.chunked(across).forEach { line ->
            var deepest = at
            line.forEachIndexed { i, (k, v) ->
                val l = x + i * each
                sign(k, l, at + 1, 11f, back, ink)
                val end = lines(v, l + 17, at, each - 25, Type(8.5f, color), 3)
                // An entry takes at least 15pt, so short values still clear the 11pt badge.
                // Wrapped values take their full depth plus 3.
                deepest = max(deepest, max(end + 3, at + 15))
            }
            at = deepest
        }
        // The tax line follows the contacts across the full width.
        return lines(taxLine, x, at, w, Type(8.5f, color), 2)
    }

    /**
     * Four petals point up, right, down and left from the centre. Each is two cubic curves out to
     * its tip and back.
     */
    private fun petal(x: Float, y: Float, r: Float, color: Int) {
        // k is 62% of the radius and sets how far each petal swells sideways from its axis.
        val o = Outline(); val k = r * 0.62f
        listOf(0f to -1f, 1f to 0f, 0f to 1f, -1f to 0f).forEach { (dx, dy) ->
            val tx = x + dx * r; val ty = y + dy * r
            val mx = x + dx * r / 2;  val my = y + dy * r / 2
            o.move(x, y)
                .curve(mx - dy * k, my + dx * k, tx - dy * k * 0.5f, ty + dx * k * 0.5f, tx, ty)
                .curve(tx + dy * k * 0.5f, ty - dx * k * 0.5f, mx + dy * k, my - dx * k, x, y)
                .close()
        }
        // All four petals share one outline and one fill.
        add(Mark.Shape(o, Ink(color)))
    }

    /**
     * The logo, up to 156×53, pushes the name down 59pt. The name may wrap to two lines.
     */
    private fun who(x: Float, top: Float, w: Float, color: Int = INK, size: Float = 17f): Float {
        var at = top
        design.logo?.let { image(it, x, at, min(w, 156f), 53f); at += 59f }
        return name(doc.business.name, x, at, w, Type(size, color, bold = true), 2)
    }

    /** Inserts [m] on the first page at [index], beneath the marks added after that point. */
    private fun under(index: Int, m: Mark) { pages[0].add(index, m) }

    private fun corner() {
        // The business block is 260pt wide at the top left.
        var at = who(left, 34f, 260f)
        at = lines(address, left, at + 2f, 260f, Type(8.5f, MUTED), 3)
        at = lines(taxLine, left, at, 260f, Type(8.5f, MUTED), 2)
        // A 170pt heavy rule under the sender block.
        rule(at + 10f, strong, 1.6f, left, left + 170)

        // A large title, up to 210pt wide, at the right.
        titleRight(66f, 34f, strong, MUTED, 210f)

        // The parties start at least at 112, or 30pt below the sender block.
        y = max(at + 30f, 112f)
        parties()
    }

    private fun edge() {
        // The contacts follow 6pt under the name, 250pt wide, with badges in the strong colour.
        val sender = signed(contacts, left, who(left, 44f, 250f) + 6f, 250f, strong, -1, MUTED)

        // The title baseline sits at 78, clear of the top-right tab.
        titleRight(78f, 36f, strong, INK, 210f)

        // The parties start at least at 130.
        y = max(sender + 26f, 130f); parties()
    }

    private fun angle() {
        // Header backgrounds are measured from the text and inserted beneath it.
        val start = pages[0].size
        // The identity starts right of the logo tile, if any.
        val textLeft = left + logoTile(left, 34f, 58f, 14f)
        // The identity wraps before x 356, left of the title.
        val mid = 356f
        // The title in accent-on-fill with the number in onFill.
        titleRight(62f, 30f, accentOnFill, onFill, 180f)
        val typed = identity(textLeft, 30f, mid - textLeft, onFill, onFill, 17f, 8.5f)
        // The band's depth is the identity plus 22, but at least 118.
        val body = max(typed + 22f, 118f)

        // Each under() at start goes in front of the previous inserts. The final order is brand
        // band, lift facet, accent strip, then the header text.
        under(start, Mark.Shape(Outline.polygon(299f, 0f, 595f, 0f, 595f, 13f, 286f, 13f), Ink(accentFill)))
        // A lighter facet slanting across the left part of the band, drawn only when no gradient
        // is used.
        if (!design.gradient) under(start, Mark.Shape(Outline.polygon(0f, 0f, 296f, 0f, 296f - body * 0.8f, body, 0f, body), Ink(lift)))
        under(start, Mark.Shape(Outline.box(0f, 0f, 595f, body), brand(0f, 0f, 595f, body)))
        // An accent tab added after the text, hanging 15pt below the band's left end.
        add(Mark.Shape(Outline.polygon(0f, body, 206f, body, 226f, body + 15f, 0f, body + 15f), Ink(accentFill)))

        // The parties start 34pt below the band.
        y = body + 34f; parties()
    }

    /** Client on the left, headline and facts on the right, all in [onFill]; returns the lower bottom. */
    private fun partiesOn(top: Float): Float {
        // The client sits left of half, 40pt short of it.
        val from = client(left, top, half - left - 40f, onFill, onFill, onFill)
        text(doc.headline.first, half, top + 9f, Type(8f, onFill, bold = true))
        // The amount is fitted between half and the right edge.
        text(doc.headline.second, half, top + 31f,
            fit(doc.headline.second, Type(20f, onFill, bold = true), right - half))
        // The facts start 38pt down, under the amount. The lower of the two columns is returned.
        return max(from, facts(half, top + 38f, right, onFill, onFill))
    }

    private fun float_() {
        val start = pages[0].size
        // The identity starts right of the logo tile.
        val x = left + logoTile(left, 30f, 54f, 14f)
        // The title's width plus 20 is kept clear on the right.
        val side = titleRight(56f, 28f, onFill, onFill) + 20f

        // The parties start 18pt under the identity, or under 84 if that is deeper.
        val parties = partiesOn(max(identity(x, 26f, right - side - x, onFill, onFill, 17f, 8.5f), 84f) + 18f)
        // The panel runs 42pt past the parties when a table follows and 24 otherwise.
        val body = parties + if (tabled) 42f else 24f

        // A lighter curved facet in the top-right corner, only without a gradient.
        if (!design.gradient) under(start, Mark.Shape(Outline().move(345f, 0f).line(595f, 0f).line(595f, 64f)
            .curve(525f, 110f, 445f, 40f, 345f, 0f).close(), Ink(lift)))
        // The panel starts above the page so only its bottom corners are rounded.
        under(start, Mark.Shape(Outline.box(0f, -60f, 595f, body, 34f), brand(0f, 0f, 595f, body)))
        // A table head starts 24pt inside the panel's foot, overlapping it. Otherwise the next
        // section starts 20pt below the panel.
        y = if (tabled) body - 24f else body + 20f
    }

    private fun swoosh() {
        // Three nested top-left curves: pale accent, then accent, then brand. Each shorter one is
        // drawn over the last.
        add(Mark.Shape(Outline().move(0f, 0f).line(330f, 0f).curve(220f, 18f, 90f, 34f, 0f, 112f).close(), Ink(Tint.mix(design.accent, -1, 0.55f))))
        add(Mark.Shape(Outline().move(0f, 0f).line(300f, 0f).curve(200f, 14f, 80f, 26f, 0f, 92f).close(), Ink(design.accent)))
        add(Mark.Shape(Outline().move(0f, 0f).line(262f, 0f).curve(170f, 8f, 66f, 20f, 0f, 70f).close(), brand(0f, 0f, 262f, 60f)))
        // The title at the right, baseline 70, up to 200pt wide.
        titleRight(70f, 34f, strong, MUTED, 200f)
        // The sender starts at 89 with a logo and 98 without. The contacts run two to a row across
        // 340pt.
        val sender = signed(
            contacts, left, who(left, if (design.logo != null) 89f else 98f, 270f) + 4f,
            340f, strong, -1, MUTED, across = 2,
        )
        // The parties start 18pt below the contacts.
        y = sender + 18f; parties()
    }

    private fun aurora() {
        val start = pages[0].size
        // The identity starts right of the logo tile and stops 24pt before half.
        val textLeft = left + logoTile(left, 34f, 54f, 14f)
        val typed = identity(textLeft, 30f, half - 24f - textLeft, onFill, onFill, 17f, 8.5f)
        // The title baseline goes 40pt below the identity, or below 88 if that is deeper.
        var parties = max(typed, 88f) + 40f
        text(doc.title, left, parties, fit(doc.title, Type(36f, onFill, bold = true), half - left - 24f))
        text(doc.number, left, parties + 18f, fit(doc.number, Type(11f, onFill, bold = true), half - left - 24f))
        // Marks the left column's bottom, past the number line.
        parties += 22f

        // The right column holds the headline at the top, then the facts, then the client below
        // them.
        text(doc.headline.first, half, 46f, Type(8f, onFill, bold = true))
        text(doc.headline.second, half, 68f, fit(doc.headline.second, Type(20f, onFill, bold = true), right - half))
        val to = client(half, facts(half, 78f, right, onFill, onFill) + 10f, right - half, onFill, onFill, onFill)
        // The band reaches 60pt past the deeper column.
        val band = max(parties, to) + 60f

        // A rounded white card from 40pt above the band's foot to 60 below it. The body starts on
        // this card.
        under(start, Mark.Shape(Outline.box(left - 18f, band - 40f, right + 18f, band + 60f, 18f), Ink(-1)))
        // Inserted after the card at the same index, so the band paints beneath it. Its gradient
        // runs across the middle 30%–70% of the band's height.
        under(start, Mark.Shape(
            Outline.box(0f, 0f, 595f, band),
            Ink(fillFrom, Tint.towards(design.accent, fillFrom, onFill), 0f, band * 0.30f, 595f, band * 0.70f),
        ))
        // With a table the cursor starts 28pt above the band's foot, otherwise 14. Both positions
        // are on the white card.
        y = band - if (tabled) 28f else 14f
    }

    private fun summit() {
        val start = pages[0].size
        val textLeft = left + logoTile(left, 30f, 54f, 14f)
        // The number sits at the top right in accent-on-fill, baseline 48.
        textRight(doc.number, right, 48f, fit(doc.number, Type(12f, accentOnFill, bold = true), 150f))
        // The identity stops 170pt short of the right edge. The line under it sits at least at 84
        // + 14.
        val mountain = max(identity(textLeft, 26f, right - 170f - textLeft, onFill, onFill, 17f, 8.5f), 84f) + 14f
        // A thin accent rule under the identity, 2pt above the mountain line.
        rule(mountain - 2f, accentFill, 1.2f)
        // Client and facts sit on the brand band. The band ends 40pt past the deeper column.
        val to = max(
            client(left, mountain + 10f, half - left - 40f, onFill, onFill, accentOnFill),
            facts(half, mountain + 8f, right, onFill, onFill),
        ) + 40f
        // An accent ridge under the band's foot, stepping up 24pt between x 278 and 328 and
        // reaching 34pt below to.
        under(start, Mark.Shape(
            Outline().move(0f, to).line(278f, to).curve(304f, to, 300f, to - 24f, 328f, to - 24f)
                .line(595f, to - 24f).line(595f, to + 34f).line(0f, to + 34f).close(),
            Ink(accentFill)))
        // Inserted after the ridge at the same index, so it paints beneath. Its 2pt overlap hides
        // any seam.
        under(start, Mark.Shape(Outline.box(0f, 0f, 595f, to + 2f), brand(0f, 0f, 595f, to)))

        // The headline and the title sit on the accent ridge, starting 11pt below the band.
        val tx = left; val ty = to + 11f
        val sum = fit(doc.headline.second, Type(17f, onAccent, bold = true), 232f)
        text(doc.headline.first, tx, ty, Type(7.5f, onAccent, bold = true))
        text(doc.headline.second, tx, ty + 17f, sum)
        textRight(doc.title, right, ty + 6f, fit(doc.title, Type(34f, onAccent, bold = true), 220f))
        // The sections start 56pt below the band, clear of the ridge.
        y = to + 56f
    }

    private fun petals() {
        // The title column starts at 250 and reaches the right edge.
        val split = 250f; val innerRight = right
        // The sender block ends 24pt before the split.
        val seller = who(left, 40f, split - left - 24f)
        text(doc.title, split, 78f, fit(doc.title, Type(46f, strong, bold = true), innerRight - split))
        // Only the location contact is shown under the title, wrapped to three lines.
        val destination = lines(contacts.filter { it.first == Contact.LOCATION }.joinToString { it.second }, split, 90f, innerRight - split, Type(8.5f, MUTED), 3)
        val routeNotes = lines(taxLine, split, destination, innerRight - split, Type(8.5f, MUTED), 2)
        // The cells start 20pt below the lowest of the sender, the location/tax lines, or 104.
        y = max(seller, max(routeNotes, 104f)) + 20f

        // The number and the facts, three rounded cells to a row.
        val cells = listOf("" to doc.number) + doc.facts
        // Each row holds up to three cells of (507 - 20)/3 ≈ 162.3pt at the default margins, 10pt
        // apart.
        cells.chunked(3).forEach { row ->
            val cellWidth = (right - left - 20f) / 3f
            row.forEachIndexed { i, (k, v) ->
                val at = left + i * (cellWidth + 10f)
                // A 24pt-tall capsule, whose radius of 12 fully rounds its ends.
                border(at, y, at + cellWidth, y + 24f, strong, 0.8f, 12f)
                val keyFont = fit(k, Type(8f, MUTED), cellWidth * 0.40f)
                // The number cell has an empty key and no offset. Other values start 6pt past
                // their key, which is capped at 40% of the cell.
                val keyWidth = if (k.isEmpty()) 0f else width(k, keyFont) + 6f
                text(k, at + 11f, y + 15f, keyFont)
                text(v, at + 11f + keyWidth, y + 15f, fit(v, Type(9f, INK, bold = true), cellWidth - 22f - keyWidth))
            }
            // 31pt per row: the 24pt cell plus a 7pt gap.
            y += 31f
        }
        y += 12f

        val top = y
        val party = client(left, top, half - left - 40f)
        // The headline block sits right of half, level with the client.
        val demand = headline(half, top, innerRight)
        y = max(party, demand) + 22f
    }

    private fun fold() {
        // The sender block is 270pt wide, with contacts one per row.
        val sender = signed(
            contacts, left, who(left, 44f, 270f) + 6f, 270f, strong, -1, MUTED,
        )

        // The title baseline sits at 82, below the top fold band.
        titleRight(82f, 34f, strong, MUTED, 200f)

        // The parties start at least at 126.
        y = max(sender + 24f, 126f); parties()
    }

    private fun swell() {
        val start = pages[0].size
        // This local left shadows the field and starts right of the logo tile.
        val left = left + logoTile(left, 30f, 58f, 16f)
        val mid = 350f
        // The wave base is 8pt under the identity, or 96 if that is deeper.
        val bottom = max(identity(left, 26f, mid - left, onFill, onFill, 18f, 8.5f) + 8f, 96f)
        titleRight(52f, 28f, accentOnFill, onFill, 170f)
        // The brand wave first, then two lighter bands inserted beneath it.
        under(start, Mark.Shape(
            Outline().move(0f, 0f).line(595f, 0f).line(595f, bottom + 22f)
                .curve(500f, bottom - 18f, 400f, bottom - 16f, 280f, bottom + 22f)
                .curve(190f, bottom + 48f, 90f, bottom + 52f, 0f, bottom + 40f).close(),
            brand(0f, 0f, 595f, bottom),
        ))
        under(start, Mark.Shape(
            Outline().move(150f, bottom + 30f).curve(330f, bottom, 430f, bottom - 30f, 595f, bottom + 46f)
                .line(595f, 0f).line(150f, 0f).close(),
            Ink(Tint.mix(design.color, -1, 0.45f)),
        ))
        // Inserted last at start, so this accent band is the lowest of the three layers. It rises
        // to bottom + 80 at the right edge.
        under(start, Mark.Shape(
            Outline().move(150f, bottom + 30f).curve(340f, bottom, 470f, bottom + 6f, 595f, bottom + 80f)
                .line(595f, 0f).line(150f, 0f).close(),
            Ink(Tint.mix(design.accent, -1, 0.60f)),
        ))
        // Starting 88pt below the base clears the lowest band edge at bottom + 80.
        y = bottom + 88f; parties()
    }

    /** The bloom letterhead: accent shapes at the top right, the sender block, then the title row. */
    private fun bloom() {
        // An accent shape in the top-right corner, reaching down to about 120.
        add(
            Mark.Shape(
                Outline().move(470f, 0f).line(595f, 0f).line(595f, 70f)
                    .curve(590f, 112f, 530f, 130f, 440f, 100f).line(470f, 60f).close(),
                Ink(design.accent),
            ),
        )
        // A gradient blob in front of it, sweeping from x 270 to the corner.
        add(
            Mark.Shape(
                Outline().move(270f, 0f).curve(308f, 14f, 306f, 74f, 376f, 98f)
                    .curve(446f, 122f, 558f, 122f, 568f, 58f).curve(574f, 22f, 550f, 0f, 532f, 0f).close(),
                Ink(Tint.mix(fillFrom, -1, 0.15f), Tint.mix(design.accent, fillFrom, 0.7f), 560f, 0f, 290f, 60f),
            ),
        )
        // Sender block down the left.
        val at = signed(contacts, left, who(left, 36f, 208f) + 6, 208f, accentFill, onAccent, MUTED)
        // The title line comes at least at 166, or 44pt below the sender block.
        y = maxOf(at + 44, 166f)

        // The title at the left, the number at the right, a rule between them.
        val title = fit(doc.title, Type(32f, strong, bold = true), 250f)
        val number = fit(doc.number, Type(11f, MUTED), 130f)
        text(doc.title, left, y, title)
        textRight(doc.number, right, y, number)
        // The rule fills the gap between title and number, 16pt clear of the title and 14 of the
        // number, 10pt above their baseline.
        rule(
            y - 10, strong, 1.8f,
            left + width(doc.title, title) + 16,
            right - width(doc.number, number) - 14,
        )
        y += 24
        parties()
    }

    /** The studio's title type; the size defaults to the studio's own. */
    private fun titleType(s: Studio, size: Float = s.size) = Type(
        size,
        when (s.ink) {
            // The studio's ink choice maps onto this renderer's derived colours.
            Studio.Ink.STRONG -> strong
            Studio.Ink.ACCENT -> accentLetter
            Studio.Ink.INK -> INK
            Studio.Ink.MUTED -> MUTED
        },
        s.bold,
        s.spacing,
    )

    /** Title then number, ranged to the right edge; returns the line after. */
    private fun bigTitleRight(s: Studio, at: Float, max: Float): Float {
        // The title is fitted to max. The number sits 19pt lower and the next line starts 24pt
        // below the title baseline.
        textRight(doc.title, right, at, fit(doc.title, titleType(s), max))
        textRight(doc.number, right, at + 19, fit(doc.number, Type(11f, MUTED), max))
        return at + 24
    }

    /** The same lockup set from a left margin instead. */
    private fun bigTitleLeft(s: Studio, x: Float, at: Float, max: Float): Float {
        text(doc.title, x, at, fit(doc.title, titleType(s), max))
        text(doc.number, x, at + 19, fit(doc.number, Type(11f, MUTED), max))
        return at + 24
    }

    /** The title sealed into a box ranged to the right margin; top edge at [top]. */
    private fun titleBox(top: Float): Float {
        // Title and number are fitted to 190pt each.
        val a = fit(doc.title, Type(24f, onFill, bold = true), 190f)
        val b = fit(doc.number, Type(10f, onFill), 190f)
        // The box is the wider run plus 18pt of padding on each side.
        val w = maxOf(width(doc.title, a), width(doc.number, b)) + 36
        // A 60pt-tall rounded brand box against the right edge.
        fill(right - w, top, right, top + 60, 10f)
        text(doc.title, right - w + 18, top + 32, a)
        text(doc.number, right - w + 18, top + 48, b)
        // Returns the box's bottom, not a text baseline.
        return top + 60
    }

    /** Logo beside the business name and contacts. Returns the line after the block. */
    private fun identityAt(x: Float, top: Float, w: Float): Float {
        val logo = design.logo
        // The logo, fitted in 70×55, moves the text column right by its drawn width plus 12.
        val tx = if (logo != null) x + image(logo, x, top, 70f, 55f) + 12 else x
        // The name wraps to two lines within the block. The contacts follow 5pt below it, one per
        // row.
        val end = signed(
            contacts, tx,
            name(doc.business.name, tx, top, x + w - tx, Type(16f, strong, bold = true), 2) + 5,
            x + w - tx, strong, -1, MUTED,
        )
        // With a logo the block is at least 57pt deep, so the text never ends above the logo's
        // foot.
        return maxOf(end, if (logo != null) top + 57 else 0f)
    }

    /** A studio letterhead, then the parties. */
    private fun studioHead(s: Studio) {
        // The studio artwork for the first page's top is drawn before any text.
        art?.top()?.forEach { add(it) }

        when (s.lay) {
            Studio.Lay.SPLIT -> {
                // Identity at the left, the title at the right, boxed or not.
                val title = if (s.boxed) titleBox(s.top) else bigTitleRight(s, s.top + s.size * 0.8f, 220f)
                // The identity starts no higher than s.drop. Its width is 270 or the column less
                // 250, whichever is smaller: 257 at the default margins.
                val a = identityAt(left, maxOf(s.top, s.drop), minOf(270f, right - left - 250))
                y = maxOf(a, title) + 24
            }
            Studio.Lay.FLIP -> {
                val a = bigTitleLeft(s, left, s.top + s.size * 0.8f, 250f)
                // Mirror of SPLIT: the title at the left, the identity in a 220pt block at the
                // right.
                val b = identityAt(right - 220, s.top, 220f)
                y = maxOf(a, b) + 24
            }
            Studio.Lay.STACK -> { // title first, identity beneath
                val a = bigTitleLeft(s, left, s.top + s.size * 0.8f, 250f)
                // The identity starts 8pt under the title lockup.
                y = identityAt(left, a + 8, 270f) + 22
            }
            Studio.Lay.CENTRED -> {
                var at = s.top
                // The logo is centred on the page in a 156×55 box.
                design.logo?.let { image(it, 219.5f, at, 156f, 55f, true); at += 61 }
                // The centred identity is followed by a faint rule 14pt below.
                at = identity(297.5f, at, 420f, strong, MUTED, 18f, 8.5f, true) + 14
                rule(at, Tint.mix(design.color, -1, 0.5f), 0.8f)
                // The title lockup sits right under the rule, ranged right.
                y = bigTitleRight(s, at + 14 + s.size * 0.8f, 240f) + 8
            }
            // Tilt and harvest lay out their own parties and set y themselves, so they return
            // before the clear, strip and parties steps.
            Studio.Lay.TILT -> return tilt() // its layout owns the whole top
            // Velvet only sets y, so it falls through to the shared steps below.
            Studio.Lay.VELVET -> velvet()
            Studio.Lay.HARVEST -> return harvest()
            Studio.Lay.VELOCITY -> {
                val title = bigTitleRight(s, s.top + s.size * 0.8f, 220f)
                // The band starts 14pt under the deeper of the identity and the title lockup.
                val band = maxOf(identityAt(left, s.top, minOf(270f, right - left - 250)), title) + 14
                // The stripes fill 38pt. The parties start 22pt past them.
                art?.stripes(band, band + 38)?.forEach { add(it) } // the speed band
                y = band + 60
            }
        }
        // y is never above the studio's clearance line, whatever the layout produced.
        y = maxOf(y, s.clear)
        if (s.strip) { // title strip with the first fact
            fill(left, y, right, y + 26, 4f)
            // Each half of the strip gets half the column less 20: 233.5pt at the default margins.
            val part = (right - left) / 2 - 20
            text("${doc.title} ${doc.number}", left + 12, y + 17, fit("${doc.title} ${doc.number}", Type(9.5f, onFill, bold = true), part))
            doc.facts.firstOrNull()?.let { (k, v) ->
                val f = "$k  $v"
                // The first fact is ranged right. With no facts only the title half is drawn.
                textRight(f, right - 12, y + 17, fit(f, Type(9.5f, onFill), part))
            }
            y += 44
        }
        // The shared ending for every layout that did not return early.
        parties()
    }

    /** The tilt letterhead: a slanted brand band with the title and identity on it. */
    private fun tilt() {
        // The band is inserted at this index once its depth is known, beneath this header's text.
        val a = pages[0].size // the band goes beneath this page's marks
        val x = left + logoTile(left, 30f, 46f, 12f)
        // Title and number must fit before left + 250, the part of the band above the slanted
        // edge.
        text(doc.title, x, 64f, fit(doc.title, Type(36f, onFill, bold = true), left + 250 - x))
        lines(doc.number, x, 68f, left + 250 - x, Type(10.5f, onFill, bold = true), 1)
        val end = identity(left, 90f, 250f, onFill, onFill, 14f, 8.5f)
        // k is how far across the page x = left + 258 lies: 302/595 ≈ 0.508 at left 44.
        val k = (left + 258) / 595f
        // The band's right edge ends at y 130.
        val rise = 130f
        // low is the left edge's depth. It is at least 28pt below the identity, and deep enough
        // that the slanted edge is still 14pt below the identity at left + 258. With end 160 that
        // gives max(188, (174 - 66)/0.492) ≈ 219.4.
        val low = maxOf(end + 28, (end + 14 - rise * k) / (1 - k))

        // The slanted lower edge of the band at x.
        fun edge(x: Float) = low + (rise - low) * x / 595f

        // The slanted band behind the head.
        val fs = floatArrayOf(0f, 0f, 595f, 0f, 595f, rise, 0f, low)
        // The band slopes from low at x 0 to rise at x 595.
        under(a, Mark.Shape(Outline.polygon(*fs), brand(0f, 0f, 595f, low)))
        // Accent stripe along the slanted edge.
        val fs1 = floatArrayOf(
            340f, edge(340f) + 8,
            595f, rise + 8,
            595f, rise + 26,
            340f, edge(340f) + 26,
        )
        // An accent stripe follows the slanted edge from x 340 to the right side, offset 8 to 26pt
        // below it.
        add(Mark.Shape(Outline.polygon(*fs1), Ink(accentFill)))
        // The client sits below the edge on the right half; facts at the left, the headline under the client.
        val c = client(half, edge(half) + 30, right - half)
        // The facts go under the band's deepest point at the left. The headline follows 12pt under
        // the client. The cursor continues below the lower of the two.
        y = maxOf(facts(left, low + 18, half - 40), headline(half, c + 12, right)) + 22
    }

    /** The velvet letterhead: a curved brand band across the top. */
    private fun velvet() {
        val a = pages[0].size
        text(doc.title, left, 72f, fit(doc.title, Type(36f, onFill, bold = true), 240f))
        // The title and number sit at the left on the band.
        text(doc.number, left, 92f, fit(doc.number, Type(10.5f, onFill), 240f))
        var r = 32f
        val x = right - 220
        // The identity block starts at right - 220, under the logo tile if there is one.
        r += logoTile(x, r, 44f, 10f)
        val end = identity(x, r, 220f, onFill, onFill, 14f, 8f)
        // The band is at least 124pt deep.
        val e = maxOf(end, 100f) + 24 // the depth of the band
        // The curved lower edge swings from e + 16 at the left to e + 8 at the right, dipping and
        // rising between.
        under(
            a,
            Mark.Shape(
                Outline()
                    .move(0f, 0f).line(595f, 0f).line(595f, e + 8)
                    .curve(420f, e + 34, 200f, e - 16, 0f, e + 16).close(),
                brand(0f, 0f, 595f, e),
            ),
        )
        // The parties start 44pt below, clear of the curve.
        y = e + 44
    }

    /** The harvest letterhead: centred logo, title and business lines on a full-width brand band. */
    private fun harvest() {
        val a = pages[0].size
        var top = 28f
        // 20 × BIG is half the 48pt tile, so the tile is centred on the page.
        top += logoTile(297.5f - 20 * BIG, top, 40f, 10f)
        // Wide 0.45 letter spacing. fit() counts it when shrinking to the column.
        val title = fit(doc.title, Type(30f, onFill, bold = true, spacing = 0.45f), right - left)
        textCentre(doc.title, top + 30, title)
        top += 42
        // An accent rule 30pt inside each margin separates the title from the business lines.
        rule(top, design.accent, 1f, left + 30, right - 30)
        // Business name, contact and tax lines, centred.
        top = name(doc.business.name, 297.5f, top + 2, 420f, Type(10.5f, onFill, bold = true, spacing = 0.1f), 2, true)
        top = lines(contactLine, 297.5f, top + 1, 440f, Type(8f, onFill), 3, true)
        top = lines(taxLine, 297.5f, top, 440f, Type(8f, onFill), 2, true)
        rule(top + 9, design.accent, 1f, left + 30, right - 30)
        // The parties are drawn on the band. The band ends 28pt below them.
        val end = partiesOn(top + 26) + 28
        // The band covers everything from the top, with a vertical gradient.
        under(a, Mark.Shape(Outline.box(0f, 0f, 595f, end), brand(0f, 0f, 595f, end, upDown = true)))
        // The sections start 22pt below the band.
        y = end + 22
    }

    // -- Sections ---------------------------------------------------------------------

    /** The bill-to block. Returns the line after it. */
    private fun client(
        x: Float,
        top: Float,
        w: Float,
        ink: Int = INK,
        soft: Int = MUTED,
        heading: Int = if (template.family == Family.MODERN || compact || pro) accentLetter else MUTED,
    ): Float {
        // The heading's baseline sits 8pt below top. The name's first baseline comes one line step
        // below top + 10.
        text(doc.clientHeading, x, top + 8, Type(8f, heading, bold = true))
        // The client name is 2.5pt larger than body and may take three lines.
        var at = name(doc.client.name, x, top + 10, w, Type(body + 2.5f, ink, bold = true), 3)
        val c = doc.client
        // Only non-blank details are kept. The tax line exists only when the client has a tax ID.
        val rows = listOf(
            c.contactPerson,
            c.address,
            c.phone,
            c.email,
            if (c.taxId.isBlank()) "" else t("Tax ID {0}", c.taxId),
        ).filter { it.isNotBlank() }
        // The compact grid runs the details on one line.
        val shown = if (template == Template.COMPACT_GRID) listOf(rows.joinToString("  ·  ")) else rows
        // Each detail wraps to at most five lines.
        for (row in shown) {
            at = lines(row, x, at, w, Type(body, soft), 5)
        }
        return at
    }

    /**
     * The headline block, laid out per template.
     * Returns the line after it.
     */
    private fun headline(left: Float, top: Float, right: Float): Float {
        // left and right here are parameters and shadow the fields, so each layout can give its
        // own column.
        val w = right - left
        val label = Type(8f, MUTED, bold = true)
        // Every branch returns the line after the block. Callers start the facts there.
        return when (template) {
            Template.CLASSIC_FRAME -> {
                // A framed block 50pt tall with both lines centred. The next line is 60pt down.
                border(left, top, right, top + 50, design.accent, 1f)
                textCentre(doc.headline.first, top + 18, label, (left + right) / 2)
                textCentre(doc.headline.second, top + 39, fit(doc.headline.second, Type(18f, strong, bold = true), w - 20), (left + right) / 2)
                top + 60
            }
            // Quiet label, the big word, a rule under it.
            Template.CLASSIC_LEDGER, Template.CLASSIC_MONOGRAM, Template.CLASSIC_RIBBON,
            Template.PRO_FOLD, Template.MODERN_CARDS, Template.PRO_EDGE, Template.PRO_BLOOM, Template.PRO_SWOOSH,
            -> {
                text(doc.headline.first, left, top + 10, label)
                // CLASSIC_MONOGRAM keeps the amount at regular weight. The rest of this group sets
                // it bold.
                text(doc.headline.second, left, top + 33, fit(doc.headline.second, Type(20f, strong, bold = template != Template.CLASSIC_MONOGRAM), w))
                // The ledger uses the plain rule colour here, since its header already frames
                // everything in the strong colour.
                rule(top + 42, if (template == Template.CLASSIC_LEDGER) RULE else design.accent, 1f, left, right)
                top + 48
            }
            Template.PRO_PETAL, Template.PRO_ANGLE, Template.MODERN_PRISM -> {
                // A filled accent chip. Only PRO_PETAL rounds it, with a 26pt radius that makes
                // full capsule ends.
                box(left, top, right, top + 52, accentFill, if (template == Template.PRO_PETAL) 26f else 0f)
                // Text is inset 22pt on the petal capsule and 12 elsewhere.
                val by = if (template == Template.PRO_PETAL) 22f else 12f
                text(doc.headline.first, left + by, top + 18, Type(8f, onAccent, bold = true))
                text(doc.headline.second, left + by, top + 40, fit(doc.headline.second, Type(20f, onAccent, bold = true), w - by * 2))
                top + 62
            }
            else -> {
                // The top is returned unchanged, so the facts start where the headline would have.
                if (compact) top // No headline block in compact layouts.
                else {
                    // A tinted chip, rounder for the wave template.
                    box(left, top, right, top + 50, pale, if (template == Template.MODERN_WAVE) 14f else 6f)
                    text(doc.headline.first, left + 12, top + 17, label)
                    text(doc.headline.second, left + 12, top + 38, fit(doc.headline.second, Type(20f, INK, bold = true), w - 24))
                    top + 60
                }
            }
        }
    }

    /** The fact column: the owner's labels, values wrapped beside them. */
    private fun facts(x: Float, top: Float, r: Float, soft: Int = MUTED, ink: Int = INK): Float {
        // The facts stack downward. Each row is as deep as its wrapped value.
        var at = top
        val label = Type(body, soft)
        // The widest label plus 10. With no facts it is 10, later raised to 80.
        val gap = (doc.facts.maxOfOrNull { width(it.first, label) } ?: 0f) + 10
        // The key column fits the widest label, kept between 80 and 55% of the width.
        val keyWidth = gap.coerceAtMost((r - x) * 0.55f).coerceAtLeast(80f)
        for ((k, v) in doc.facts) {
            // The label's baseline equals the first value line's, since lines() also adds body ×
            // 1.35 before drawing.
            text(k, x, at + body * 1.35f, fit(k, label, keyWidth - 8))
            // Values are bold, wrap to three lines, and have 2pt between rows.
            at = lines(v, x + keyWidth, at, r - x - keyWidth, Type(body, ink, bold = true), 3) + 2
        }
        return at
    }

    // Client block on the left, headline and facts on the right; continues below the taller one.
    private fun parties() {
        // The client takes the left part. The headline and facts share the top on the right.
        val top = y
        // The client stops 50pt before half.
        val a = client(left, top, half - left - 50f)
        // The facts start wherever the headline block ends, which is the top itself on compact
        // layouts.
        val b = facts(half, headline(half, top, right), right)
        // The sections start below the deeper column, 14pt on compact layouts and 24 otherwise.
        y = max(a, b) + if (compact) 14f else 24f
    }

    // Column boundaries of the item table; the number column adds an edge only when items are numbered.
    private val edges: List<Float>
        get() = if (doc.prices && sheet == null)
            /**
             * takeIf yields null without numbering, and filterNotNull drops it. Default margins
             * give [44, 298, 379, 469, 551]. Sheets and price-less tables have only the outer two
             * edges.
             */
            listOf(tableLeft, (nameAt - 6f).takeIf { numbered }, quantityAt - 74f, quantityAt + 7f, priceAt + 7f, tableRight)
                .filterNotNull()
        else listOf(tableLeft, tableRight)

    /**
     * Draws the column headings at y and moves y below them. It runs at each table start and again
     * after every page break mid-table.
     */
    private fun tableHead() {
        // Compact heads are 17pt. A card head is 46pt only on a single-page document where no text
        // yet sits below the cursor. Pro heads are 25 and the rest 22.
        val height = if (compact) 17f
        else if (head == Head.CARD && pages.size == 1 && pages[0].none { it is Mark.Words && it.y > y }) 46f
        else if (pro) 25f else 22f
        // bold is true. The right-hand numeric headings share this type unless a split head below
        // changes them.
        var headType = Type(8.5f, INK, true)
        var rightHeadType = headType
        // Saved so closeTable() can draw frames from the head's top and insert tints beneath the
        // head's own marks.
        tableTop = y; tableAt = pages.last().size
        when (head) {
            Head.FILL -> {
                // MODERN rounds by 4. MODERN_WAVE rounds by half the height into a capsule.
                // Round-bar studios use 12, and everything else stays square.
                val round = when (template) { Template.MODERN -> 4f; Template.MODERN_WAVE -> height / 2; else -> if (studio?.bar == Studio.Bar.ROUND) 12f else 0f }
                fill(left, y, right, y + height, round)
                // Prism adds a 4pt accent tab at the head's left end.
                if (template == Template.MODERN_PRISM) box(left, y, left + 4, y + height, design.accent)
                headType = Type(8.5f, onFill, true)
            }
            Head.TINT -> { box(left, y, right, y + height, pale, 5f); headType = Type(8.5f, strong, true) }
            Head.GRID -> { fill(left, y, right, y + height); headType = Type(8.5f, onFill, true) }
            Head.RULES -> when (template) {
                Template.MODERN_SIDEBAR, Template.CLASSIC_RIBBON -> { rule(y + height, strong, 2f); headType = Type(8.5f, strong, true) }
                // PRO_EDGE keeps the default ink heading, between a 1.3pt rule above and 1pt
                // below.
                Template.PRO_EDGE -> { rule(y, INK, 1.3f); rule(y + height, INK, 1f) }
                Template.COMPACT_TICKET -> { rule(y + height, strong, 1f, dashed = true); headType = Type(8.5f, strong, true) }
                Template.CLASSIC_MONOGRAM -> { rule(y + height, RULE, .8f); headType = Type(8.5f, MUTED, false, .06f) }
                else -> { rule(y, strong, 1f); rule(y + height, design.accent, 1f) }
            }
            Head.BAR -> {
                val shared = template == Template.PRO_ANGLE || template == Template.PRO_SUMMIT
                // Angle and summit share the accent fill of their totals. The other bar templates
                // use the brand gradient. Both span tableLeft..tableRight, so bleed bars run edge
                // to edge.
                add(Mark.Shape(Outline.box(tableLeft, y, tableRight, y + height), if (shared) Ink(accentFill) else brand(tableLeft, y, tableRight, y + height)))
                headType = Type(8.5f, if (shared) onAccent else onFill, true)
            }
            // One box per column, each stopping 3pt short of the next, except the last.
            Head.CELLS -> { edges.zipWithNext().forEach { (a, b) -> box(a, y, if (b == tableRight) b else b - 3f, y + height, fillFrom) }; headType = Type(8.5f, onFill, true) }
            Head.CARD -> {
                box(left - 6, y + 2, right + 6, y + height + 3, Tint.mix(design.color, -1, .82f), 12f)
                box(left - 6, y, right + 6, y + height, -1, 12f)
                headType = Type(8.5f, strong, true)
                // Short dividers at the inner column edges, from 20% to 80% of the head height.
                edges.drop(1).dropLast(1).forEach { upright(it, y + height * .2f, y + height * .8f) }
            }
            Head.PILL -> { fill(left, y, right, y + height, height / 2); headType = Type(8.5f, onFill, true) }
            Head.TWO -> {
                // Accent half ends just left of the quantity column (or the first right-aligned sheet column).
                val bar = if (edges.size > 2) edges[edges.size - 4] else (sheet?.let { columns(it)[it.right].first - 4f } ?: 595f)
                box(0f, y, bar, y + height, accentFill)
                // The brand part covers from the split to the paper's right edge. Its headings use
                // onFill.
                if (bar < 595f) add(Mark.Shape(Outline.box(bar, y, 595f, y + height), brand(bar, y, 595f, y + height)))
                headType = Type(8.5f, onAccent, true)
                rightHeadType = Type(8.5f, onFill, true)
            }
            Head.BARE -> { headType = Type(9.0f, strong, true); if (studio != null) rule(y + height, INK, 1.2f) }
            Head.SLANT -> {
                // The same split point as Head.TWO, but within the text column, with slanted joins
                // 12pt wide.
                val bar = if (edges.size > 2) edges[edges.size - 4] else (sheet?.let { columns(it)[it.right].first - 4f } ?: right)
                add(Mark.Shape(Outline.polygon(*floatArrayOf(left, y, bar - 4, y, bar - 16, y + height, left, y + height)), Ink(accentFill)))
                if (bar < right) add(Mark.Shape(Outline.polygon(*floatArrayOf(bar + 2, y, right, y, right, y + height, bar - 10, y + height)), brand(bar, y, right, y + height)))
                headType = Type(8.5f, onAccent, true)
                rightHeadType = if (bar < right) Type(8.5f, onFill, true) else headType
            }
            Head.DUO -> {
                // The first column's cell is brand-filled. The rest are accent cells, with the
                // last rounded on the right.
                edges.zipWithNext().forEachIndexed { i, (a, b) ->
                if (i == 0) fill(a, y, if (b == tableRight) b else b - 3f, y + height, 6f)
                else box(a, y, if (b == tableRight) b else b - 3f, y + height, accentFill, if (b == tableRight) 6f else 0f)
                }
                headType = Type(8.5f, onFill, true)
                rightHeadType = if (edges.size > 2) Type(8.5f, onAccent, true) else headType
            }
            Head.BLEND -> { add(Mark.Shape(Outline.box(left, y, right, y + height, 4f),
                Ink(fillFrom, Tint.towards(design.accent, fillFrom, onFill), left, y, right, y))); headType = Type(8.5f, onFill, true) }
            Head.ACCENT -> { box(left, y, right, y + height, accentFill, if (studio?.bar == Studio.Bar.ACCENT_PILL) height / 2 else 8f); headType = Type(8.5f, onAccent, true) }
        }
        // Only the split heads keep a separate type for the right-aligned headings.
        if (head != Head.TWO && head != Head.SLANT && head != Head.DUO) rightHeadType = headType
        // The rows start directly under the head.
        rowsTop = y + height
        // The headings sit 3pt below the head's vertical middle, which roughly centres 8.5pt text.
        val at = y + height / 2 + 3f
        val s = sheet
        if (s != null) {
            columns(s).forEachIndexed { i, (a, b) ->
                val t = fit(s.heads[i], if (i >= s.right) rightHeadType else headType, b - a)
                if (i >= s.right) textRight(s.heads[i], b, at, t) else text(s.heads[i], a, at, t)
            }
            // A 2pt gap separates the head from the first row, except in grid heads, where the
            // border joins them.
            y += height + if (head == Head.GRID) 0f else 2f
            return
        }
        // The row-number heading takes the same 8pt inset as the numbers themselves.
        if (numbered) text("#", left + 8f, at, headType)
        text(t("Description"), nameAt, at, headType)
        // Without prices the only other column is quantity, set against the amount anchor.
        if (!doc.prices) { textRight(t("Quantity"), amountAt, at, headType); y += height + if (head == Head.GRID) 0f else 2f; return }
        // Stacked layouts show quantity and price under each description, so their headings are
        // omitted.
        if (!stacked) { val q = fit(t("Quantity"), rightHeadType, 68f); textRight(t("Quantity"), quantityAt, at, q); textRight(t("Price"), priceAt, at, rightHeadType) }
        textRight(t("Amount"), amountAt, at, rightHeadType)
        y += height + if (head == Head.GRID) 0f else 2f
    }

    /**
     * Finishes a table segment on the current page from rowsTop down to y. It runs at each page
     * break and after the last row.
     */
    private fun closeTable() {
        val cut = edges
        // the row-style family: how this invoice separates its lines at all
        when (studio?.rows) {
            Studio.Rows.GRID -> {
                // Vertical lines at every inner column edge and a box around the rows, all below
                // the head.
                cut.drop(1).dropLast(1).forEach { x -> upright(x.toFloat(), rowsTop, y, strong) }
                border(tableLeft, rowsTop, tableRight, y, strong)
            }
            Studio.Rows.TINTED_RULES -> if (cut.size > 2) {
                // tint the last two columns and the number column
                val band = GREY
                // The price and amount columns get the tint, 3pt apart. Each insert at tableAt
                // lands under the ones before it.
                closeTableTint(cut[cut.size - 3], cut[cut.size - 2] - 3, band)
                closeTableTint(cut[cut.size - 2], tableRight, band)
                // Numbered item tables also tint their number column.
                if (numbered && sheet == null) closeTableTint(tableLeft, cut[1] - 3, band)
            }
            // The card tint is skipped when rows cover 4pt or less, as after a break right under
            // the head.
            Studio.Rows.BLOCK -> if (y > rowsTop + 4) {
                val card = Tint.mix(design.color, -1, 0.86f)
                closeTableTint(left, right, card, 14f)
            }
            else -> {}
        }
        when (this@PageRenderer.template) {
            Template.PRO_SUMMIT -> {
                cut.drop(1).dropLast(1).forEach { x -> upright(x.toFloat(), rowsTop, y) }
                border(left, rowsTop, right, y, RULE)
            }
            // Both templates are numbered, so cut[1..2] is the description column and cut[3..4]
            // the price column: 74..298 and 379..469 at default margins.
            Template.PRO_FOLD, Template.PRO_SWOOSH -> if (cut.size > 2) {
                closeTableTint(cut[1].toFloat(), cut[2].toFloat(), Tint.mix(design.color, -1, 0.87f))
                closeTableTint(cut[3].toFloat(), cut[4].toFloat(), Tint.mix(design.color, -1, 0.87f))
                // Inserted last at tableAt, so the page-wide pale band lies under both column
                // tints.
                closeTableTint(0f, 595f, paler)
            }
            Template.PRO_FLOAT, Template.PRO_BLOOM -> rule(y, strong, 0.8f)
            Template.PRO_ANGLE -> if (cut.size > 2) {
                // Angle has no number column: cut[1..2] is quantity and cut[3..4] amount, 298..379
                // and 469..595.
                closeTableTint(cut[1].toFloat(), cut[2].toFloat(), pale)
                closeTableTint(cut[3].toFloat(), cut[4].toFloat(), pale)
            }
            Template.PRO_EDGE -> rule(y, INK, 1.3f)
            else -> {}
        }
        // Only grid heads get a frame reaching up to enclose the head as well.
        if (head != Head.GRID) return
        val color = if (this@PageRenderer.template == Template.CLASSIC_LEDGER) strong else RULE
        if (doc.prices && sheet == null) {
            // column separators
            listOf(quantityAt - 74, quantityAt + 7, priceAt + 7).forEach { x -> upright(x.toFloat(), tableTop, y, color, 0.7f) }
        }
        border(left, tableTop, right, y, strong, if (this@PageRenderer.template == Template.CLASSIC_LEDGER) 1f else 0.8f)
    }

    /**
     * Paints a row's background before its text. i is the row index within this table, and odd
     * rows are the 2nd, 4th and so on.
     */
    private fun rowBack(i: Int, top: Float, low: Float) {
        val odd = i % 2 == 1
        when (this@PageRenderer.template) {
            Template.PRO_SWELL -> if (odd) box(0f, top, 595f, low, pale)
            Template.PRO_PETAL -> if (odd) border(left, top, right, low, strong, 0.8f, 13f)
            Template.PRO_SUMMIT -> if (odd) box(left, top, right, low, pale)
            // PRO_CORNER tints every column cell of every row, leaving 3pt gaps at the top and
            // between columns.
            Template.PRO_CORNER -> edges.zipWithNext { l, r -> box(l.toFloat(), top + 3, (if (r == tableRight) r else r - 3).toFloat(), low, paler) }
            Template.PRO_AURORA -> if (odd) box(left, top, right, low, pale, 7f)
            else -> when (studio?.rows) {
                Studio.Rows.ZEBRA -> if (odd) box(tableLeft, top, tableRight, low, Tint.mix(design.color, -1, 0.86f))
                // Alternating fixed greys. STUDIO_EMBER rounds them.
                Studio.Rows.GREY -> box(
                    tableLeft, top, tableRight, low,
                    if (odd) -723465 else -1447186,
                    radius = if (this@PageRenderer.template == Template.STUDIO_EMBER) 8f else 0f,
                )
                // A four-row cycle: row 0 tinted in the document colour, row 2 in an accent wash,
                // rows 1 and 3 bare.
                Studio.Rows.CONFETTI -> when (i % 4) {
                    0 -> box(left, top, right, low, Tint.mix(design.color, -1, 0.75f))
                    2 -> {
                        val wash = Tint.mix(design.accent, -1, 0.6f)
                        // If the wash contrasts under 3.2 against the muted text colour, a lighter
                        // accent mix is used instead.
                        box(left, top, right, low, if (Tint.contrast(wash, MUTED) < 3.2) Tint.mix(design.accent, -1, 0.75f) else wash)
                    }
                    else -> {}
                }
                else -> if (zebra && odd) box(left, top, right, low, paler)
            }
        }
    }

    /**
     * The rule after each row, at the current y. With a studio, its row style alone decides.
     */
    private fun rowRule() {
        // studio overrides whatever the template asked for with its own decision
        studio?.let {
            when (it.rows) {
                // Grid rows use a strong rule across the text column. The frame from closeTable()
                // completes the grid.
                Studio.Rows.GRID -> rule(y, strong, 0.7f)
                Studio.Rows.COLUMNS, Studio.Rows.RULES -> rule(y, RULE, 0.7f, tableLeft, tableRight)
                Studio.Rows.TINTED_RULES -> rule(y, Tint.mix(design.color, -1, 0.45f), 0.9f)
                else -> {}
            }
            // Returns even for studio styles with no rule, so template defaults never apply to
            // studios.
            return
        }
        when (this@PageRenderer.template) {
            Template.PRO_FOLD -> rule(y, strong, 0.6f, 0f, 595f)
            Template.PRO_ANGLE -> rule(y, RULE, 0.6f, 0f, 595f, dashed = true)
            else -> if (!zebra && !pro) rule(y, dashed = this@PageRenderer.template == Template.COMPACT_TICKET)
        }
    }

    private fun table() {
        // 70pt is the least the head and a first row need, so a table never opens with only its
        // head on the page.
        room(70f)
        // inTable is set before the head, so any break from here on closes and repeats the table.
        inTable = true
        tableHead()
        val name = Type(
            body,
            if (this@PageRenderer.template == Template.PRO_BLOOM) accentLetter else INK,
            true,
        )
        val meta = Type(body - 1, MUTED)
        val step = body * 1.35f
        val pad = if (compact) 4f else 7f
        // Width for wrapping item names and details. Default margins with prices give 372 - 80 -
        // 44 - 8 = 240; numbering subtracts 28, leaving 212.
        val w = (if (!doc.prices) amountAt - 100 - left
                else if (stacked) right - 106 - left - 8
                else quantityAt - 80 - left - 8) - (nameAt - left - 8)
        doc.items.forEachIndexed { i, it ->
            val qty = Money.quantity(it.quantityMilli) + if (it.unit.isBlank()) "" else " " + it.unit
            val rate = Money.format(it.unitPrice, doc.currency, false)
            val total = Money.format(it.net, doc.currency, false)
            val title = wrapped(it.name, name, w)
            // Optional detail lines, in a fixed order under the name.
            val lines = buildList {
                if (stacked && doc.prices) add("$qty × $rate")
                if (it.code.isNotBlank()) add(t("Code {0}", it.code))
                if (it.description.isNotBlank()) add(it.description)
                // A discount line appears only for a positive discount and only when prices are
                // shown.
                if (it.discountBp > 0 && doc.prices) add(t("Less {0}% discount", Money.percent(it.discountBp)))
            }
            val detail = lines.flatMap { wrapped(it, meta, w) }
            // The full row height. body 9.5 gives step 12.825: two name lines and one detail with
            // 7pt padding come to 14 + 38.475 ≈ 52.5pt.
            val oneRow = pad * 2 + (title.size + detail.size) * step
            // Rows under 220pt are kept whole on one page. Taller ones only need room for three
            // lines and may split, since each line checks room again.
            room(if (oneRow < 220f) oneRow else pad + step * 3)
            // Only rows kept whole get a background, because a split row's height on each page is
            // unknown here.
            if (oneRow < 220f) rowBack(i, y, y + oneRow)
            y += pad
            // The first baseline. Numbers, quantity, price and amount align with the name's first
            // line.
            val top = y + body
            if (numbered) {
                // The number is padded to two digits, "07". fit() measures the unpadded text.
                text((i + 1).toString().padStart(2, '0'), left + 8, top, fit((i + 1).toString(), Type(body, MUTED), 18f))
            }
            if (!doc.prices) {
                // Without prices, the bold quantity takes the amount column.
                textRight(qty, amountAt, top, fit(qty, Type(body, INK, true), 84f))
            } else if (!stacked) {
                textRight(qty, quantityAt, top, fit(qty, Type(body), 68f))
                textRight(rate, priceAt, top, fit(rate, Type(body), 78f))
            }
            if (doc.prices) {
                // The amount column is wider, 90pt, when stacked, since no price or quantity
                // column competes.
                textRight(total, amountAt, top, fit(total, Type(body, INK, true), if (stacked) 90f else 72f))
            }
            // A break between lines repeats the head on the new page, and the rest of the item
            // continues under it.
            title.forEach { line -> room(step); text(line, nameAt, y + body, name); y += step }
            detail.forEach { line -> room(step); text(line, nameAt, y + body, meta); y += step }
            y += pad
            rowRule()
        }
        // Cleared before closing, so the final close does not count as mid-table.
        inTable = false
        closeTable()
        // Zebra tables end with an accent rule.
        if (zebra) rule(y, design.accent, 1f)
        y += 10f
    }

    /**
     * Turns the sheet's shares into column spans across left + 8 .. amountAt.
     */
    private fun columns(s: Grid): List<Pair<Float, Float>> {
        // With default margins the span is 543 - 52 = 491pt.
        val span = amountAt - left - 8
        var x = left + 8
        return s.shares.map { share ->
            val l = x
            x += (span * share).toFloat()
            // Every column but the one reaching amountAt loses an 8pt gutter. Shares 0.5/0.25/0.25
            // give [52, 289.5], [297.5, 412.25], [420.25, 543].
            l to (x - if (x < amountAt - 1) 8 else 0)
        }
    }

    private fun sheet(s: Grid) {
        room(70f)
        // Set before the head, so tableHead(), edges and rowBack() all see sheet mode.
        sheet = s
        inTable = true
        tableHead()
        val rh = body * 1.35f
        val pad = if (compact) 3f else 5f
        for ((i, row) in s.rows.withIndex()) {
            // Right-aligned columns stay on one line, the others wrap to their width.
            val cells = columns(s).mapIndexed { c, (l, r) -> if (c >= s.right) listOf(row[c]) else wrapped(row[c], Type(body), r - l) }
            // A row is as tall as its deepest cell plus padding. The whole row moves to a new page
            // if it does not fit.
            val cellTallest = pad * 2 + (cells.maxOf { it.size } * rh)
            room(cellTallest)
            rowBack(i, y, y + cellTallest)
            columns(s).forEachIndexed { c, (l, r) ->
                if (c >= s.right) {
                    // Only the last column is bold. Right-aligned cells shrink to fit rather than
                    // wrap.
                    textRight(row[c], r, y + pad + body, fit(row[c], Type(body, INK, c == s.heads.lastIndex), r - l))
                } else cells[c].forEachIndexed { n, line -> text(line, l, y + pad + body + n * rh, Type(body)) }
            }
            y += cellTallest
            rowRule()
        }
        inTable = false
        closeTable()
        // Cleared after closing, so closeTable() still measures the sheet's edges.
        sheet = null
        if (zebra) rule(y, design.accent, 1f)
        // The next section starts 14pt below the table.
        y += 14f
    }

    private fun code(x: Float, top: Float, size: Float) {
        val n = grid.width
        // The module size. A 25-module code at 54pt gives 2.16pt per module.
        val module = size / n
        val path = Outline()
        // Each horizontal run of dark modules becomes one rectangle; rows overlap slightly so no gaps show.
        for (row in 0 until n) {
            var column = 0
            while (column < n) {
                // Light modules are skipped. Only dark runs produce geometry.
                if (!grid[column, row]) {
                    column++
                    continue
                }
                val run = column
                // Extends the run across consecutive dark cells in this row.
                while (column < n && grid[column, row]) column++

                val rowTop = top + row * module
                // Each strip is 3% taller than a module, so adjacent rows overlap and no hairline
                // gaps show between them.
                val rowBottom = rowTop + module * 1.03f
                path.move(x + run * module, rowTop)
                    .line(x + column * module, rowTop)
                    .line(x + column * module, rowBottom)
                    .line(x + run * module, rowBottom)
                    .close()
            }
        }
        // A white quiet zone 5pt wide around the code, added before the code so it lies
        // underneath.
        box(x - 5, top - 5, x + size + 5, top + size + 5, -1)
        add(Mark.Shape(path, Ink(INK)))
        // The caption depends on whether the encoded text is an https link. It sits 4pt below the
        // code, at least 84pt wide.
        lines(
            if (doc.verify.startsWith("https://")) t("Scan to check that this is genuine") else t("Scan to read the details"),
            x, top + size + 4, maxOf(84f, size), Type(6.5f, MUTED), 3
        )
    }

    private fun totals() {
        // The row pitch is 14pt on compact layouts and 18 otherwise.
        val rh = if (compact) 14f else 18f
        // Room is reserved for whichever is taller, the rows or the code plus its caption, so
        // neither splits from the other.
        room(maxOf(doc.totals.size * rh + 24f, if (doc.verify.isEmpty()) 0f else codeSize + 40f))
        // Stacked layouts start the totals near the left, past the code. Others use the right
        // half.
        val x = if (stacked) left + maxOf(90f, codeSize + 22f) else half
        val top = y
        // Recorded for sideBlocks(), which puts text blocks on the free left side below this
        // point.
        totalsTop = y
        totalsPage = pages.size
        // The last strong row is the one that may be filled. -1 when no row is strong.
        val grey = doc.totals.indexOfLast { it.strong }
        // Boxed totals insert their box at this index once the depth is known.
        val above = pages.last().size
        val boxed = studio?.sum == Studio.Sum.BOX || studio?.sum == Studio.Sum.FILL_BOX
        val boxInk = if (studio?.sum == Studio.Sum.FILL_BOX) onFill else INK
        doc.totals.forEachIndexed { i, row ->
            val filledRow = filledTotal && i == grey
            if (filledRow) {
                y += 3f
                // Bleed and petal bars run past the paper's right edge at 615, so they end
                // clipped.
                val to = if (!bleed && template != PRO_PETAL) right else 615f

                // Serif and bleed layouts always get square bars. Pill-sum studios get half the
                // bar height, a capsule.
                val radius = if (!serif && !bleed) when (template) {
                    PRO_CORNER, PRO_EDGE, PRO_SUMMIT, PRO_BLOOM -> 0f
                    PRO_PETAL -> 20f
                    else -> if (studio?.sum == Studio.Sum.PILL) (rh + 8) / 2 else 6f
                } else 0f

                val block = Outline.box(x, y, to, y + rh + 8, radius)
                // The bar's fill: accent, a horizontal brand-to-accent blend, or the brand
                // gradient.
                val wash = when {
                    accentTotal -> Ink(accentFill)
                    template == PRO_AURORA || studio?.sum == Studio.Sum.BLEND -> Ink(fillFrom, Tint.towards(design.accent, fillFrom, onFill), x, y, to, y)
                    else -> brand(x, y, to, y + rh + 8)
                }
                add(Mark.Shape(block, wash))
                // Together with the 3pt before and 6 after, the bar adds 13pt to the row pitch.
                y += 4f
            } else if (template == PRO_BLOOM) {
                box(x, y + 1, right, y + rh, Tint.mix(design.accent, -1, 0.82f))
                // Bloom marks every non-filled row with a pale accent band and a 4pt accent tab.
                box(x, y + 1, x + 4, y + rh, design.accent)
            } else if (row.strong) {
                // Strong rows without a bar get a 1pt rule from x to the right edge and 5pt more
                // space.
                rule(y + 3, if (template == CLASSIC) strong else design.accent, 1f, x)
                y += 5f
            }
            y += rh
            // Strong rows are 2pt larger.
            val type = if (row.strong) body + 2 else body
            val onBar = if (accentTotal) onAccent else onFill
            // Values are fitted to 140pt.
            val shown = fit(row.value, Type(type, if (filledRow) onBar else if (boxed) boxInk else INK, row.strong), 140f)
            // On a filled bar the baseline is raised by rh/2 - 0.36 × size. At rh 18 and 11.5pt
            // that is 4.86pt above y, roughly centring the text.
            val baseline = y - if (filledRow) rh / 2 - type * 0.36f else if (template == PRO_BLOOM) 5f else 3f
            val labelAt = if (filledRow || template == PRO_BLOOM) x + 10 else x
            text(row.label, labelAt + if (boxed) 4 else 0, baseline,
                fit(row.label, Type(type, if (filledRow) onBar else if (boxed) if (!row.strong && boxInk == INK) MUTED else boxInk else if (row.strong) INK else MUTED, row.strong),
                    right - labelAt - width(row.value, shown) - 22))
            textRight(row.value, amountAt, baseline, shown)
            if (filledRow) y += 6f
        }
        // The box goes beneath the marks drawn for the totals.
        if (boxed && doc.totals.isNotEmpty()) pages.last().add(above, Mark.Shape(Outline.box(x - 8, top - 2, right + 8, y + 8, 8f),
            if (boxInk == INK) Ink(Tint.mix(design.color, -1, 0.88f)) else brand(x - 8, top, right + 8, y + 8)))
        y += if (template == MODERN_CARDS) 8f else 18f
        // The code sits at the left, level with the first total.
        if (doc.verify.isNotEmpty()) {
            // On the cards template with a signature, the code moves right to clear the 170pt
            // signature. Larger codes shift back left by their extra size.
            code(left + if (template == MODERN_CARDS && design.signature != null) 188 - maxOf(0f, codeSize - 54f) else 5f, top + 7, codeSize)
            // The cursor passes below the code and its caption even when the totals are shorter.
            y = maxOf(y, top + codeSize + 40f)
        }
        if (template == MODERN_CARDS && design.signature != null) {
            y = maxOf(y, top + 74f)
            // The signature goes to the left of the totals, 72pt above the cursor, which is forced
            // at least 74 below the totals' top.
            sign(design.signature, left, y - 72f)
        }
    }

    private fun sideBlocks(): Boolean {
        // Only studio layouts use this, and only when the totals were drawn on the current page
        // with no sheets present.
        if (studio == null || stacked || totalsTop < 0 || totalsPage != pages.size || doc.sheets.isNotEmpty()) return false
        val kind = Type(body)
        val lead = body * 1.4f
        val width = half - left - 24f
        // The blocks start just under the totals' top, or below the code and its caption when
        // there is one.
        val top = totalsTop + if (doc.verify.isEmpty()) 4f else (codeSize + 44f)
        val blocks = doc.blocks.map { (title, content) -> title to wrapped(content, kind, width) }
        var used = 0.0
        // The estimate matches the drawing below: 13pt of heading plus 12 after each block, and
        // one lead per line.
        blocks.forEach { (_, content) ->
            used += 25 + content.size * lead
        }
        // If the blocks would pass the bottom they are not drawn here. layout() then flows them
        // full width.
        if (top + used.toFloat() > bottom) return false
        var at = top
        for ((title, content) in blocks) {
            text(title, left, at + 8, Type(8.5f, strong, bold = true))
            at += 13f
            for (line in content) {
                text(line, left, at + body, kind)
                at += lead
            }
            at += 12f
        }
        // The cursor takes the deeper of the totals and the blocks.
        y = maxOf(y, at)
        return true
    }

    private fun block(title: String, content: String) {
        val kind = Type(body)
        val lead = body * 1.4f
        // Room for the heading and two lines, so a heading never ends a page alone.
        room(16 + lead * 2)

        // The two classic templates colour headings with the accent. The rest use the strong
        // colour.
        text(title, left, y + 8, Type(8.5f, if (template == CLASSIC_FRAME || template == CLASSIC_MONOGRAM) accentLetter else strong, bold = true))
        y += 13f
        for (line in wrapped(content, kind, right - left)) {
            // Each line checks room, so long blocks continue onto later pages.
            room(lead)
            text(line, left, y + body, kind)
            y += lead
        }
        // Cards use a smaller gap, since carded() adds its own 14.
        y += if (template == MODERN_CARDS) 8f else 12f
    }

    /**
     * Places the signature image, its line and label. Returns early when the design has none.
     */
    private fun signature() {
        val s = design.signature ?: return
        // A tucked signature sits 170pt from the right edge, 74pt above the content bottom.
        val x = right - 170f
        val top = bottom - 74f

        // The signature may sit in the bottom right corner when no text is in its way there.
        val free = pages.last().none { mark -> mark is Mark.Words && mark.y > top - 6 && mark.y - mark.size < bottom && mark.x + measure.width(mark.text, mark.size, mark.bold, mark.serif) > x - 12 }
        // Tucking applies only when content has run into the last 74pt, or up to 14 past bottom,
        // and the corner is empty. This saves a page break.
        val tuck = y + 74 > bottom && y < bottom + 14 && free

        // Otherwise the signature goes at the left below the content, starting a page if needed.
        if (!tuck) room(74f)
        sign(s, if (tuck) x else left, if (tuck) top else y)
        if (!tuck) y += 74f
    }

    private fun sign(s: Pic, x: Float, top: Float) {
        // The image is fitted within 150×48, left-aligned.
        image(s, x, top, 150f, 48f)
        rule(top + 52, MUTED, 0.7f, x, x + 170)
        text(doc.signLabel, x, top + 64, Type(8f, MUTED))
    }

    private fun slip() {
        // Room for the gap, perforation, band and spacing together, so the stub never splits.
        room(84f)
        y += 10f
        // The dashed tear line spans the whole paper width.
        rule(y, MUTED, 0.9f, from = 0f, to = 595f, dashed = true)
        val band = y + 14
        box(left - 14, band, right + 14, band + 52, pale, 10f)
        // Four cells: the number, the first fact or an empty pair, the client name and the
        // headline.
        val cols = listOf(
            t("{0} number", doc.title) to doc.number,
            doc.facts.firstOrNull() ?: ("" to ""),
            doc.clientHeading to doc.client.name,
            doc.headline
        )
        // Each cell is a quarter of the column: 126.75pt at the default margins.
        val slot = (right - left) / 4
        cols.forEachIndexed { i, cell ->
            val (k, v) = cell
            val at = left + i * slot
            text(k, at, band + 20, fit(k, Type(7.5f, MUTED), slot - 10))
            // The headline value, the fourth cell, uses the strong colour.
            val shown = fit(v, Type(10f, if (i == 3) strong else INK, bold = true), slot - 10)
            // Only the first wrapped line is drawn, so long values are cut rather than wrapped.
            text(wrapped(v, shown, slot - 10).first(), at, band + 36, shown)
        }
        y = band + 56
    }
    // Packs the design's contacts into rows that fit the footer width,
    // each with its label type shrunk to fit.
    private fun contactRows(): List<List<Triple<Contact, String, Type>>> {
        // The footer width available to one row.
        val most = footRight - footLeft
        val rows = mutableListOf<MutableList<Triple<Contact, String, Type>>>()
        var used = 0f
        // Each contact's text is shrunk to fit one row on its own, less 16pt for the badge.
        for ((k, v) in design.contacts) {
            val t = fit(v, noteType, most - 16)
            val w = 16 + width(v, t)
            // A new row starts when the entry plus its 14pt gap would overflow. At 507pt, three
            // 150pt entries fit in 150 + 164 + 164 = 478 and a fourth wraps.
            if (rows.isEmpty() || used + 14 + w > most) {
                rows += mutableListOf(Triple(k, v, t))
                used = w
            } else {
                rows.last() += Triple(k, v, t)
                used += 14 + w
            }
        }
        return rows
    }

    // ────────── page chrome: footer on every page ──────────
    private fun footers() {
        // Writes straight into each page's list, since add() only reaches the last page.
        val p = noteType
        pages.forEachIndexed { pi, page ->
            val s = t("Page {0} of {1}", pi + 1, pages.size)
            // The title and number keep 90pt clear for the page count.
            val n = fit("${doc.title} ${doc.number}", p, footRight - footLeft - 90f)
            putWords(page, s, footRight - width(s, p), footerAt, p)
            putWords(page, "${doc.title} ${doc.number}", footLeft, footerAt, n)
            val mid = (footLeft + footRight) / 2
            // The block's top. footerAt 814 and footHigh 46 put the rule at 764, note baselines at
            // 777 and 788, and the contact row's text at 800.
            var yb = footerAt - 8 - footHigh + 4
            if (footHigh > 0) {
                page += Mark.Stroke(footLeft, yb, footRight, yb, RULE, 0.7f)
            }
            yb += 3
            for (line in footNote) {
                yb += 11
                putWords(page, line, mid - width(line, p) / 2, yb - 1, p)
            }
            for (row in footRows) {
                // A row's width is its texts plus 16pt per badge plus 14 per gap, so it can be
                // centred.
                val total = row.sumOf { width(it.second, it.third) + 16.0 }.toFloat() +
                    14 * (row.size - 1)
                var bx = mid - total / 2
                for ((k, v, t) in row) {
                    page += Signs.badge(k, bx, yb + 2.5f, 11.5f, strong, WHITE)
                    putWords(page, v, bx + 16, yb + 11, t)
                    // The advance is 16 for the badge plus 14 of gap, matching the total used for
                    // centring.
                    bx += width(v, t) + 30
                }
                yb += 16
            }
        }
    }


    // Slips a tinted backdrop under the table rows drawn so far.
    private fun closeTableTint(l: Float, r: Float, color: Int, radius: Float = 0f) {
        // Inserts at tableAt, beneath the head and every row drawn on this page since the head.
        // Later tints land beneath earlier ones.
        pages.last().add(
            tableAt,
            Mark.Shape(Outline.box(l, rowsTop, r, y, radius), Ink(color)),
        )
    }

    private fun putWords(
        page: MutableList<Mark>,
        words: String,
        x: Float,
        at: Float,
        t: Type,
    ) {
        // Appends to the given page rather than the current one. The text is never bold and takes
        // no letter spacing from the type.
        page += Mark.Words(words, x, at, t.size, t.color, false, serif)
    }

    // Measures a line of text in the given type.
    private fun wrappedWidth(t: Type, text: String): Float {
        // Delegates to width(), with the arguments in the other order.
        return width(text, t)
    }
}
