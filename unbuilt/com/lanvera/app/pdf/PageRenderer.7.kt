package com.lanvera.app.pdf

import com.lanvera.app.domain.Family
import com.lanvera.app.domain.Template
import com.lanvera.app.domain.t

class PageRenderer : Pages {

    private val doc: PrintDoc
    private val design: Design
    private val template: Template
    private val compact: Boolean
    private val body: Float

    private val left: Float
    private val right: Float

    private val pro: Boolean

    private val half: Float
    private val onFill: Int
    private val fillFrom: Int
    private val onAccent: Int
    private val accentFill: Int
    private val strong: Int
    private val accentLetter: Int
    private val pale: Int

    /** Hand-built artwork for studio layouts, if any. */
    private val art: StudioArt?

    /** Marks drawn so far, by page. */
    private val pages: MutableList<MutableList<Mark>> = mutableListOf(mutableListOf())

    private var y: Float

    private val BIG: Float

    private class Type(
        /** Point size. */
        val size: Float,
        /** Packed ink colour. */
        val color: Int = INK,
        val bold: Boolean = false,
        /** Extra space between letters. */
        val spacing: Float = 0f,
    )

    /** The bloom letterhead: accent shapes at the top right, the sender block, then the title row. */
    private fun bloom() {
        add(
            Mark.Shape(
                Outline().move(470f, 0f).line(595f, 0f).line(595f, 70f)
                    .curve(590f, 112f, 530f, 130f, 440f, 100f).line(470f, 60f).close(),
                Ink(design.accent),
            ),
        )
        add(
            Mark.Shape(
                Outline().move(270f, 0f).curve(308f, 14f, 306f, 74f, 376f, 98f)
                    .curve(446f, 122f, 558f, 122f, 568f, 58f).curve(574f, 22f, 550f, 0f, 532f, 0f).close(),
                Ink(Tint.mix(fillFrom, -1, 0.15f), Tint.mix(design.accent, fillFrom, 0.7f), 560f, 0f, 290f, 60f),
            ),
        )
        // Sender block down the left.
        val at = signed(getContacts(), left, who(left, 36f, 208f) + 6, 208f, accentFill, onAccent, MUTED)
        /**
         * The accent shapes reach down to about 130, so the title baseline never sits above 166.
         */
        y = maxOf(at + 44, 166f)

        // The title at the left, the number at the right, a rule between them.
        val title = fit(doc.title, Type(32f, strong, bold = true), 250f)
        val number = fit(doc.number, Type(11f, MUTED), 130f)
        text(doc.title, left, y, title)
        textRight(doc.number, right, y, number)
        /**
         * The rule spans from 16 past the title's end to 14 before the number's start.
         */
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
        val a = fit(doc.title, Type(24f, onFill, bold = true), 190f)
        val b = fit(doc.number, Type(10f, onFill), 190f)
        // This adds 18 of padding on each side of the wider line. A 120-wide title gives a
        // 156-wide box.
        val w = maxOf(width(doc.title, a), width(doc.number, b)) + 36
        fill(right - w, top, right, top + 60, 10f)
        text(doc.title, right - w + 18, top + 32, a)
        text(doc.number, right - w + 18, top + 48, b)
        return top + 60
    }

    /** Logo beside the business name and contacts. Returns the line after the block. */
    private fun identityAt(x: Float, top: Float, w: Float): Float {
        val logo = design.logo
        val tx = if (logo != null) x + image(logo, x, top, 70f, 55f) + 12 else x
        val end = signed(
            getContacts(), tx,
            name(doc.business.name, tx, top, x + w - tx, Type(16f, strong, bold = true), 2) + 5,
            x + w - tx, strong, -1, MUTED,
        )
        // A logo is 55 tall, so the block ends at least 2 below it even when the text is shorter.
        return maxOf(end, if (logo != null) top + 57 else 0f)
    }

