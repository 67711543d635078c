package com.lanvera.app.pdf

import com.lanvera.app.domain.Template
import com.lanvera.app.domain.t
import kotlin.math.max

internal class PageRenderer(
    private val doc: PrintDoc,
    private val design: Design,
    private val template: Template,
    private val studio: Studio?,
    private val compact: Boolean,
    private val left: Float,
    private val right: Float,
    private val head: Head,
    private val pro: Boolean,
    private val tableLeft: Float,
    private val tableRight: Float,
    private val numbered: Boolean,
    private val stacked: Boolean,
    private val amountAt: Float,
    private val priceAt: Float,
    private val quantityAt: Float,
    private val half: Float,
    private val onFill: Int,
    private val fillFrom: Int,
    private val onAccent: Int,
    private val accentFill: Int,
    private val strong: Int,
    private val pale: Int,
    private val pages: MutableList<MutableList<Mark>>,
) : Pages {
    private var y = 0f
    private var sheet: Grid? = null
    private var tableTop = 0f
    private var tableAt = 0
    private var rowsTop = 0f

    internal enum class Head { FILL, TINT, RULES, GRID, BAR, CELLS, CARD, PILL, TWO, BARE, SLANT, DUO, BLEND, ACCENT }

    /** Text style: size, colour, weight and letter spacing. */
    private class Type(
        val size: Float,
        val color: Int = -15328725,
        val bold: Boolean = false,
        val spacing: Float = 0f,
    )

    // Client block on the left, headline and facts on the right; continues below the taller one.
    private fun parties() {
        val top = y
        val a = client(left, top, half - left - 50f)
        val b = facts(half, headline(half, top, right), right)
        y = max(a, b) + if (compact) 14f else 24f
    }

    // Column boundaries of the item table; the number column adds an edge only when items are numbered.
    private val edges: List<Float>
        get() = if (doc.prices && sheet == null)
            listOf(tableLeft, (nameAt - 6f).takeIf { numbered }, quantityAt - 74f, quantityAt + 7f, priceAt + 7f, tableRight)
                .filterNotNull()
        else listOf(tableLeft, tableRight)

    private fun tableHead() {
        // A card head grows to 46 only on the first page when no text has been placed below the
        // current position; otherwise compact heads are 17, pro heads 25 and the rest 22.
        val height = if (compact) 17f
        else if (head == Head.CARD && pages.size == 1 && pages[0].none { it is Mark.Words && it.y > y }) 46f
        else if (pro) 25f else 22f
        var ink0 = Type(8.5f, -15328725, true)
        var ink1 = ink0
        // Records where the head starts and how many marks the current page held before it.
        tableTop = y; tableAt = pages.last().size
        when (head) {
            Head.FILL -> {
                val round = when (template) { Template.MODERN -> 4f; Template.MODERN_WAVE -> height / 2; else -> if (studio?.bar == Studio.Bar.ROUND) 12f else 0f }
                fill(left, y, right, y + height, round)
                if (template == Template.MODERN_PRISM) box(left, y, left + 4, y + height, design.accent)
                ink0 = Type(8.5f, onFill, true)
            }
            Head.TINT -> { box(left, y, right, y + height, pale, 5f); ink0 = Type(8.5f, strong, true) }
            Head.GRID -> { fill(left, y, right, y + height); ink0 = Type(8.5f, onFill, true) }
            Head.RULES -> when (template) {
                Template.MODERN_SIDEBAR, Template.CLASSIC_RIBBON -> { rule(y + height, strong, 2f); ink0 = Type(8.5f, strong, true) }
                Template.PRO_EDGE -> { rule(y, -15328725, 1.3f); rule(y + height, -15328725, 1f) }
                Template.COMPACT_TICKET -> { rule(y + height, strong, 1f, dashed = true); ink0 = Type(8.5f, strong, true) }
                Template.CLASSIC_MONOGRAM -> { rule(y + height, -2696732, .8f); ink0 = Type(8.5f, -11117453, false, .06f) }
                else -> { rule(y, strong, 1f); rule(y + height, design.accent, 1f) }
            }
            Head.BAR -> {
                val shared = template == Template.PRO_ANGLE || template == Template.PRO_SUMMIT
                add(Mark.Shape(Outline.box(tableLeft, y, tableRight, y + height), if (shared) Ink(accentFill) else brand(tableLeft, y, tableRight, y + height)))
                ink0 = Type(8.5f, if (shared) onAccent else onFill, true)
            }
            // Each cell stops 3 short of the next edge to leave a gap, except the last, which
            // reaches tableRight.
            Head.CELLS -> { edges.zipWithNext().forEach { (a, b) -> box(a, y, if (b == tableRight) b else b - 3f, y + height, fillFrom) }; ink0 = Type(8.5f, onFill, true) }
            Head.CARD -> {
                // This is an offset tinted copy, 2 lower at the top and 3 lower at the bottom,
                // drawn first so that the white card covers all but its lower edge.
                box(left - 6, y + 2, right + 6, y + height + 3, Tint.mix(design.color, -1, .82f), 12f)
                box(left - 6, y, right + 6, y + height, -1, 12f)
                ink0 = Type(8.5f, strong, true)
                // Dividers sit on the inner edges only and span the middle 60% of the head's
                // height.
                edges.drop(1).dropLast(1).forEach { upright(it, y + height * .2f, y + height * .8f) }
            }
            Head.PILL -> { fill(left, y, right, y + height, height / 2); ink0 = Type(8.5f, onFill, true) }
            Head.TWO -> {
                // Accent half ends just left of the quantity column (or the first right-aligned sheet column).
                val bar = if (edges.size > 2) edges[edges.size - 4] else (sheet?.let { columns(it)[it.right].first - 4f } ?: 595f)
                box(0f, y, bar, y + height, accentFill)
                // The branded half is drawn only when the accent half stops short of 595.
                if (bar < 595f) add(Mark.Shape(Outline.box(bar, y, 595f, y + height), brand(bar, y, 595f, y + height)))
                ink0 = Type(8.5f, onAccent, true)
                ink1 = Type(8.5f, onFill, true)
            }
            Head.BARE -> { ink0 = Type(9.0f, strong, true); if (studio != null) rule(y + height, -15328725, 1.2f) }
            Head.SLANT -> {
                val bar = if (edges.size > 2) edges[edges.size - 4] else (sheet?.let { columns(it)[it.right].first - 4f } ?: right)
                add(Mark.Shape(Outline.polygon(floatArrayOf(left, y, bar - 4, y, bar - 16, y + height, left, y + height)), Ink(accentFill)))
                if (bar < right) add(Mark.Shape(Outline.polygon(floatArrayOf(bar + 2, y, right, y, right, y + height, bar - 10, y + height)), brand(bar, y, right, y + height)))
                ink0 = Type(8.5f, onAccent, true)
                // When the slant runs to the right margin there is no second band, so the
                // right-hand columns keep the accent ink.
                ink1 = if (bar < right) Type(8.5f, onFill, true) else ink0
            }
            Head.DUO -> {
                edges.zipWithNext().forEachIndexed { i, (a, b) ->
                if (i == 0) fill(a, y, if (b == tableRight) b else b - 3f, y + height, 6f)
                else box(a, y, if (b == tableRight) b else b - 3f, y + height, accentFill, if (b == tableRight) 6f else 0f)
                }
                ink0 = Type(8.5f, onFill, true)
                // With one column there is no accent cell, so the right-hand heading keeps the
                // fill ink.
                ink1 = if (edges.size > 2) Type(8.5f, onAccent, true) else ink0
            }
            Head.BLEND -> { add(Mark.Shape(Outline.box(left, y, right, y + height, 4f),
                Ink(fillFrom, Tint.towards(design.accent, fillFrom, onFill), left, y, right, y))); ink0 = Type(8.5f, onFill, true) }
            Head.ACCENT -> { box(left, y, right, y + height, accentFill, if (studio?.bar == Studio.Bar.ACCENT_PILL) height / 2 else 8f); ink0 = Type(8.5f, onAccent, true) }
        }
        // Only the two-tone heads colour right-aligned headings differently.
        if (head != Head.TWO && head != Head.SLANT && head != Head.DUO) ink1 = ink0
        rowsTop = y + height
        // Baseline is 3 below the vertical centre of the head.
        val at = y + height / 2 + 3f
        val s = sheet
        if (s != null) {
            columns(s).forEachIndexed { i, (a, b) ->
                val t = fit(s.heads[i], if (i >= s.right) ink1 else ink0, b - a)
                if (i >= s.right) textRight(s.heads[i], b, at, t) else text(s.heads[i], a, at, t)
            }
            // Grid rows start flush under the head; other heads leave a 2-point gap.
            y += height + if (head == Head.GRID) 0f else 2f
            return
        }
        if (numbered) text("#", left + 8f, at, ink0)
        text(t("Description"), nameAt, at, ink0)
        // Without prices only the quantity heading is shown, aligned to the amount column.
        if (!doc.prices) { textRight(t("Quantity"), amountAt, at, ink0); y += height + if (head == Head.GRID) 0f else 2f; return }
        // Quantity is fitted into 68 points; stacked rows omit the quantity and price headings.
        if (!stacked) { val q = fit(t("Quantity"), ink1, 68f); textRight(t("Quantity"), quantityAt, at, q); textRight(t("Price"), priceAt, at, ink1) }
        textRight(t("Amount"), amountAt, at, ink1)
        y += height + if (head == Head.GRID) 0f else 2f
    }

}
