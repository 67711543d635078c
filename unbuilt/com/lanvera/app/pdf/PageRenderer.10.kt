package com.lanvera.app.pdf

import com.lanvera.app.domain.Template
import com.lanvera.app.domain.Template.*
import com.lanvera.app.domain.t

class PageRenderer(private val doc: PrintDoc, private val design: Design, private val measure: Measure = Measure.Estimate) : Pages {
    private var sheet: Grid? = null
    private var totalsTop = -1f
    private var totalsPage = 0

    private fun sheet(s: Grid) {
        room(70f)
        sheet = s
        inTable = true
        tableHead()
        val rh = body * 1.35f
        val pad = if (compact) 3f else 5f
        for ((i, row) in s.rows.withIndex()) {
            // Right-aligned columns stay on one line, the others wrap to their width.
            val cells = columns(s).mapIndexed { c, (l, r) -> if (c >= s.right) listOf(row[c]) else wrapped(row[c], Type(body), r - l) }
            val cellTallest = pad * 2 + (cells.maxOf { it.size } * rh)
            // room() may start a new page, so the row background is drawn only after it.
            room(cellTallest)
            rowBack(i, y, y + cellTallest)
            columns(s).forEachIndexed { c, (l, r) ->
                if (c >= s.right) {
                    textRight(row[c], r, y + pad + body, fit(row[c], Type(body, -15328725, c == s.heads.lastIndex), r - l))
                } else cells[c].forEachIndexed { n, line -> text(line, l, y + pad + body + n * rh, Type(body)) }
            }
            y += cellTallest
            rowRule()
        }
        inTable = false
        closeTable()
        sheet = null
        if (zebra) rule(y, design.accent, 1f)
        y += 14f
    }

    private fun code(x: Float, top: Float, size: Float) {
        val n = grid.width
        val module = size / n
        val path = Outline()
        // Each horizontal run of dark modules becomes one rectangle; rows overlap slightly so no gaps show.
        for (row in 0 until n) {
            var column = 0
            while (column < n) {
                if (!grid[column, row]) {
                    column++
                    continue
                }
                val run = column
                while (column < n && grid[column, row]) column++

                val rowTop = top + row * module
                val rowBottom = rowTop + module * 1.03f
                path.move(x + run * module, rowTop)
                    .line(x + column * module, rowTop)
                    .line(x + column * module, rowBottom)
                    .line(x + run * module, rowBottom)
                    .close()
            }
        }
        // The padded box goes down before the modules, so it sits beneath them.
        box(x - 5, top - 5, x + size + 5, top + size + 5, -1)
        add(Mark.Shape(path, Ink(-15328725)))
        lines(
            if (doc.verify.startsWith("https://")) t("Scan to check that this is genuine") else t("Scan to read the details"),
            x, top + size + 4, maxOf(84f, size), Type(6.5f, -11117453), 3
        )
    }

    private fun totals() {
        val rh = if (compact) 14f else 18f
        // Reserves the taller of the totals rows and the code with its caption.
        room(maxOf(doc.totals.size * rh + 24f, if (doc.verify.isEmpty()) 0f else codeSize + 40f))
        val x = if (stacked) left + maxOf(90f, codeSize + 22f) else half
        val top = y
        totalsTop = y
        // Taken after room() may have started a new page, so it names the page the totals actually
        // land on; sideBlocks() checks it.
        totalsPage = pages.size
        // Only the last strong row gets the filled bar.
        val grey = doc.totals.indexOfLast { it.strong }
        // Mark count before the totals, so the summary box can later be inserted beneath them
        // rather than drawn over them.
        val above = pages.last().size
        val boxed = studio?.sum == Studio.Sum.BOX || studio?.sum == Studio.Sum.FILL_BOX
        val boxInk = if (studio?.sum == Studio.Sum.FILL_BOX) onFill else -15328725
        doc.totals.forEachIndexed { i, row ->
            val filledRow = filledTotal && i == grey
            if (filledRow) {
                y += 3f
                // Bars on bleed layouts and PRO_PETAL run to 615, past the right margin.
                val to = if (!bleed && template != PRO_PETAL) right else 615f

                val radius = if (!serif && !bleed) when (template) {
                    PRO_CORNER, PRO_EDGE, PRO_SUMMIT, PRO_BLOOM -> 0f
                    PRO_PETAL -> 20f
                    else -> if (studio?.sum == Studio.Sum.PILL) (rh + 8) / 2 else 6f
                } else 0f

                val block = Outline.box(x, y, to, y + rh + 8, radius)
                val wash = when {
                    accentTotal -> Ink(accentFill)
                    template == PRO_AURORA || studio?.sum == Studio.Sum.BLEND -> Ink(fillFrom, Tint.towards(design.accent, fillFrom, onFill), x, y, to, y)
                    else -> brand(x, y, to, y + rh + 8)
                }
                add(Mark.Shape(block, wash))
                y += 4f
            } else if (template == PRO_BLOOM) {
                box(x, y + 1, right, y + rh, Tint.mix(design.accent, -1, 0.82f))
                box(x, y + 1, x + 4, y + rh, design.accent)
            } else if (row.strong) {
                rule(y + 3, if (template == CLASSIC) strong else design.accent, 1f, x)
                y += 5f
            }
            y += rh
            val type = if (row.strong) body + 2 else body
            val onBar = if (accentTotal) onAccent else onFill
            val shown = fit(row.value, Type(type, if (filledRow) onBar else if (boxed) boxInk else -15328725, row.strong), 140f)
            // On a filled bar the baseline is set back by half a row less 0.36 of the type size,
            // which centres the text in the bar.
            val baseline = y - if (filledRow) rh / 2 - type * 0.36f else if (template == PRO_BLOOM) 5f else 3f
            val labelAt = if (filledRow || template == PRO_BLOOM) x + 10 else x
            text(row.label, labelAt + if (boxed) 4 else 0, baseline,
                fit(row.label, Type(type, if (filledRow) onBar else if (boxed) if (!row.strong && boxInk == -15328725) -11117453 else boxInk else if (row.strong) -15328725 else -11117453, row.strong),
                    right - labelAt - width(row.value, shown) - 22))
            textRight(row.value, amountAt, baseline, shown)
            if (filledRow) y += 6f
        }
        // The box goes beneath the marks drawn for the totals.
        if (boxed && doc.totals.isNotEmpty()) pages.last().add(above, Mark.Shape(Outline.box(x - 8, top - 2, right + 8, y + 8, 8f),
            if (boxInk == -15328725) Ink(Tint.mix(design.color, -1, 0.88f)) else brand(x - 8, top, right + 8, y + 8)))
        y += if (template == MODERN_CARDS) 8f else 18f
        if (doc.verify.isNotEmpty()) {
            // Beside a MODERN_CARDS signature the code moves right to 188, and back left by
            // however much codeSize exceeds 54.
            code(left + if (template == MODERN_CARDS && design.signature != null) 188 - maxOf(0f, codeSize - 54f) else 5f, top + 7, codeSize)
            // Keeps y below the code and its three-line caption.
            y = maxOf(y, top + codeSize + 40f)
        }
        if (template == MODERN_CARDS && design.signature != null) {
            y = maxOf(y, top + 74f)
            sign(design.signature, left, y - 72f)
        }
    }

