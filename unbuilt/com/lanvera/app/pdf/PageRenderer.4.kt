package com.lanvera.app.pdf

import com.lanvera.app.domain.Template
import com.lanvera.app.domain.t

/**
 * Lays the document out as a list of pages, each a list of marks, appending to pages in place; the
 * head styles write to pages[0], so they run right after newPage opens it.
 */
internal class PageRenderer(
    private val doc: PrintDoc,
    private val design: Design,
    private val template: Template,
    private val studio: Studio?,
    private val compact: Boolean,
    private val left: Float,
    private val right: Float,
    private val half: Float,
    private val onFill: Int,
    private val strong: Int,
    private val pale: Int,
    private val pages: MutableList<MutableList<Mark>>,
) : Pages {

    /** Vertical cursor on the current page. */
    private var y = 0f

    private var sheet: Grid? = null

    /**
     * Mark index on the current page where the open card's white panel is
     * inserted, on the modern-cards style.
     */
    private var cardAt = 0

    /**
     * Cursor height where the open card's white panel starts.
     */
    private var cardTop = 0f

    /** Text style: size, colour, weight and letter spacing. */
    private class Type(
        val size: Float,
        val color: Int = 0xFF161A2B.toInt(),
        val bold: Boolean = false,
        val spacing: Float = 0f,
    )

    private fun layout() {
        newPage()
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
        /**
         * Each section is drawn only when it has content, and each may be wrapped in a card on the
         * cards style.
         */
        if (doc.items.isNotEmpty()) carded { table() }
        doc.sheets.forEach { carded { sheet(it) } }
        if (doc.totals.isNotEmpty() || doc.verify.isNotEmpty()) carded { totals() }
        /**
         * Blocks are laid out here only when sideBlocks() reports false.
         */
        if (doc.blocks.isNotEmpty() && !sideBlocks()) {
            carded {
                for ((heading, body) in doc.blocks) block(heading, body)
            }
        }
        // Forms and the cards style get no signature line.
        if (template != Template.MODERN_CARDS && doc.sheets.isEmpty()) signature()
        if (template == Template.COMPACT_TICKET) slip()
        // The stamp goes onto every page.
        if (doc.stamp.isNotEmpty()) {
            // This runs after all content, so every page created so far gets a stamp on top of its
            // marks, before the footers.
            for (page in pages.indices) {
                pages[page].add(
                    Mark.Stamp(doc.stamp, if (doc.stampBad) 0xFFB02448.toInt() else 0xFF127844.toInt())
                )
            }
        }
        footers()
    }

    // -- Cards ----------------------------------------------------------------

    /**
     * Opens a card under the current cursor.  The card has no height until the
     * section underneath it knows its own, so the fill is painted behind the
     * marks after the fact, at a [Mark] slot saved before the section draws.
     */
    private fun openCard() {
        // The slot is the mark count before the section draws; inserting the panel there puts it
        // behind those marks.
        cardAt = pages.last().size
        cardTop = y
        // 12 points of padding above the card's content.
        y += 12f
    }

    /** Paints the white panel behind whatever was drawn since [openCard]. */
    private fun closeCard() {
        pages.last().add(
            cardAt,
            Mark.Shape(Outline.box(left - 16f, cardTop, right + 16f, y + 4f, 10f), Ink(0xFFFFFFFF.toInt())),
        )
        cardAt = -1
    }

    /**
     * Renders [content] between two card edges when the style asks for it, and
     * exactly as itself when it does not -- so every section of a document is
     * written once and the style decides where the cards go.
     */
    private fun carded(content: () -> Unit) {
        // Non-card styles run the section unchanged, with no padding or gap.
        if (template != Template.MODERN_CARDS) return content()
        // Keeps a card from opening at the very foot of a page.
        room(90f)
        openCard()
        content()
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

    private val contactLine: String
        get() = listOf(address, doc.business.phone, doc.business.email, doc.business.website)
            .filter { it.isNotBlank() }
            .joinToString("  ·  ")

    /** Tax ID and company registration number. */
    private val taxLine: String
        get() {
            // Blank fields are dropped; with both blank the line is empty.
            val tax = if (doc.business.taxId.isBlank()) "" else t("Tax ID {0}", doc.business.taxId)
            val reg = if (doc.business.registrationNo.isBlank()) "" else t("Registration {0}", doc.business.registrationNo)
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
        // Each call returns where its text ends, so the next line starts below it.
        var at = name(doc.business.name, x, top, width, Type(nameSize, color, bold = true), nameLines, centred)
        at = lines(contactLine, x, at + 2f, width, Type(detail, soft), 4, centred)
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
        val title = fit(doc.title, Type(size, titleColour, bold = true), maxWidth)
        // The number is 0.44 of the title size, plus 2.5 when compact: 25 gives 11, or 13.5
        // compact.
        val number = fit(doc.number, Type(size * 0.44f + if (compact) 2.5f else 0f, numberColour), maxWidth)
        textRight(doc.title, anchor, at, title)
        // The number sits 1.6 of its own size below the title: 11 points gives 17.6.
        textRight(doc.number, anchor, at + number.size * 1.6f, number)
        return maxOf(width(doc.title, title), width(doc.number, number))
    }

    // -- Modern ---------------------------------------------------------------

    /** Full-width coloured band with the identity and title on it; parties below. */
    private fun banner() {
        // The band's slot is saved before the logo and text are drawn so the band can be inserted
        // behind them once its height is known.
        val band = pages[0].size
        var x = left
        x += logoTile(x, 34f, 60f, 16f)
        // Keeps the identity column 20 points clear of the wider title run.
        val titleSide = titleRight(at = 56f, size = 25f, titleColour = onFill, numberColour = onFill) + 20f
        val bottom = identity(x, top = 30f, width = right - titleSide - x, color = onFill, soft = onFill, nameSize = 16f, detail = 8.5f) + 20f
        // The band is at least 112 tall and grows with a taller identity block.
        val bandHeight = maxOf(bottom, 112f)
        pages[0].add(band, Mark.Shape(Outline.box(0f, 0f, 595f, bandHeight), brand(0f, 0f, 595f, bandHeight)))
        // The accent stripe is drawn only when it would differ from the band and the band has no
        // gradient.
        if (design.accent != design.color && !design.gradient) {
            box(0f, bandHeight, 595f, bandHeight + 5f, design.accent)
        }
        y = bandHeight + 28f
        parties()
    }

    /** A wave sweeping off the header into the page, with a pale swell behind it. */
    private fun wave() {
        val band = pages[0].size
        var x = left
        x += logoTile(x, 30f, 60f, 16f)
        val titleSide = titleRight(at = 54f, size = 27f, titleColour = onFill, numberColour = onFill) + 20f
        var bottom = identity(x, top = 26f, width = right - titleSide - x, color = onFill, soft = onFill, nameSize = 16f, detail = 8.5f) + 12f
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
        pages[0].add(
            band,
            Mark.Shape(
                Outline()
                    .move(0f, 0f).line(595f, 0f).line(595f, bottom + 26f)
                    .curve(420f, bottom + 78f, 250f, bottom - 6f, 0f, bottom + 58f)
                    .close(),
                Ink(Tint.mix(design.accent, 0xFFFFFFFF.toInt(), 0.45f)),
            ),
        )
        // The swell ends at bottom + 58 on the left and bulges lower between, so the parties start
        // 76 below it.
        y = bottom + 76f
        parties()
    }

    /** Sidebar column with the business details and facts; title, amount box and client in the body. */
    private fun sidebar() {
        val rail = 178f
        val side = 26f
        // 178 minus 26 on each side leaves a 126-point column.
        val width = rail - side * 2
        var at = 0f
        at = 36f
        at += logoTile(side, at, 64f, 14f)
        at = name(doc.business.name, side, at, width, Type(17f, onFill, bold = true), 4) + 10f
        val details = listOf(address, doc.business.phone, doc.business.email, doc.business.website, taxLine)
        for (line in details) {
            if (line.isNotBlank()) at = lines(line, side, at, width, Type(8.5f, onFill), 4) + 5f
        }
        at += 16f
        for ((key, value) in doc.facts) {
            text(key, side, at + 12f, Type(8f, onFill))
            at = lines(value, side, at + 13f, width, Type(10.5f, onFill, bold = true), 4) + 8f
        }

        val x = left
        text(doc.title, x, 64f, fit(doc.title, Type(30f, strong, bold = true), 180f))
        text(doc.number, x, 84f, fit(doc.number, Type(11f, 0xFF565C73.toInt()), 180f))
        // The amount is shrunk to fit inside its box.
        val cardX = 392f
        // Leaves 10 points of padding each side of the amount inside the box.
        val amount = fit(doc.headline.second, Type(17f, 0xFF161A2B.toInt(), bold = true), right - cardX - 20f)
        box(cardX, 108f, right, 160f, pale, 8f)
        text(doc.headline.first, cardX + 10f, 126f, Type(8f, 0xFF565C73.toInt(), bold = true))
        text(doc.headline.second, cardX + 10f, 147f, amount)
        // The body starts below whichever is lower, the client block or the box.
        val bottom = client(x, 108f, cardX - x - 16f)
        y = maxOf(bottom, 160f) + 24f
    }

    /** Slanted facets in the top right corner; the identity on white at the left. */
    private fun prism() {
        // Added in order, so the brand facet drawn last sits over the accent strip where they
        // meet.
        add(Mark.Shape(Outline.polygon(372f, 128f, 595f, 128f, 595f, 186f), Ink(Tint.mix(design.accent, 0xFFFFFFFF.toInt(), 0.72f))))
        add(Mark.Shape(Outline.polygon(268f, 0f, 304f, 0f, 376f, 128f, 340f, 128f), Ink(design.accent)))
        add(Mark.Shape(Outline.polygon(300f, 0f, 595f, 0f, 595f, 128f, 372f, 128f), brand(300f, 0f, 595f, 128f)))
        // The title's width is not needed here; the identity is held to 236 points instead.
        titleRight(at = 62f, size = 28f, titleColour = onFill, numberColour = onFill, maxWidth = 150f)
        var at = 0f
        at = 30f
        val logo = design.logo
        if (logo != null) {
            image(logo, left, at, 144f, 53f)
            at += 59f
        }
        at = identity(left, at, width = 236f, color = 0xFF161A2B.toInt(), soft = 0xFF565C73.toInt(), nameSize = 16f, detail = 8.5f)
        // The body starts no higher than 160, below the facets' 128-point edge.
        y = maxOf(at + 24f, 160f)
        parties()
    }

    private fun cards() {
        val band = pages[0].size
        var x = left
        x += logoTile(x, 42f, 56f, 14f)
        val titleSide = titleRight(at = 64f, size = 25f, titleColour = onFill, numberColour = onFill) + 20f
        val brandBottom = identity(x, top = 38f, width = right - titleSide - x, color = onFill, soft = onFill, nameSize = 16f, detail = 8.5f) + 18f
        val bottom = maxOf(brandBottom, 112f)
        pages[0].add(
            band,
            Mark.Shape(
                Outline.box(left - 16f, 26f, right + 16f, bottom, 14f),
                brand(left - 16f, 26f, right + 16f, bottom),
            ),
        )
        y = bottom + 14f

        // Bill-to and details as two white panels.  Each panel is painted
        // behind its content by reserving a mark slot before the content is
        // drawn and filling the slot once the depth of the taller panel is known.
        val slot = pages[0].size
        val top = y
        val x2 = half - 6f
        val clientBottom = client(left, top + 14f, x2 - left - 26f)
        // The facts start where the headline ends.
        val factsBottom = facts(x2 + 12f, headline(x2 + 12f, top + 10f, right + 4f), right + 4f)
        val cardBottom = maxOf(clientBottom, factsBottom) + 14f
        // The right panel starts at x2 and the left ends 12 short of it, so they never overlap.
        pages[0].add(slot, Mark.Shape(Outline.box(x2, top, right + 16f, cardBottom, 10f), Ink(0xFFFFFFFF.toInt())))
        pages[0].add(slot, Mark.Shape(Outline.box(left - 16f, top, x2 - 12f, cardBottom, 10f), Ink(0xFFFFFFFF.toInt())))
        y = cardBottom + 14f
    }

    // -- Classic --------------------------------------------------------------

    /** Centred letterhead with a double rule under the identity. */
    private fun letterhead() {
        y = 34f
        val logo = design.logo
        if (logo != null) {
            // 213.5 plus half the 168 width puts the logo's centre at 297.5, the page centre.
            image(logo, 213.5f, y, 168f, 62f, true)
            y += 68f
        }
        y = identity(297.5f, y, width = 420f, color = 0xFF161A2B.toInt(), soft = 0xFF565C73.toInt(), nameSize = 20f, detail = 9f, centred = true) + 14f
        rule(y, strong, 1.6f)
        // A thin accent rule 3.5 below the heavier one forms the double rule.
        rule(y + 3.5f, design.accent, 0.8f)
        y += 28f
        textCentre(
            doc.title + "  " + doc.number,
            y,
            fit(doc.title + "  " + doc.number, Type(15f, strong, bold = true), right - left),
        )
        y += 18f
        parties()
    }

}
