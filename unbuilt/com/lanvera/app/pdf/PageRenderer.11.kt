package com.lanvera.app.pdf

import com.lanvera.app.domain.Contact
import com.lanvera.app.domain.t

internal class PageRenderer private constructor(
    private val doc: PrintDoc,
    private val design: Design,
    private val serif: Boolean,
    private val footerAt: Float,
    private val footLeft: Float,
    private val footRight: Float,
    private val noteType: Type,
    private val footNote: List<String>,
    private val footRows: List<List<Triple<Contact, String, Type>>>,
    private val footHigh: Float,
    private val strong: Int,
) : Pages {
    private val pages = mutableListOf<MutableList<Mark>>()
    private var y = 0f
    private var tableAt = 0
    private var rowsTop = 0f

    // Packs the design's contacts into rows that fit the footer width,
    // each with its label type shrunk to fit.
    private fun contactRows(): List<List<Triple<Contact, String, Type>>> {
        val most = footRight - footLeft
        val rows = mutableListOf<MutableList<Triple<Contact, String, Type>>>()
        var used = 0f
        for ((k, v) in design.contacts) {
            val t = fit(v, noteType, most - 16)
            val w = 16 + width(v, t)
            // A row always takes at least one contact, even one wider than the footer.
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
        val p = noteType
        // The page count is only known once every page exists, so footers are added last.
        pages.forEachIndexed { pi, page ->
            val s = t("Page {0} of {1}", pi + 1, pages.size)
            // The left label is shrunk to leave 90 for the page counter on the right.
            val n = fit("${doc.title} ${doc.number}", p, footRight - footLeft - 90f)
            putWords(page, s, footRight - width(s, p), footerAt, p)
            putWords(page, "${doc.title} ${doc.number}", footLeft, footerAt, n)
            val mid = (footLeft + footRight) / 2
            var yb = footerAt - 8 - footHigh + 4
            if (footHigh > 0) {
                page += Mark.Stroke(footLeft, yb, footRight, yb, 0xFFD6D9E4.toInt(), 0.7f)
            }
            yb += 3
            for (line in footNote) {
                yb += 11
                putWords(page, line, mid - width(line, p) / 2, yb - 1, p)
            }
            for (row in footRows) {
                // Each entry takes its text width plus 16 for the badge, with 14 between entries.
                // Texts of 50 and 70 give 66 + 86 + 14 = 166, so the row starts 83 left of centre.
                val total = row.sumOf { width(it.second, it.third) + 16.0 }.toFloat() +
                    14 * (row.size - 1)
                var bx = mid - total / 2
                for ((k, v, t) in row) {
                    page += Signs.badge(k, bx, yb + 2.5f, 11.5f, strong, 0xFFFFFFFF.toInt())
                    putWords(page, v, bx + 16, yb + 11, t)
                    // The step of 30 is the 16 for the badge plus the 14 gap, matching the row
                    // total measured above.
                    bx += width(v, t) + 30
                }
                yb += 16
            }
        }
    }

    companion object {

        // Measures y from the top of the page when [up], from the bottom otherwise.
        private fun backdropAt(up: Boolean, y: Float): Float = if (up) y else 842f - y

        // Interpolates from [low] to [rise] across the page width.
        private fun tiltEdge(low: Float, rise: Float, x: Float): Float = low + (rise - low) * x / 595f

        private fun clientLines(text: String): CharSequence {
            return text.lines().joinToString(", ")
        }

        private fun monogramLetter(text: String): CharSequence {
            return text.take(1).uppercase()
        }

        private fun petalLabel(term: Pair<*, String>): CharSequence {
            return term.second
        }

        /** Word-wrap a paragraph to the measured width; honours source newlines. */
        fun wrap(text: String, width: Float, size: (String) -> Float): List<String> {
            val out = mutableListOf<String>()
            for (para in text.trim().lines()) {
                val lines = mutableListOf<String>()
                var cur = ""
                for (word in para.split(' ')) {
                    var w = word
                    val candidate = if (cur.isEmpty()) w else "$cur $w"
                    if (size(candidate) <= width) {
                        cur = candidate
                        continue
                    }
                    if (cur.isNotEmpty()) lines += cur
                    // break words wider than the column itself
                    while (size(w) > width) {
                        // Starting at one keeps at least one character per cut, so a single
                        // character wider than the column still makes progress instead of looping
                        // forever.
                        var cut = 1
                        var hi = w.length
                        while (cut < hi) {
                            val mid = (cut + hi + 1) / 2
                            // The midpoint rounds up so that when hi is one above cut the range
                            // still shrinks and the search always ends.
                            if (size(w.take(mid)) <= width) cut = mid else hi = mid - 1
                        }
                        lines += w.take(cut)
                        w = w.drop(cut)
                    }
                    cur = w
                }
                // An empty source line still adds an empty string, so blank lines between
                // paragraphs are kept.
                lines += cur
                out += lines
            }
            return out
        }
    }

    // Slips a tinted backdrop under the table rows drawn so far.
    private fun closeTableTint(l: Float, r: Float, color: Int, radius: Float = 0f) {
        // Inserting at tableAt puts the backdrop before the row marks already added to this page,
        // so the rows sit on top of it.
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
        page += Mark.Words(words, x, at, t.size, t.color, false, serif)
    }

    // Measures a line of text in the given type.
    private fun wrappedWidth(t: Type, text: String): Float {
        return width(text, t)
    }

    private class Type(
        val size: Float,
        val color: Int = 0xFF161A2B.toInt(),
        val bold: Boolean = false,
        val spacing: Float = 0f,
    )

    private enum class Head {
        FILL,
        TINT,
        RULES,
        GRID,
        BAR,
        CELLS,
        CARD,
        PILL,
        TWO,
        BARE,
        SLANT,
        DUO,
        BLEND,
        ACCENT,
    }
}
