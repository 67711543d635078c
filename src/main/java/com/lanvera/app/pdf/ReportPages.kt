/*
 * Lays out a period report as pages of drawing marks, and all of the work happens in the init
 * block. That block runs head, tiles, two full-width chart sections, several side-by-side pairs of
 * sections, and then foot, which stamps a footer on every page once the page count is final. Two
 * pieces of state are shared by every helper: pages, whose last list is the page being filled, and
 * y, a cursor in points from the top of that page. Drawing helpers add marks at positions taken
 * from y, and room() opens a fresh page when the next block would pass bottom.
 */
package com.lanvera.app.pdf

import com.lanvera.app.domain.Money
import com.lanvera.app.domain.begun
import com.lanvera.app.domain.change
import com.lanvera.app.domain.t
import com.lanvera.app.domain.ticks
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * A period report laid out as pages of marks. It has the heading and the
 * numbers, no lines and no parties. Sections are kept whole, and pairs of
 * sections stand side by side.
 */
internal class ReportPages(
    private val doc: PrintDoc,
    private val paper: ReportPaper,
    design: Design,
    private val measure: Measure,
) : Pages {

    /**
     * 595 by 842 points is the A4 sheet, with 40-point margins. Each half of a pair is (515 - 18)
     * / 2 = 248.5 points wide.
     */
    private val w = 595f
    private val h = 842f
    private val left = 40f
    private val right = w - 40f
    private val gap = 18f
    private val half = (right - left - gap) / 2
    /**
     * Content stops at 780, which leaves 18 points above the footer rule that foot() draws at 798.
     */
    private val bottom = h - 62f

    private val ink = 0xFF161A2B.toInt()
    private val muted = 0xFF565C73.toInt()
    private val rule = 0xFFE3E7F1.toInt()
    private val white = 0xFFFFFFFF.toInt()

    // Own reports wear the business's colours; the others a fixed palette.
    private val color = if (paper.own) design.color else Tint.parse("#0027B0")
    private val accent = if (paper.own) design.accent else Tint.parse("#06C9C0")
    /**
     * onHead is the text colour drawn over the header. headFrom and headTo are the two ends of its
     * gradient, and they are equal when an own report has no gradient.
     */
    private val onHead = Tint.textOn(color)
    private val headFrom = Tint.backing(color, onHead)
    private val headTo = when {
        !paper.own                -> Tint.towards(Tint.parse("#0A66DE"), headFrom, onHead)
        design.gradient -> Tint.towards(accent, headFrom, onHead)
        else                    -> headFrom
    }
    private val bar = Tint.lettering(color)

    private val logo = if (paper.own) design.logo else paper.mark
    private val watermark = design.watermark
    private val r = paper.sums
    private val currency = doc.currency

    /**
     * The list starts with one empty page, so add() always has a page to write to.
     */
    private val pages = mutableListOf(mutableListOf<Mark>())
    private var y = 0f

    /**
     * The count is only final once init has finished.
     */
    override val pageCount: Int get() = pages.size
    override fun marks(page: Int): List<Mark> = pages[page]

    private fun add(m: Mark) {
        pages.last().add(m)
    }

    private fun width(s: String, size: Float, bold: Boolean = false) =
        measure.width(s, size, bold, false)

    private fun text(
        s: String,
        x: Float,
        at: Float,
        size: Float,
        ink: Int = this.ink,
        bold: Boolean = false,
        most: Float = Float.MAX_VALUE,
        end: Boolean = false,
        centre: Boolean = false,
    ) {
        // A 10-point label steps through 9.5, 9 and so on, and stops at the first size that fits
        // or at 5. Only then does it lose characters. If not even the ellipsis alone fits, just
        // the ellipsis is drawn.
        var z = size
        // Shrink rather than cut, then cut rather than overrun.
        while (z > 5f && width(s, z, bold) > most) z -= 0.5f
        var v = s
        if (width(v, z, bold) > most) {
            while (v.isNotEmpty() && width("$v\u2026", z, bold) > most) v = v.dropLast(1)
            v = "$v\u2026"
        }
        if (v.isNotEmpty()) {
            // With end the x is the right edge, and with centre it is the midpoint.
            val px = when {
                end -> x - width(v, z, bold)
                centre -> x - width(v, z, bold) / 2
                else -> x
            }
            add(Mark.Words(v, px, at, z, ink, bold, false))
        }
    }

    /** Names are ellipsised rather than shrunk, so every row lines up. */
    private fun name(s: String, x: Float, at: Float, size: Float, most: Float, ink: Int = this.ink) {
        // The size is kept fixed, and trailing spaces are trimmed so no gap shows before the
        // ellipsis. The call to text passes no limit, so text does not shrink the result again.
        var v = s
        if (width(v, size) > most) {
            while (v.isNotEmpty() && width("$v\u2026", size) > most) v = v.dropLast(1)
            v = v.trimEnd() + "\u2026"
        }
        text(v, x, at, size, ink)
    }

    private fun box(l: Float, tp: Float, rr: Float, bt: Float, fill: Int, radius: Float = 0f) {
        // Zero or negative extents are skipped, such as a ranking bar whose portion is 0.
        if (rr > l && bt > tp) add(Mark.Shape(Outline.box(l, tp, rr, bt, radius), Ink(fill)))
    }

    private fun money(cents: Long) = Money.format(cents, currency, false)

    private fun rowsOf(s: String, size: Float, most: Float): List<String> =
        PageRenderer.wrap(s, most) { width(it, size) }

    // Starts a new page when the next block would run past the bottom.
    private fun room(height: Float) {
        // A block that ends exactly at bottom still stays on the page. Every new page starts at y
        // 40, under an 8-point strip in the header colour.
        if (y + height <= bottom) return
        pages.add(mutableListOf())
        y = 40f
        box(0f, 0f, w, 8f, headFrom)
    }

    private fun title(s: String, l: Float, rr: Float) {
        text(s, l, y + 11f, 11.5f, ink, true, rr - l)
    }

    private fun section(
        heading: String,
        height: Float,
        l: Float,
        rr: Float,
        draw: (Float, Float, Float) -> Unit,
    ) {
        // It reserves the block height plus 24: the chart starts 22 below the heading line, with 2
        // points to spare. The bars section therefore needs 200 points free.
        room(height + 24f)
        title(heading, l, rr)
        draw(l, y + 22f, rr)
        y += height + 22f
    }

    /**
     * Each side is a lambda that draws from the current y and returns the height it used. Both
     * sides are run twice, first to measure and then to draw, so their result must depend only on
     * y and the edges.
     */
    private fun pair(a: Pair<String, (Float, Float) -> Float>, b: Pair<String, (Float, Float) -> Float>?) {
        // Measure both sides on a scratch page and throw away what they drew,
        // so that both start on the same line.
        val keep = pages.toList()
        // The snapshot holds the same inner lists, so restoring it keeps every real mark and drops
        // only the scratch page.
        val at = y
        pages.add(mutableListOf())
        y = 22f
        val lt = a.second(left, left + half)
        val rt = b?.second?.invoke(left + half + gap, right) ?: 0f
        // A missing right side counts as 0 tall.
        val tall = maxOf(lt, rt)
        pages.clear()
        pages += keep
        y = at
        room(tall + 24f)
        title(a.first, left, left + half)
        if (b != null) title(b.first, left + half + gap, right)
        y += 22f
        a.second(left, left + half)
        b?.second?.invoke(left + half + gap, right)
        y += tall + 20f
    }

    private fun head() {
        // The band is 124 points tall. The five rounded bars form a staircase at its right: each
        // is 20 wide, stepped 30 apart, with tops rising 17 per step from 106 to 38, and all of
        // them end on the band's bottom edge.
        add(Mark.Shape(Outline.box(0f, 0f, w, 124f), Ink(headFrom, headTo, 0f, 0f, w, 70f)))
        repeat(5) { i ->
            box(w - 150 + i * 30f, 106f - i * 17f, w - 130 + i * 30f, 124f, Tint.mix(Tint.mix(headFrom, headTo, 0.8f), onHead, 0.09f), 3f)
        }

        var x = left
        logo?.let { logo ->
            val k = min(52f / logo.height, 96f / logo.width)
            val lw = logo.width * k
            val lh = logo.height * k
            val tile = maxOf(lw, 52f) + 12f
            box(x, 30f, x + tile, 94f, white, 12f)
            add(Mark.Image(logo, x + (tile - lw) / 2, 62f - lh / 2, x + (tile + lw) / 2, 62f + lh / 2))
            x += tile + 16f
        }
        val soft = Tint.mix(onHead, headFrom, 0.14f)
        // The three header lines stop 60 points, and 40 for the number, short of the right margin.
        text(if (paper.own) doc.business.name else "Papertally", x, 44f, 10.5f, soft, true, right - x - 60f)
        text(doc.title, x, 68f, 22f, onHead, true, right - x - 60f)
        text(
            if (paper.own) doc.number else "${doc.business.name} \u00b7 ${doc.number}",
            x, 86f, 10.5f, soft, false, right - x - 40f,
        )

        y = 140f
        // The facts run on one line, five spaces apart, and shrink to fit the page width.
        text(doc.facts.joinToString("     ") { "${it.first}: ${it.second}" }, left, y + 6f, 8.5f, muted, false, right - left)
        y += 18f
    }

    private fun tiles() {
        val then = paper.then
        val tiles = listOf(
            Triple(t("Net sales"), r.earned, then?.earned),
            Triple(t("Received"), r.received, then?.received),
            Triple(t("Paid out"), r.paidOut, then?.paidOut),
            Triple(t("Money in less money out"), r.cash, null),
        )
        // (515 - 30) / 4 = 121.25 points a tile, with three 10-point gaps between the four tiles.
        val tileWidth = (right - left - 30f) / 4
        tiles.forEachIndexed { i, (label, v, old) ->
            val l = left + i * (tileWidth + 10f)
            // The fourth tile is filled with the header colour and never shows a comparison.
            val profit = i == 3
            box(l, y, l + tileWidth, y + 66f, if (profit) headFrom else Tint.mix(color, white, 0.94f), 10f)
            text(label, l + 10f, y + 17f, 8.5f, if (profit) onHead else muted, false, tileWidth - 20f)
            text(money(v), l + 10f, y + 38f, 15f, if (profit) onHead else ink, true, tileWidth - 20f)
            // The comparison line falls back to the currency when there is no earlier figure or
            // when change gives null.
            val move = old?.let { change(v, it) }
            text(
                when {
                    profit -> currency
                    move == null -> currency
                    move > 0 -> t("Up {0}%", move)
                    move < 0 -> t("Down {0}%", -move)
                    else -> t("No change")
                },
                l + 10f, y + 55f, 8f, if (profit) onHead else muted, false, tileWidth - 20f,
            )
        }
        y += 76f
        paper.thenSpan?.let { span ->
            val changed = then != null && listOf(
                change(r.earned, then.earned),
                change(r.received, then.received),
                change(r.paidOut, then.paidOut),
            ).any { it != null }
            if (changed) text(t("Compared with {0}", pretty(span)), left, y + 5f, 8f, muted)
        }
        y += 20f
    }

    /** The left edge of every chart: a value on the left, a line behind it. */
    private fun side(l: Float, at: Float, rr: Float, tall: Float, most: Long): Pair<Float, (Long) -> Float> {
        // The last tick is the top of the scale. The chart starts 8 points past the widest tick
        // label, and the labels are right-aligned 6 points before it.
        val marks = ticks(most, currency)
        val names = marks.map { Money.short(it, currency) }
        val labelWidth = names.maxOf { width(it, 7.5f) }
        val x = l + labelWidth + 8f
        val top = marks.last().toFloat()
        // A value maps to a height above the baseline: with a top of 1000 and a height of 148, the
        // value 500 lands 74 points above at + tall. Negative values sit on the baseline.
        fun formula(v: Long) = at + tall - v.coerceAtLeast(0) / top * tall
        marks.forEachIndexed { i, v ->
            val place = formula(v)
            // Only the first tick's line is drawn darker than the others.
            add(Mark.Stroke(x, place, rr, place, if (i == 0) 0xFFB9C0D3.toInt() else rule, 0.7f))
            text(names[i], x - 6f, place + 2.6f, 7.5f, muted, end = true)
        }
        return x to ::formula
    }

    /** Labels for a horizontal series, thinned when they cannot all fit. */
    private fun labels(x: Float, rr: Float, at: Float) {
        val n = paper.slots.size
        // The slots share the width evenly. A label is drawn every each-th slot, where each is the
        // smallest step at which the widest label plus 4 fits. With 31 slots of 15 points and a
        // widest label of 20, 24 ≤ 15k gives k = 2, so every other label is drawn.
        val one = (rr - x) / n
        val each = generateSequence(1) { it + 1 }
            .first { k -> paper.slots.maxOf { width(it.label, 7.5f) } + 4f <= one * k }
        paper.slots.forEachIndexed { i, s ->
            if (i % each == 0) text(s.label, x + one * (i + 0.5f), at, 7.5f, muted, centre = true)
        }
    }

    private fun key(rr: Float, vararg parts: Pair<String, Int>) {
        // The key is built leftward from rr, with the last part rightmost. Each swatch sits 4
        // points before its label, and each pair is 14 points apart. It uses the heading row
        // because section has not moved y yet.
        var x = rr
        parts.reversed().forEach { (s, fill) ->
            text(s, x, y + 10f, 8.5f, muted, end = true)
            x -= width(s, 8.5f) + 12f
            box(x, y + 3f, x + 8f, y + 11f, fill, 2.5f)
            x -= 14f
        }
    }

    private fun bars(l: Float, at: Float, rr: Float, tall: Float) {
        key(rr, t("In") to 0xFF009E96.toInt(), t("Out") to 0xFFD9680B.toInt())
        // Income and out share a single scale, so the two kinds of bar can be compared.
        val max = paper.slots.maxOf { maxOf(it.income, it.out) }
        val (x, place) = side(l, at, rr, tall, max)
        val baseline = at + tall
        val one = (rr - x) / paper.slots.size
        // Two bars a slot, never thinner than 1.5 points.
        val thick = min(22f, (one - 6f) / 2 - 1f).coerceAtLeast(1.5f)
        paper.slots.forEachIndexed { i, s ->
            val mid = x + one * (i + 0.5f)
            column(mid - 1 - thick, mid - 1, place(s.income), baseline, 0xFF009E96.toInt())
            column(mid + 1, mid + 1 + thick, place(s.out), baseline, 0xFFD9680B.toInt())
        }
        labels(x, rr, baseline + 12f)
    }

    /** A bar with a square foot on the baseline and rounded top corners. */
    private fun column(l: Float, rr: Float, top: Float, bottom: Float, fill: Int) {
        val tall = bottom - top
        // Bars under 0.4 points tall are left out. The corner radius is at most 3.5, half the
        // width, or the height, whichever is smallest.
        if (tall < 0.4f) return
        val q = min(3.5f, minOf((rr - l) / 2, tall))
        // Handles at 0.45 of the radius make each curve stand in for a quarter circle.
        val k = q * 0.45f
        val path = Outline()
            .move(l, bottom).line(l, top + q)
            .curve(l, top + k, l + k, top, l + q, top)
            .line(rr - q, top).curve(rr - k, top, rr, top + k, rr, top + q)
            .line(rr, bottom).close()
        add(Mark.Shape(path, Ink(fill)))
    }

    private fun line(l: Float, at: Float, rr: Float, tall: Float) {
        // The scale covers every slot, but only the first begun() slots are plotted.
        val most = paper.slots.maxOf { it.sales }
        val (x, place) = side(l, at, rr, tall, most)
        val one = (rr - x) / paper.slots.size
        val baseline = at + tall
        val main = if (paper.own) bar else 0xFF0059EC.toInt()
        // Only the slots that have begun are plotted.
        val dots = paper.slots.take(paper.slots.begun()).mapIndexed { i, s ->
            x + one * (i + 0.5f) to place(s.sales)
        }
        // A filled area and a line need at least two points. The area is closed back down to the
        // baseline under the first and last dots.
        if (dots.size > 1) {
            add(
                Mark.Shape(
                    Outline().move(dots.first().first, baseline)
                        .also { p -> dots.forEach { p.line(it.first, it.second) } }
                        .line(dots.last().first, baseline).close(),
                    Ink(Tint.mix(main, white, 0.8f), Tint.mix(main, white, 0.97f), 0f, at, 0f, baseline),
                )
            )
            dots.zipWithNext { a, b -> add(Mark.Stroke(a.first, a.second, b.first, b.second, main, 2f)) }
        }
        // The peak is chosen across all slots, so its amount only shows when that slot is among
        // the plotted ones. The label is kept 34 points inside each edge so the centred amount
        // stays within the chart.
        val peak = paper.slots.indices.maxBy { paper.slots[it].sales }
        dots.forEachIndexed { i, (dx, dy) ->
            // Markers only while the points are few; the peak gets its amount.
            if (dots.size <= 31) {
                add(Mark.Shape(Outline.circle(dx, dy, 4f), Ink(white)))
                add(Mark.Shape(Outline.circle(dx, dy, 2.8f), Ink(main)))
            }
            if (i == peak && paper.slots[i].sales > 0) {
                text(money(paper.slots[i].sales), dx.coerceIn(x + 34f, rr - 34f), dy - 7f, 8f, ink, true, centre = true)
            }
        }
        labels(x, rr, baseline + 12f)
    }

    private fun nothing(l: Float, words: String): Float {
        // The text is capped at half a page width. The return value is the height used, as pair
        // expects.
        text(words, l, y + 10f, 9f, muted, most = half)
        return 20f
    }

    private fun ring(l: Float, rr: Float): Float {
        val s = paper.standing
        if (s.total <= 0) return nothing(l, t("No issued invoices in this period."))
        val parts = listOf(
            Triple(t("Paid"), s.paid, 0xFF009E96.toInt()),
            Triple(t("Waiting"), s.waiting, 0xFF0059EC.toInt()),
            Triple(t("Overdue"), s.overdue, 0xFFD1365A.toInt()),
        )
        // The ring is 92 points across: radius 46 outside and 30 inside, centred 46 in from the
        // left and from y. It starts at the top, and because page y runs downward it turns
        // clockwise.
        val x = l + 46f
        val mid = y + 46f
        var from = -Math.PI / 2
        // When more than one part shows, each slice is moved on by half a 0.05-radian gap and made
        // shorter by the whole gap, but never below 0.02. Paid 75 of 100 spans 1.5π, drawn as 1.5π
        // - 0.05.
        val gaps = if (parts.count { it.second > 0 } > 1) 0.05 else 0.0
        parts.filter { it.second > 0 }.forEach { (_, v, fill) ->
            val turn = v.toDouble() / s.total * 2 * Math.PI
            add(Mark.Shape(slice(x, mid, 46f, 30f, from + gaps / 2, max(0.02, turn - gaps)), Ink(fill)))
            from += turn
        }
        // The share paid, in the middle of the ring.
        text("${Math.round(s.paid * 100.0 / s.total)}%", x, mid + 3f, 14f, ink, true, centre = true)
        text(t("Paid").lowercase(), x, mid + 13f, 7.5f, muted, most = 52f, centre = true)

        // The legend lists all three parts, zero ones included, 30 points apart.
        parts.forEachIndexed { i, (label, v, fill) ->
            val at = y + 10f + i * 30f
            box(l + 108f, at, l + 116f, at + 8f, fill, 2.5f)
            text(label, l + 122f, at + 7.5f, 8.5f, muted, most = rr - l - 122f)
            text(money(v), l + 122f, at + 19f, 9.5f, ink, true, rr - l - 122f)
        }
        return 96f
    }

    /** A ring segment, drawn as cubic curves. */
    private fun slice(x: Float, at: Float, outer: Float, inner: Float, from: Double, turn: Double): Outline {
        val p = Outline()
        // The arc is split into pieces of at most π/4. 4/3·tan(step/4) is the usual handle length
        // for a cubic that follows a circular arc: a half turn gives four steps of π/4 with k ≈
        // 0.265.
        val n = max(1, ceil(turn / (Math.PI / 4)).toInt())
        val step = turn / n
        val k = 4.0 / 3.0 * Math.tan(step / 4)
        fun px(rad: Double, a: Double) = (x + rad * cos(a)).toFloat()
        fun py(rad: Double, a: Double) = (at + rad * sin(a)).toFloat()
        // One cubic per step, its handles q along the tangents at both ends.
        fun arc(rad: Double, a: Double, d: Double, q: Double) = p.curve(
            (x + rad * (cos(a) - q * sin(a))).toFloat(),
            (at + rad * (sin(a) + q * cos(a))).toFloat(),
            (x + rad * (cos(a + d) + q * sin(a + d))).toFloat(),
            (at + rad * (sin(a + d) - q * cos(a + d))).toFloat(),
            px(rad, a + d),
            py(rad, a + d),
        )
        // The outer edge runs forward, then a straight line drops to the inner radius at the far
        // end. The inner edge runs back with negated step and handle, and close returns to the
        // start.
        p.move(px(outer.toDouble(), from), py(outer.toDouble(), from))
        repeat(n) { i -> arc(outer.toDouble(), from + i * step, step, k) }
        p.line(px(inner.toDouble(), from + turn), py(inner.toDouble(), from + turn))
        repeat(n) { i -> arc(inner.toDouble(), from + turn - i * step, -step, -k) }
        p.close()
        return p
    }

    private fun ranked(l: Float, rr: Float, rows: List<Pair<String, Long>>): Float {
        if (rows.isEmpty()) return nothing(l, t("Nothing in this period."))
        // Past six rows, everything after the fifth is grouped into one.
        val shown = if (rows.size <= 6) rows else {
            val others = rows.drop(5).sumOf { it.second }
            rows.take(5) + (t("All others") to others)
        }
        val most = shown.maxOf { it.second }
        // Every bar in this ranking uses the same colour.
        return ranking(l, rr, shown, most) { bar }
    }

    /** Named rows, each with a bar measured against the largest value. */
    private fun ranking(l: Float, rr: Float, rows: List<Pair<String, Long>>, most: Long, fill: (Int) -> Int): Float {
        rows.forEachIndexed { i, (label, v) ->
            val at = y + i * 22f
            val sum = money(v)
            // The amount claims its width first, so an unusually long one can
            // never run over the name and blank it out.
            text(sum, rr, at + 8f, 8.5f, ink, true, (rr - l) * 0.5f, end = true)
            val taken = min(width(sum, 8.5f, true), (rr - l) * 0.5f)
            name(label, l, at + 8f, 8.5f, rr - l - taken - 8f)
            box(l, at + 12f, rr, at + 16.5f, 0xFFEEF1F8.toInt(), 2.2f)
            // most is kept at least 1 so a zero largest value cannot divide by zero. A zero or
            // negative value leaves a zero-width fill, which box skips.
            val portion = (v.toFloat() / most.coerceAtLeast(1)).coerceIn(0f, 1f)
            box(l, at + 12f, l + (rr - l) * portion, at + 16.5f, fill(i), 2.2f)
        }
        return rows.size * 22f
    }

    /** Figures that line up, the total bold after a rule. */
    private fun table(l: Float, rr: Float, rows: List<Pair<String, Long>>, sum: Pair<String, Long>): Float {
        var at = y
        // The total is appended as the last row, flagged as strong. It gets a rule above it
        // instead of one below.
        for ((row, strong) in rows.map { it to false } + (sum to true)) {
            val (label, v) = row
            val amount = money(v)
            val taken = min(width(amount, 9f, strong), (rr - l) * 0.5f)
            // The label wraps within the width the amount leaves, and every extra line adds 11
            // points: a label on two lines makes a row 29 points tall.
            val room = rr - l - taken - 10f
            val words = rowsOf(label, 9f, room)
            if (strong) add(Mark.Stroke(l, at, rr, at, 0xFFB9C0D3.toInt(), 0.8f))
            text(amount, rr, at + 12f, 9f, ink, strong, (rr - l) * 0.5f, end = true)
            words.forEachIndexed { i, s ->
                text(s, l, at + 12f + i * 11f, 9f, if (strong) ink else muted, strong, room)
            }
            at += (18 + (words.size - 1) * 11).toFloat()
            if (!strong) add(Mark.Stroke(l, at, rr, at, rule, 0.6f))
        }
        // The result is the height of every row together, measured from the starting y.
        return at - y
    }

    private fun foot() {
        // Marks go straight into each page list instead of through add(), so every page gets its
        // footer, and the page total is already final.
        val word = paper.word
        pages.forEachIndexed { i, page ->
            val at = h - 44f
            page += Mark.Stroke(left, at, right, at, rule, 0.8f)
            var x = left
            val made = t("Made with")
            page += Mark.Words(made, x, at + 19f, 8f, muted, false, false)
            x += width(made, 8f) + 7f
            if (word != null) {
                val high = 17f
                // The image is 17 points tall, with its width scaled to keep its shape.
                page += Mark.Image(word, x, at + 7f, x + word.width * high / word.height, at + 7f + high)
            } else {
                page += Mark.Words("Papertally", x, at + 19f, 10f, Tint.parse("#0027B0"), true, false)
            }
            val s = t("Page {0} of {1}", i + 1, pages.size)
            page += Mark.Words(s, right - width(s, 8f), at + 19f, 8f, muted, false, false)
        }
    }

    init {
        head()
        tiles()
        // Each section is taller than its chart, which leaves room for the slot labels drawn 12
        // points under the baseline.
        section(t("Money in and out"), 176f, left, right, { l, at, rr -> bars(l, at, rr, 148f) })
        section(t("Sales"), 150f, left, right, { l, at, rr -> line(l, at, rr, 128f) })
        // owed only decides whether to show the empty message. The ranking itself still gets every
        // ageing row, zeros included, with the first row coloured apart from the rest.
        val owed = r.ageing.filter { (_, v) -> v > 0 }
        pair(
            t("Where these invoices stand") to { l, rr -> ring(l, rr) },
            t("Owed to you today") to { l, rr ->
                if (owed.isEmpty()) nothing(l, t("Nobody owes you money."))
                else ranking(l, rr, r.ageing, r.ageing.maxOf { it.second }) {
                    if (it == 0) 0xFF0059EC.toInt() else 0xFFD1365A.toInt()
                }
            },
        )
        // Full reports add two more pairs, client and item rankings and money by method and
        // category.
        if (paper.full) {
            pair(
                t("Top clients") to { l, rr -> ranked(l, rr, r.topClients) },
                t("Top items") to { l, rr -> ranked(l, rr, r.topItems) },
            )
            pair(
                t("Received by method") to { l, rr -> ranked(l, rr, r.methods) },
                t("Expenses by category") to { l, rr -> ranked(l, rr, r.spending) },
            )
        }
        pair(
            t("Sales in figures") to { l, rr ->
                table(l, rr, listOf(
                    t("Invoiced") to r.invoiced,
                    t("Credit notes") to -r.credited,
                    t("Debit notes") to r.debited,
                ), t("Net sales") to r.earned)
            },
            t("Money in figures") to { l, rr ->
                table(l, rr, listOf(
                    t("Received") to r.received,
                    t("Refunded") to -r.refunded,
                    t("Expenses") to -r.spent,
                    t("Settled by suppliers for returns") to r.returned,
                ), t("Money in less money out") to r.cash)
            },
        )
        // At most eight tax rows, then the other tax figures that are not zero.
        val taxes = r.taxes.take(8)

        // Each of these is kept only when it is not zero.
        val taxPairs = listOf(
            t("Tax on credit and debit notes") to -r.taxCredited,
            t("Tax paid on expenses") to -r.taxSpent,
            t("Tax withheld by clients") to r.withheld,
        )
        val tax = taxes + taxPairs.filter { it.second != 0L }
        // With no tax rows at all, the tax section is left out. Otherwise it stands alone in the
        // left half, because the pair has no right side.
        if (tax.isNotEmpty()) {
            pair(
                t("Tax") to { l, rr ->
                    table(l, rr, tax, t("Tax charged on invoices") to r.taxCharged)
                },
                null,
            )
        }
        // The footer is added after every page exists, so its page count is correct.
        foot()

        // Own reports carry the watermark beneath everything on every page.
        if (paper.own) watermark?.let { w -> pages.forEach { it.add(0, w.watermark()) } }
    }
}