    private fun sideBlocks(): Boolean {
        // Side blocks only go beside totals on the current page, never with sheets or a stacked
        // layout; false leaves the blocks to be laid out normally.
        if (studio == null || stacked || totalsTop < 0 || totalsPage != pages.size || doc.sheets.isNotEmpty()) return false
        val kind = Type(body)
        val lead = body * 1.4f
        val width = half - left - 24f
        val top = totalsTop + if (doc.verify.isEmpty()) 4f else (codeSize + 44f)
        val blocks = doc.blocks.map { (title, content) -> title to wrapped(content, kind, width) }
        // Each block takes 13 for its title and 12 after, plus a lead per line; with a body of 9,
        // two three-line blocks need 2 × (25 + 37.8) = 125.6.
        var used = 0.0
        blocks.forEach { (_, content) ->
            used += 25 + content.size * lead
        }
        // If they would run past the bottom, nothing is drawn and the caller falls back.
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
        // Later content must start below both the totals and the side blocks.
        y = maxOf(y, at)
        return true
    }

    private fun block(title: String, content: String) {
        val kind = Type(body)
        val lead = body * 1.4f
        // Keeps the title with its first two lines; each later line checks room on its own and may
        // move to the next page.
        room(16 + lead * 2)

        text(title, left, y + 8, Type(8.5f, if (template == CLASSIC_FRAME || template == CLASSIC_MONOGRAM) accentLetter else strong, bold = true))
        y += 13f
        for (line in wrapped(content, kind, right - left)) {
            room(lead)
            text(line, left, y + body, kind)
            y += lead
        }
        y += if (template == MODERN_CARDS) 8f else 12f
    }

    private fun signature() {
        val s = design.signature ?: return
        val x = right - 170f
        val top = bottom - 74f

        // The signature may sit in the bottom right corner when no text is in its way there.
        val free = pages.last().none { mark -> mark is Mark.Words && mark.y > top - 6 && mark.y - mark.size < bottom && mark.x + measure.width(mark.text, mark.size, mark.bold, mark.serif) > x - 12 }
        // Tucking happens only when the signature no longer fits below y, y is at most 14 past the
        // bottom, and the corner is clear.
        val tuck = y + 74 > bottom && y < bottom + 14 && free

        if (!tuck) room(74f)
        sign(s, if (tuck) x else left, if (tuck) top else y)
        if (!tuck) y += 74f
    }

    private fun sign(s: Pic, x: Float, top: Float) {
        image(s, x, top, 150f, 48f)
        rule(top + 52, -11117453, 0.7f, x, x + 170)
        text(doc.signLabel, x, top + 64, Type(8f, -11117453))
    }

    private fun slip() {
        room(84f)
        y += 10f
        rule(y, -11117453, 0.9f, from = 0f, to = 595f, dashed = true)
        val band = y + 14
        box(left - 14, band, right + 14, band + 52, pale, 10f)
        val cols = listOf(
            t("{0} number", doc.title) to doc.number,
            doc.facts.firstOrNull() ?: ("" to ""),
            doc.clientHeading to doc.client.name,
            doc.headline
        )
        // Four equal columns; a 515 wide text area gives 128.75 each.
        val slot = (right - left) / 4
        cols.forEachIndexed { i, cell ->
            val (k, v) = cell
            val at = left + i * slot
            text(k, at, band + 20, fit(k, Type(7.5f, -11117453), slot - 10))
            val shown = fit(v, Type(10f, if (i == 3) strong else -15328725, bold = true), slot - 10)
            // Only the first wrapped line is shown, so the slip band stays 52 tall.
            text(wrapped(v, shown, slot - 10).first(), at, band + 36, shown)
        }
        y = band + 56
    }

    private class Type(val size: Float, val color: Int = -15328725, val bold: Boolean = false, val spacing: Float = 0f)
}
