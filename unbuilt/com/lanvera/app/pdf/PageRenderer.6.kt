package com.lanvera.app.pdf

import com.lanvera.app.domain.Contact
import kotlin.math.max
import kotlin.math.min

/**
 * Lays out a [PrintDoc] into [Mark]s.
 */
class PageRenderer(
    private val doc: PrintDoc,
    private val design: Design,
    private val left: Float,
    private val right: Float,
    private val half: Float,
    private val onFill: Int,
    private val fillFrom: Int,
    private val onAccent: Int,
    private val accentFill: Int,
    private val strong: Int,
    private val lift: Int,
    private val accentOnFill: Int,
    private val pages: MutableList<MutableList<Mark>>,
) : Pages {

    private var y = 0f

    private class Type(
        val size: Float,
        val color: Int = -15328725,
        val bold: Boolean = false,
        val spacing: Float = 0f,
    )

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
        var at = top
        /**
         * Each contact gets an equal column; with w 340 and across 2, each is 170 and the value
         * text is 145 wide, starting 17 after the sign.
         */
        val each = w / across
        rows.chunked(across).forEach { line ->
            var deepest = at
            line.forEachIndexed { i, (k, v) ->
                val l = x + i * each
                sign(k, l, at + 1, 11f, back, ink)
                val end = lines(v, l + 17, at, each - 25, Type(8.5f, color), 3)
                // A row is as deep as its tallest cell and never less than 15, so the next row
                // clears every cell above it.
                deepest = max(deepest, max(end + 3, at + 15))
            }
            at = deepest
        }
        /**
         * The tax line comes below the last row, at most 2 lines.
         */
        return lines(taxLine, x, at, w, Type(8.5f, color), 2)
    }

    private fun petal(x: Float, y: Float, r: Float, color: Int) {
        // The curve handles sit across each lobe's axis by 0.62 of r; with r 10 that is 6.2.
        val o = Outline(); val k = r * 0.62f
        // Four lobes, up, right, down and left, each closed separately but filled as one shape.
        listOf(0f to -1f, 1f to 0f, 0f to 1f, -1f to 0f).forEach { (dx, dy) ->
            val tx = x + dx * r; val ty = y + dy * r
            val mx = x + dx * r / 2;  val my = y + dy * r / 2
            o.move(x, y)
                .curve(mx - dy * k, my + dx * k, tx - dy * k * 0.5f, ty + dx * k * 0.5f, tx, ty)
                .curve(tx + dy * k * 0.5f, ty - dx * k * 0.5f, mx + dy * k, my - dx * k, x, y)
                .close()
        }
        add(Mark.Shape(o, Ink(color)))
    }

    private fun who(x: Float, top: Float, w: Float, color: Int = -15328725, size: Float = 17f): Float {
        var at = top
        // A logo takes 53 high plus a 6 gap, and is never wider than 156.
        design.logo?.let { image(it, x, at, min(w, 156f), 53f); at += 59f }
        return name(doc.business.name, x, at, w, Type(size, color, bold = true), 2)
    }

    /** Inserts [m] on the first page at [index], beneath the marks added after that point. */
    private fun under(index: Int, m: Mark) { pages[0].add(index, m) }

    private fun corner() {
        var at = who(left, 34f, 260f)
        at = lines(address, left, at + 2f, 260f, Type(8.5f, -11117453), 3)
        at = lines(taxLine, left, at, 260f, Type(8.5f, -11117453), 2)
        rule(at + 10f, strong, 1.6f, left, left + 170)

        titleRight(66f, 34f, strong, -11117453, 210f)

        // The body never starts above 112, however short the header is.
        y = max(at + 30f, 112f)
        parties()
    }

    private fun edge() {
        val sender = signed(contacts, left, who(left, 44f, 250f) + 6f, 250f, strong, -1, -11117453)

        titleRight(78f, 36f, strong, -15328725, 210f)

        y = max(sender + 26f, 130f); parties()
    }

    private fun angle() {
        // Header backgrounds are measured from the text and inserted beneath it.
        val start = pages[0].size
        val textLeft = left + logoTile(left, 34f, 58f, 14f)
        val mid = 356f
        titleRight(62f, 30f, accentOnFill, onFill, 180f)
        val typed = identity(textLeft, 30f, mid - textLeft, onFill, onFill, 17f, 8.5f)
        // The header panel is at least 118 deep.
        val body = max(typed + 22f, 118f)

        under(start, Mark.Shape(Outline.polygon(299f, 0f, 595f, 0f, 595f, 13f, 286f, 13f), Ink(accentFill)))
        // The slanted edge moves left by 0.8 of the panel height; with body 118 the wedge's bottom
        // edge ends at x 201.6.
        if (!design.gradient) under(start, Mark.Shape(Outline.polygon(0f, 0f, 296f, 0f, 296f - body * 0.8f, body, 0f, body), Ink(lift)))
        under(start, Mark.Shape(Outline.box(0f, 0f, 595f, body), brand(0f, 0f, 595f, body)))
        // Added rather than inserted, so this stripe paints over everything before it.
        add(Mark.Shape(Outline.polygon(0f, body, 206f, body, 226f, body + 15f, 0f, body + 15f), Ink(accentFill)))

        y = body + 34f; parties()
    }

    /** Client on the left, headline and facts on the right, all in [onFill]; returns the lower bottom. */
    private fun partiesOn(top: Float): Float {
        val from = client(left, top, half - left - 40f, onFill, onFill, onFill)
        text(doc.headline.first, half, top + 9f, Type(8f, onFill, bold = true))
        text(doc.headline.second, half, top + 31f,
            fit(doc.headline.second, Type(20f, onFill, bold = true), right - half))
        return max(from, facts(half, top + 38f, right, onFill, onFill))
    }

    private fun float_() {
        val start = pages[0].size
        val x = left + logoTile(left, 30f, 54f, 14f)
        val side = titleRight(56f, 28f, onFill, onFill) + 20f

        val parties = partiesOn(max(identity(x, 26f, right - side - x, onFill, onFill, 17f, 8.5f), 84f) + 18f)
        val body = parties + if (tabled) 42f else 24f

        if (!design.gradient) under(start, Mark.Shape(Outline().move(345f, 0f).line(595f, 0f).line(595f, 64f)
            .curve(525f, 110f, 445f, 40f, 345f, 0f).close(), Ink(lift)))
        // The panel starts above the page so only its bottom corners are rounded.
        under(start, Mark.Shape(Outline.box(0f, -60f, 595f, body, 34f), brand(0f, 0f, 595f, body)))
        // A table starts 24 above the panel's bottom and overlaps it; other content starts 20
        // below it.
        y = if (tabled) body - 24f else body + 20f
    }

    private fun swoosh() {
        add(Mark.Shape(Outline().move(0f, 0f).line(330f, 0f).curve(220f, 18f, 90f, 34f, 0f, 112f).close(), Ink(Tint.mix(design.accent, -1, 0.55f))))
        add(Mark.Shape(Outline().move(0f, 0f).line(300f, 0f).curve(200f, 14f, 80f, 26f, 0f, 92f).close(), Ink(design.accent)))
        // Largest layer first, so each smaller one paints over the last.
        add(Mark.Shape(Outline().move(0f, 0f).line(262f, 0f).curve(170f, 8f, 66f, 20f, 0f, 70f).close(), brand(0f, 0f, 262f, 60f)))
        titleRight(70f, 34f, strong, -11117453, 200f)
        // The name block starts 9 higher when a logo is shown.
        val sender = signed(
            contacts, left, who(left, if (design.logo != null) 89f else 98f, 270f) + 4f,
            340f, strong, -1, -11117453, across = 2,
        )
        y = sender + 18f; parties()
    }

    private fun aurora() {
        val start = pages[0].size
        val textLeft = left + logoTile(left, 34f, 54f, 14f)
        val typed = identity(textLeft, 30f, half - 24f - textLeft, onFill, onFill, 17f, 8.5f)
        var parties = max(typed, 88f) + 40f
        text(doc.title, left, parties, fit(doc.title, Type(36f, onFill, bold = true), half - left - 24f))
        text(doc.number, left, parties + 18f, fit(doc.number, Type(11f, onFill, bold = true), half - left - 24f))
        parties += 22f

        text(doc.headline.first, half, 46f, Type(8f, onFill, bold = true))
        text(doc.headline.second, half, 68f, fit(doc.headline.second, Type(20f, onFill, bold = true), right - half))
        val to = client(half, facts(half, 78f, right, onFill, onFill) + 10f, right - half, onFill, onFill, onFill)
        val band = max(parties, to) + 60f

        // The white card is inserted before the gradient, which then goes beneath it. The card
        // starts 40 above the band's bottom edge, and the body starts inside it.
        under(start, Mark.Shape(Outline.box(left - 18f, band - 40f, right + 18f, band + 60f, 18f), Ink(-1)))
        // The gradient runs from 30% to 70% of the band height; with band 300 that is y 90 to 210.
        under(start, Mark.Shape(
            Outline.box(0f, 0f, 595f, band),
            Ink(fillFrom, Tint.towards(design.accent, fillFrom, onFill), 0f, band * 0.30f, 595f, band * 0.70f),
        ))
        // With a table the body starts 28 inside the band, otherwise 14.
        y = band - if (tabled) 28f else 14f
    }

    private fun summit() {
        val start = pages[0].size
        val textLeft = left + logoTile(left, 30f, 54f, 14f)
        textRight(doc.number, right, 48f, fit(doc.number, Type(12f, accentOnFill, bold = true), 150f))
        val mountain = max(identity(textLeft, 26f, right - 170f - textLeft, onFill, onFill, 17f, 8.5f), 84f) + 14f
        rule(mountain - 2f, accentFill, 1.2f)
        val to = max(
            client(left, mountain + 10f, half - left - 40f, onFill, onFill, accentOnFill),
            facts(half, mountain + 8f, right, onFill, onFill),
        ) + 40f
        // Inserted first, so the brand box inserted next sits beneath it.
        under(start, Mark.Shape(
            Outline().move(0f, to).line(278f, to).curve(304f, to, 300f, to - 24f, 328f, to - 24f)
                .line(595f, to - 24f).line(595f, to + 34f).line(0f, to + 34f).close(),
            Ink(accentFill)))
        // The box runs 2 past to, under the accent step's top edge at to.
        under(start, Mark.Shape(Outline.box(0f, 0f, 595f, to + 2f), brand(0f, 0f, 595f, to)))

        val tx = left; val ty = to + 11f
        val sum = fit(doc.headline.second, Type(17f, onAccent, bold = true), 232f)
        text(doc.headline.first, tx, ty, Type(7.5f, onAccent, bold = true))
        text(doc.headline.second, tx, ty + 17f, sum)
        textRight(doc.title, right, ty + 6f, fit(doc.title, Type(34f, onAccent, bold = true), 220f))
        y = to + 56f
    }

    private fun petals() {
        val split = 250f; val innerRight = right
        val seller = who(left, 40f, split - left - 24f)
        text(doc.title, split, 78f, fit(doc.title, Type(46f, strong, bold = true), innerRight - split))
        // Only location contacts are listed, joined into one string.
        val destination = lines(contacts.filter { it.first == Contact.LOCATION }.joinToString { it.second }, split, 90f, innerRight - split, Type(8.5f, -11117453), 3)
        val routeNotes = lines(taxLine, split, destination, innerRight - split, Type(8.5f, -11117453), 2)
        y = max(seller, max(routeNotes, 104f)) + 20f

        // The number and the facts, three rounded cells to a row.
        val cells = listOf("" to doc.number) + doc.facts
        cells.chunked(3).forEach { row ->
            val cellWidth = (right - left - 20f) / 3f
            row.forEachIndexed { i, (k, v) ->
                val at = left + i * (cellWidth + 10f)
                border(at, y, at + cellWidth, y + 24f, strong, 0.8f, 12f)
                val keyFont = fit(k, Type(8f, -11117453), cellWidth * 0.40f)
                // With an empty key the value starts at the cell's 11 inset.
                val keyWidth = if (k.isEmpty()) 0f else width(k, keyFont) + 6f
                text(k, at + 11f, y + 15f, keyFont)
                // The value keeps an 11 inset on both sides.
                text(v, at + 11f + keyWidth, y + 15f, fit(v, Type(9f, -15328725, bold = true), cellWidth - 22f - keyWidth))
            }
            y += 31f
        }
        y += 12f

        val top = y
        val party = client(left, top, half - left - 40f)
        val demand = headline(half, top, innerRight)
        y = max(party, demand) + 22f
    }

    private fun fold() {
        val sender = signed(
            contacts, left, who(left, 44f, 270f) + 6f, 270f, strong, -1, -11117453,
        )

        titleRight(82f, 34f, strong, -11117453, 200f)

        y = max(sender + 24f, 126f); parties()
    }

    private fun swell() {
        val start = pages[0].size
        // This left shadows the property and is shifted past the logo tile. titleRight and the
        // property left are unaffected.
        val left = left + logoTile(left, 30f, 58f, 16f)
        val mid = 350f
        val bottom = max(identity(left, 26f, mid - left, onFill, onFill, 18f, 8.5f) + 8f, 96f)
        titleRight(52f, 28f, accentOnFill, onFill, 170f)
        // The brand wave first, then two lighter bands inserted beneath it.
        under(start, Mark.Shape(
            Outline().move(0f, 0f).line(595f, 0f).line(595f, bottom + 22f)
                .curve(500f, bottom - 18f, 400f, bottom - 16f, 280f, bottom + 22f)
                .curve(190f, bottom + 48f, 90f, bottom + 52f, 0f, bottom + 40f).close(),
            brand(0f, 0f, 595f, bottom),
        ))
        // Each band goes beneath the shapes already inserted, so the last band drawn here is the
        // lowest.
        under(start, Mark.Shape(
            Outline().move(150f, bottom + 30f).curve(330f, bottom, 430f, bottom - 30f, 595f, bottom + 46f)
                .line(595f, 0f).line(150f, 0f).close(),
            Ink(Tint.mix(design.color, -1, 0.45f)),
        ))
        under(start, Mark.Shape(
            Outline().move(150f, bottom + 30f).curve(340f, bottom, 470f, bottom + 6f, 595f, bottom + 80f)
                .line(595f, 0f).line(150f, 0f).close(),
            Ink(Tint.mix(design.accent, -1, 0.60f)),
        ))
        y = bottom + 88f; parties()
    }

}