    /** A studio letterhead, then the parties. */
    private fun studioHead(s: Studio) {
        art?.top()?.forEach { add(it) }

        when (s.lay) {
            Studio.Lay.SPLIT -> {
                // Identity at the left, the title at the right, boxed or not.
                val title = if (s.boxed) titleBox(s.top) else bigTitleRight(s, s.top + s.size * 0.8f, 220f)
                // At most 270 wide, leaving 250 at the right for the title, whose fit is capped at
                // 220.
                val a = identityAt(left, maxOf(s.top, s.drop), minOf(270f, right - left - 250))
                y = maxOf(a, title) + 24
            }
            Studio.Lay.FLIP -> {
                val a = bigTitleLeft(s, left, s.top + s.size * 0.8f, 250f)
                val b = identityAt(right - 220, s.top, 220f)
                y = maxOf(a, b) + 24
            }
            Studio.Lay.STACK -> { // title first, identity beneath
                val a = bigTitleLeft(s, left, s.top + s.size * 0.8f, 250f)
                y = identityAt(left, a + 8, 270f) + 22
            }
            Studio.Lay.CENTRED -> {
                var at = s.top
                // 297.5 is the middle of the 595 page, and a 156-wide logo starts 78 left of it.
                // The 61 is the logo's 55 height plus 6.
                design.logo?.let { image(it, 219.5f, at, 156f, 55f, true); at += 61 }
                at = identity(297.5f, at, 420f, strong, MUTED, 18f, 8.5f, true) + 14
                rule(at, Tint.mix(design.color, -1, 0.5f), 0.8f)
                y = bigTitleRight(s, at + 14 + s.size * 0.8f, 240f) + 8
            }
            // Tilt and harvest place the parties themselves, so they skip the strip and parties()
            // below. Velvet falls through to both.
            Studio.Lay.TILT -> return tilt() // its layout owns the whole top
            Studio.Lay.VELVET -> velvet()
            Studio.Lay.HARVEST -> return harvest()
            Studio.Lay.VELOCITY -> {
                val title = bigTitleRight(s, s.top + s.size * 0.8f, 220f)
                val band = maxOf(identityAt(left, s.top, minOf(270f, right - left - 250)), title) + 14
                art?.stripes(band, band + 38)?.forEach { add(it) } // the speed band
                y = band + 60
            }
        }
        // The studio's minimum clearance wins over a shorter letterhead.
        y = maxOf(y, s.clear)
        if (s.strip) { // title strip with the first fact
            fill(left, y, right, y + 26, 4f)
            // Each half loses 20 so the title and the fact cannot meet in the middle.
            val part = (right - left) / 2 - 20
            text("${doc.title} ${doc.number}", left + 12, y + 17, fit("${doc.title} ${doc.number}", Type(9.5f, onFill, bold = true), part))
            doc.facts.firstOrNull()?.let { (k, v) ->
                val f = "$k  $v"
                textRight(f, right - 12, y + 17, fit(f, Type(9.5f, onFill), part))
            }
            y += 44
        }
        parties()
    }

    /** The tilt letterhead: a slanted brand band with the title and identity on it. */
    private fun tilt() {
        // The band's depth depends on the identity block drawn below, so the mark count is taken
        // first and the band is later inserted at this position, beneath everything drawn since.
        val a = pages[0].size // the band goes beneath this page's marks
        val x = left + logoTile(left, 30f, 46f, 12f)
        text(doc.title, x, 64f, fit(doc.title, Type(36f, onFill, bold = true), left + 250 - x))
        lines(doc.number, x, 68f, left + 250 - x, Type(10.5f, onFill, bold = true), 1)
        val end = identity(left, 90f, 250f, onFill, onFill, 14f, 8.5f)
        // The point just right of the 250-wide identity column, as a fraction of the 595-wide
        // page.
        val k = (left + 258) / 595f
        val rise = 130f
        // The left depth is chosen so the slanted edge stays at least 14 below the identity at x =
        // left + 258. With left 40 and end 150: k ≈ 0.501, (164 − 65.1) / 0.499 ≈ 198, which beats
        // end + 28 = 178.
        val low = maxOf(end + 28, (end + 14 - rise * k) / (1 - k))

        // The slanted lower edge of the band at x.
        fun edge(x: Float) = low + (rise - low) * x / 595f

        // The slanted band behind the head.
        val fs = floatArrayOf(0f, 0f, 595f, 0f, 595f, rise, 0f, low)
        under(a, Mark.Shape(Outline.polygon(fs), brand(0f, 0f, 595f, low)))
        // Accent stripe along the slanted edge.
        val fs1 = floatArrayOf(
            340f, edge(340f) + 8,
            595f, rise + 8,
            595f, rise + 26,
            340f, edge(340f) + 26,
        )
        add(Mark.Shape(Outline.polygon(fs1), Ink(accentFill)))
        // The client sits below the edge on the right half; facts at the left, the headline under the client.
        val c = client(half, edge(half) + 30, right - half)
        y = maxOf(facts(left, low + 18, half - 40), headline(half, c + 12, right)) + 22
    }

