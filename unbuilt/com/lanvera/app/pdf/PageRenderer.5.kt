package com.lanvera.app.pdf

import com.lanvera.app.domain.Contact

class PageRenderer internal constructor(
    private val doc: PrintDoc,
    private val design: Design,
    private val left: Float,
    private val right: Float,
    private val half: Float,
    /** The text laid over the accent fill. */
    private val onFill: Int,
    /** The text laid over the flat accent fill. */
    private val onAccent: Int,
    /** The brand colour as a flat fill. */
    private val accentFill: Int,
    private val strong: Int,
    private val pale: Int,
    private val paler: Int,
    private val pages: MutableList<MutableList<Mark>>,
) : Pages {

    /** A text style: point size, colour, weight and letter spacing. */
    private class Type(
        val size: Float,
        val color: Int = -15328725,
        val bold: Boolean = false,
        val spacing: Float = 0f,
    )

    private var y = 0f
    private fun certificate() {
        y = 48f
        design.logo?.let {
            // 297.5 is half of the 595pt page width, so a 156pt box starting 78pt left of it is
            // centred.
            image(it, 297.5f - 78, y, 156f, 55f, centred = true)
            y += 61f
        }

        y = identity(297.5f, y, 380f, size = 21f, gap = 9f, color = strong, sub = -11117453, centred = true) + 34
        val ornament = Type(19f, color = -15328725, spacing = 0.14f)
        val span = width(doc.title, ornament)
        textCentre(doc.title, y, ornament)
        for (side in listOf(-1f, 1f)) {
            // Each stroke starts 16pt past the title's half-width and runs 70pt outward.
            val x = 297.5f + side * (span / 2 + 16)
            add(Mark.Stroke(x, y - 6, x + side * 70, y - 6, design.accent, 1f))
            // A 6pt diamond centred on the stroke's inner end.
            val tip = floatArrayOf(x, y - 9, x + 3, y - 6, x, y - 3, x - 3, y - 6)
            add(Mark.Shape(Outline.polygon(tip), color = Ink(strong)))
        }
        y += 16

        textCentre(doc.number, y, fit(doc.number, Type(10f, color = -11117453), 300f))
        y += 20

        parties()
    }
    private fun ledger() {
        // The current end of the mark list; the frame outline is later inserted at this index so
        // it sits beneath the card and text drawn after this point.
        val head = pages[0].size
        val band = 42f
        var logoEnd = left + 14
        design.logo?.let {
            logoEnd += image(it, left + 12, band, 84f, 60f, false) + 14
        }
        val cardLeft = right - 160

        val cardW = cardLeft - logoEnd - 12
        val doneLeft = identity(logoEnd, band - 2, cardW, size = 16f, gap = 8.5f, color = -15328725, sub = -11117453)

        // The header is never shorter than 108pt, taller if the identity block needs it.
        val topInfo = maxOf(doneLeft + 12, 108f)

        val card = Outline.box(cardLeft, 34f, right, topInfo)
        add(Mark.Shape(card, color = brand(cardLeft, 34f, right, topInfo)))
        // Title and number sit around the card's vertical middle. With topInfo at 108 they land at
        // 73 and 89.
        textCentre(doc.title, 34 + (topInfo - 34) / 2 + 2,
            fit(doc.title, Type(22f, color = onFill, bold = true), right - cardLeft - 24),
            (cardLeft + right) / 2)
        textCentre(doc.number, 34 + (topInfo - 34) / 2 + 18,
            fit(doc.number, Type(10f, color = onFill), 140f), (cardLeft + right) / 2)

        pages[0].add(head, Mark.Shape(Outline.box(left, 34f, right, topInfo), color = Ink(strong), width = 1f))

        // Two columns either side of a single rule.
        val top = topInfo
        val a = client(left + 12, top + 10, half - left - 34)
        val b = facts(half + 12, headline(half + 12, top + 8, right - 12), right - 12)
        // The enclosing rectangle and divider run to whichever column is taller.
        y = maxOf(a, b) + 12

        // One enclosing rectangle around both columns.
        border(left, top, right, y, strong, 1f)
        upright(half, top, y, strong, 1f)
        y += 18
    }
    private fun ribbon() {
        // A ribbon hanging from the top edge near the right margin, carrying
        // the title and number.
        val nick = 142f
        val l = right - 104
        val r = right - 4
        val cx = (l + r) / 2
        // Both sides run down to nick + 18 = 160pt, and the bottom edge rises to 142pt at the
        // centre, cutting a V into the ribbon's end.
        val tip = floatArrayOf(l, 0f, r, 0f, r, nick + 18, cx, nick, l, nick + 18)
        add(Mark.Shape(Outline.polygon(tip), color = brand(l, 0f, r, nick, upDown = true)))
        // Two accent threads down the ribbon's edges.
        for (x in listOf(l + 5, r - 5)) add(Mark.Stroke(x, 0f, x, nick + 10, color = design.accent, width = 1.2f))

        textCentre(doc.title, 70f, fit(doc.title, Type(22f, color = onFill, bold = true), 80f), cx)
        rule(82f, color = onFill, weight = 0.7f, from = l + 32, to = r - 32)
        textCentre(doc.number, 99f, fit(doc.number, Type(10f, color = onFill), 80f), cx)

        // The identity block sits at the top left, clear of the ribbon.
        var topY = 34f
        design.logo?.let {
            image(it, left, topY, 180f, 55f)
            topY += 63
        }
        topY = identity(left, topY, l - left - 30, size = 20f, gap = 9f, color = -15328725, sub = -11117453)
        // At least nick + 40 = 182pt, so the parties start below the ribbon's 160pt tips even when
        // the identity block is short.
        y = maxOf(topY + 26, nick + 40)
        rule(y - 12, color = -2696732, weight = 0.8f)

        parties()
    }
    private fun monogram() {
        val centre = 297.5f
        val radius = 30f
        y = 74f

        add(Mark.Shape(Outline.circle(centre, y, radius + 5), color = Ink(design.accent), width = 1.2f))
        val logo = design.logo
        if (logo != null) {
            image(logo, centre - 25, y - 25, 50f, 50f, centred = true)
        } else {
            add(Mark.Shape(Outline.circle(centre, y, radius), color = brand(centre - radius, y - radius, centre + radius, y + radius)))
            // Takes the first character of up to two words that start with a letter or digit, e.g.
            // "acme trading co" gives "AT". A name with no such word gives an empty string.
            val initials = doc.business.name.split(' ').filter { it.firstOrNull()?.isLetterOrDigit() == true }.take(2).joinToString("") { it.first().uppercase() }
            textCentre(initials, y + 8, Type(22f, color = onFill, bold = true), centre)
        }

        y = name(doc.business.name, centre, y + 42, 420f, Type(17f, color = -15328725, spacing = 0.10f), max = 2, centred = true)
        y = lines(contactLine, centre, y + 4, 420f, Type(8.5f, color = -11117453), max = 4, centred = true)
        y = lines(taxLine, centre, y, 420f, Type(8.5f, color = -11117453), max = 2, centred = true) + 18

        rule(y, color = -2696732, weight = 0.8f)
        // A short accent span centred on the full-width rule.
        rule(y, color = design.accent, weight = 1.6f, from = centre - 24, to = centre + 24)
        y += 24

        text(doc.title, left, y, Type(15f, color = strong, spacing = 0.08f))
        textRight(doc.number, right, y, fit(doc.number, Type(11f, color = -11117453), 220f))
        y += 18

        parties()
    }
    private fun slim() {
        var topY = 30f
        var logoWidth = 0f
        design.logo?.let { logo ->
            logoWidth = image(logo, left, topY, 108f, 41f) + 12
        }
        val titleW = titleRight(43f, 14f, color = strong, sub = -11117453, w = 150f) + 16
        topY = identity(left + logoWidth, topY - 2, right - titleW - (left + logoWidth), size = 12f, gap = 7.5f, color = -15328725, sub = -11117453)
        // Minimum header heights keep the rule clear of the logo box, 73pt with a logo and 66pt
        // without.
        y = maxOf(topY, if (design.logo != null) 73f else 66f) + 10

        // A full-width rule with an accent span at its right end.
        rule(y, color = strong, weight = 1.6f)
        rule(y, color = design.accent, weight = 1.6f, from = right - 110)
        y += 16

        parties()
    }
    private fun split() {
        // Shapes inserted at this index go beneath the identity and title text added above them.
        val head = pages[0].size
        val band = 74f
        val boundary = 424f
        val sheet = accentFill

        // The band is at least 74pt, taller if the identity block needs it.
        val startX = left + logoTile(left, 18f, 40f, 12f)
        // The text is given the width up to 52pt short of the split, leaving room for the slanted
        // edge.
        val topBand = maxOf(identity(startX, 14f, boundary - 52 - startX, size = 13f, gap = 7.5f, color = onFill, sub = onFill) + 14, band)

        // With a gradient the brand band spans the page and a thin slash marks
        // the split; otherwise a flat accent panel sits right of the slanted edge.
        titleRight(topBand / 2, 18f, color = if (design.gradient) onFill else onAccent, sub = if (design.gradient) onFill else onAccent, w = 128f)
        // The panel's left edge slants: 424pt at the top, 388pt at the band's bottom.
        if (!design.gradient) pages[0].add(head, Mark.Shape(Outline.polygon(floatArrayOf(boundary, 0f, 595f, 0f, 595f, topBand, boundary - 36, topBand)), color = Ink(sheet)))
        // Inserted at the same index after the flat panel, so the brand band ends up just before
        // it in the list.
        pages[0].add(head, Mark.Shape(Outline.polygon(
            floatArrayOf(0f, 0f, if (design.gradient) 595f else boundary, 0f, if (design.gradient) 595f else boundary - 36, topBand, 0f, topBand)),
            color = brand(0f, 0f, if (design.gradient) 595f else boundary, topBand)))
        // A 6pt-wide slash parallel to the slanted edge, added after the text rather than
        // inserted.
        if (design.gradient) add(Mark.Shape(Outline.polygon(
            floatArrayOf(boundary - 6, 0f, boundary, 0f, boundary - 36, topBand, boundary - 42, topBand)),
            color = Ink(onFill)))
        y = topBand + 20
        parties()
    }
    private fun stripe() {
        var topY = 28f
        var logoWidth = 0f
        design.logo?.let { logo ->
            logoWidth = image(logo, left, topY, 108f, 46f) + 12
        }
        val titleW = titleRight(46f, 20f, color = strong, sub = -11117453, w = 150f) + 16
        topY = identity(left + logoWidth, topY - 2, right - titleW - (left + logoWidth), size = 13f, gap = 7.5f, color = -15328725, sub = -11117453)
        y = maxOf(topY, if (design.logo != null) 76f else 68f) + 18
        parties()
    }
    private fun ticket() {
        // Shapes inserted at this index later land beneath the band text and the parties, which
        // are drawn first.
        val head = pages[0].size
        val band = 88f
        val cut = 20f

        val ticketL = left - 14
        val ticketR = right + 14

        // The band is sized after the identity block; its shapes are inserted
        // beneath the text once the parties below have fixed the ticket's height.
        val boardL = left + logoTile(left, 34f, 42f, 12f)
        val titleW = titleRight(52f, 18f, color = onFill, sub = onFill, w = 150f) + 16
        val topY = maxOf(identity(boardL, 28f, right - titleW - boardL, size = 13f, gap = 7.5f, color = onFill, sub = onFill) + 14, band)

        y = topY + 14
        parties()
        // The ticket's bottom follows the parties' height, so it can only be known after parties()
        // returns.
        val ticketB = y - 2

        // Inserted in order at head, head + 1 and head + 2: the pale body goes first and starts
        // 20pt above topY so it tucks under the band.
        pages[0].add(head, Mark.Shape(Outline.box(ticketL, topY - cut, ticketR, ticketB, radius = 12f), color = Ink(pale)))
        pages[0].add(head + 1, Mark.Shape(Outline.box(ticketL, 22f, ticketR, topY, radius = 12f), color = brand(ticketL, 22f, ticketR, topY)))
        // A square-cornered strip over the band's bottom 14pt hides its lower rounded corners, so
        // the band meets the body along a straight edge.
        pages[0].add(head + 2, Mark.Shape(Outline.box(ticketL, topY - 14, ticketR, topY, radius = 0f), color = brand(ticketL, 22f, ticketR, topY)))

        for (cx in listOf(ticketL, ticketR)) {
            // A circle at each outer edge on the divide line, read as the ticket's notches.
            add(Mark.Shape(Outline.circle(cx, topY, 7f), color = Ink(-1)))
        }
        rule(topY, color = -1, weight = 1.4f, from = ticketL + 12, to = ticketR - 12, dashed = true)

        y = ticketB + 16
    }
    private fun grid() {
        // Every fact sits in its own cell in a row under the identity block.
        var topY = 26f
        var logoWidth = 0f
        design.logo?.let { logo ->
            logoWidth = image(logo, left, topY, 108f, 43f) + 12
        }
        val titleW = titleRight(44f, 17f, color = strong, sub = -11117453, w = 150f) + 16
        topY = identity(left + logoWidth, topY - 2, right - titleW - (left + logoWidth), size = 13f, gap = 7.5f, color = -15328725, sub = -11117453)
        y = maxOf(topY,
            if (design.logo != null) 71f else 62f) + 12

        val cells = doc.facts + doc.headline
        // Needs at least one cell: maxOf below throws on an empty list.
        val cellW = (right - left) / cells.size.toFloat()
        // Sized once for the tallest cell, at most three lines.
        val cellH = cells.maxOf { (_, v) -> wrapped(v, Type(9f, color = -15328725, bold = true), cellW - 14).take(3).size } * 12.2f + 22
        val rowTop = y
        cells.forEachIndexed { i, (k, v) ->
            val cellLeft = left + i * cellW
            // The last-cell check comes first, so the final cell never gets the pale shading even
            // when its index is even.
            if (i == cells.lastIndex) {
                // The last cell carries the brand fill.
                add(Mark.Shape(Outline.box(cellLeft, rowTop, right, rowTop + cellH), color = brand(cellLeft, rowTop, right, rowTop + cellH)))
            } else if (i % 2 == 0) box(cellLeft, rowTop, cellLeft + cellW, rowTop + cellH, color = paler)
            text(k, cellLeft + 7, rowTop + 13, fit(k, Type(7.5f, color = if (i == cells.lastIndex) onFill else -11117453), cellW - 14))
            if (i == cells.lastIndex) text(v, cellLeft + 7, rowTop + 27, fit(v, Type(10.5f, color = onFill, bold = true), cellW - 14))
            else lines(v, cellLeft + 7, rowTop + 14, cellW - 14, Type(9f, color = -15328725, bold = true), max = 3)
        }
        border(left, rowTop, right, rowTop + cellH, strong, 0.8f)
        y = client(left, rowTop + cellH + 10, right - left) + 12
    }

    /** The non-blank contact details, labelled, in a fixed order. */
    private val contacts: List<Pair<Contact, String>>
        get() {
            val all = listOf(
                Contact.PHONE to doc.business.phone,
                Contact.EMAIL to doc.business.email,
                Contact.WEBSITE to doc.business.website,
                Contact.LOCATION to address,
            )
            // Blank entries are dropped; the remaining ones keep phone, email, website, location
            // order.
            return all.filter { it.second.isNotBlank() }
        }

    /** Whether the document has any items or sheets. */
    private val tabled: Boolean get() = doc.items.isNotEmpty() || doc.sheets.isNotEmpty()

    /** Draws the badge for contact [c]. */
    private fun sign(c: Contact, x: Float, top: Float, size: Float, back: Int, ink: Int) {
        Signs.badge(c, x, top, size, back, ink).forEach(::add)
    }
}