    /** The velvet letterhead: a curved brand band across the top. */
    private fun velvet() {
        val a = pages[0].size
        text(doc.title, left, 72f, fit(doc.title, Type(36f, onFill, bold = true), 240f))
        text(doc.number, left, 92f, fit(doc.number, Type(10.5f, onFill), 240f))
        var r = 32f
        val x = right - 220
        r += logoTile(x, r, 44f, 10f)
        val end = identity(x, r, 220f, onFill, onFill, 14f, 8f)
        // The band is at least 124 deep even when the identity block is short.
        val e = maxOf(end, 100f) + 24 // the depth of the band
        under(
            a,
            Mark.Shape(
                Outline()
                    .move(0f, 0f).line(595f, 0f).line(595f, e + 8)
                    .curve(420f, e + 34, 200f, e - 16, 0f, e + 16).close(),
                brand(0f, 0f, 595f, e),
            ),
        )
        // The curve's control points reach at most e + 34, so e + 44 leaves about 10 below the
        // band.
        y = e + 44
    }

    /** The harvest letterhead: centred logo, title and business lines on a full-width brand band. */
    private fun harvest() {
        val a = pages[0].size
        var top = 28f
        top += logoTile(297.5f - 20 * BIG, top, 40f, 10f)
        val title = fit(doc.title, Type(30f, onFill, bold = true, spacing = 0.45f), right - left)
        textCentre(doc.title, top + 30, title)
        top += 42
        rule(top, design.accent, 1f, left + 30, right - 30)
        // Business name, contact and tax lines, centred.
        top = name(doc.business.name, 297.5f, top + 2, 420f, Type(10.5f, onFill, bold = true, spacing = 0.1f), 2, true)
        top = lines(getContactLine(), 297.5f, top + 1, 440f, Type(8f, onFill), 3, true)
        top = lines(getTaxLine(), 297.5f, top, 440f, Type(8f, onFill), 2, true)
        rule(top + 9, design.accent, 1f, left + 30, right - 30)
        val end = partiesOn(top + 26) + 28
        // The band is sized only after the parties are laid on it, so it is inserted beneath the
        // marks drawn since a.
        under(a, Mark.Shape(Outline.box(0f, 0f, 595f, end), brand(0f, 0f, 595f, end, upDown = true)))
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
        text(doc.clientHeading, x, top + 8, Type(8f, heading, bold = true))
        var at = name(doc.client.name, x, top + 10, w, Type(body + 2.5f, ink, bold = true), 3)
        val c = doc.client
        val rows = listOf(
            c.contactPerson,
            c.address,
            c.phone,
            c.email,
            if (c.taxId.isBlank()) "" else t("Tax ID {0}", c.taxId),
        ).filter { it.isNotBlank() }
        // The compact grid runs the details on one line.
        val shown = if (template == Template.COMPACT_GRID) listOf(rows.joinToString("  ·  ")) else rows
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
        val w = right - left
        val label = Type(8f, MUTED, bold = true)
        return when (template) {
            Template.CLASSIC_FRAME -> {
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
                text(doc.headline.second, left, top + 33, fit(doc.headline.second, Type(20f, strong, bold = template != Template.CLASSIC_MONOGRAM), w))
                rule(top + 42, if (template == Template.CLASSIC_LEDGER) -2696732 else design.accent, 1f, left, right)
                top + 48
            }
            Template.PRO_PETAL, Template.PRO_ANGLE, Template.MODERN_PRISM -> {
                box(left, top, right, top + 52, accentFill, if (template == Template.PRO_PETAL) 26f else 0f)
                val by = if (template == Template.PRO_PETAL) 22f else 12f
                text(doc.headline.first, left + by, top + 18, Type(8f, onAccent, bold = true))
                text(doc.headline.second, left + by, top + 40, fit(doc.headline.second, Type(20f, onAccent, bold = true), w - by * 2))
                top + 62
            }
            else -> {
                // Compact layouts return top unchanged, so the block takes no height.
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
        var at = top
        val label = Type(body, soft)
        // With no facts the gap is 10, which the floor raises to 80.
        val gap = (doc.facts.maxOfOrNull { width(it.first, label) } ?: 0f) + 10
        // The key column fits the widest label, kept between 80 and 55% of the width.
        val keyWidth = gap.coerceAtMost((r - x) * 0.55f).coerceAtLeast(80f)
        for ((k, v) in doc.facts) {
            // The label is fitted 8 short of the key column to keep it off the value. It sits on
            // the value's first baseline, 1.35 body below at.
            text(k, x, at + body * 1.35f, fit(k, label, keyWidth - 8))
            // Each fact adds 2 of space after up to three wrapped value lines.
            at = lines(v, x + keyWidth, at, r - x - keyWidth, Type(body, ink, bold = true), 3) + 2
        }
        return at
    }

    private companion object {
        const val INK = -15328725
        const val MUTED = -11117453
    }
}
