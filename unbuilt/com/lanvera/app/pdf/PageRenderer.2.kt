package com.lanvera.app.pdf

import com.lanvera.app.domain.Template

class PageRenderer(private val doc: PrintDoc, private val design: Design, private val template: Template) : Pages {

    /** A text style: size, colour, weight and letter-spacing. */
    private class Type(val size: Float, val color: Int = -15328725, val bold: Boolean = false, val spacing: Float = 0f)

    /** Margins. The bottom one leaves room for what sits at the foot of the page. */
    private val left = 42f
    private val right = 595f - 42f
    /**
     * Page height 842 less 50 and a reserve for each footer part present. Signatures plus one note
     * gives 842 - 50 - 78 - 44 = 670.
     */
    private val bottom: Float = run {
        var extra = 0f
        if (design.signatures.isNotEmpty()) extra += 78f
        if (design.links.isNotEmpty()) extra += 24f
        if (design.codes.isNotEmpty()) extra += 70f
        if (design.stamp != null) extra += 84f
        extra += 44f * design.notes.size
        if (doc.ink) extra += 18f
        842f - 50 - extra
    }

    /** The two ends of this document's colour band. */
    private val fillFrom = design.accent
    private val fillTo = design.accentTo ?: ExportColor.lift(design.accent, 0.32f)

    /** The branded look beyond the template, possibly absent. */
    private val studio: Studio? = template.studio
    private val art: StudioArt? = if (StudioArt.active(template)) fillFrom.studioArt(fillTo, studio!!.motif) else null

    private val pages = mutableListOf<MutableList<Mark>>()
    private var y = 42f

    /** True while a multi-page items table is being drawn. */
    private var inTable = false
    /** Top of the current growing panel, or -1 when not in one. */
    private var cardAt = -1

    /** Logo scale, taken from the design. */
    private val BIG = 0.72f + 1.28f * design.logoScale.coerceIn(0, 100) / 100f

    // Fills follow the document colour: a vertical gradient when [upDown], otherwise
    // one running from the top-left corner towards the middle of the right edge.
    private fun brand(l: Float, t: Float, r: Float, b: Float, upDown: Boolean = false): Ink =
        if (upDown) Ink(fillFrom, fillTo, 0f, t, 0f, b)
        else Ink(fillFrom, fillTo, l, t, r, t + (b - t) * 0.5f)

    private fun fill(l: Float, t: Float, r: Float, b: Float, radius: Float = 0f) =
        add(Mark.Shape(Outline.box(l, t, r, b, radius), brand(l, t, r, b)))

    /** Shrink text until it fits a width. */
    private fun fit(s: String, t: Type, w: Float): Type {
        var size = t.size
        // Steps down by 0.5 and stops at 5, so very long text can still overflow the width.
        while (size > 5f && width(s, Type(size, t.color, t.bold, t.spacing)) > w) size -= 0.5f
        return Type(size, t.color, t.bold, t.spacing)
    }

    /** Wrap and draw text, returning the y of its last line. */
    private fun lines(s: String, x: Float, top: Float, w: Float, t: Type, max: Int = Int.MAX_VALUE, centred: Boolean = false): Float {
        // Blank text takes no vertical space; the caller's y comes back unchanged.
        if (s.isBlank()) return top
        var at = top
        wrapped(s, t, w).take(max).forEach { line ->
            at += t.size * 1.35f
            if (centred) textCentre(line, at, t, x) else text(line, x, at, t)
        }
        return at
    }

    /** Shrink text if it would wrap to more than a line budget, so names stay tight. */
    private fun name(s: String, x: Float, top: Float, w: Float, t: Type, max: Int, centred: Boolean = false): Float {
        var size = t.size
        // Will not shrink below 55% of the given size, so a 20 pt name stops near 11 pt and may
        // still be cut at max lines.
        while (size > t.size * 0.55f && wrapped(s, Type(size, t.color, t.bold, t.spacing), w).size > max) size -= 0.5f
        return lines(s, x, top, w, Type(size, t.color, t.bold, t.spacing), max, centred)
    }

    /** Draw a picture fitted in a box, centred vertically and, when [centred], across. Returns its width. */
    private fun image(p: Pic, l: Float, t: Float, maxW: Float, maxH: Float, centred: Boolean = false): Float {
        // The smaller ratio keeps the aspect. A 200×100 picture in a 50×50 box gets k = 0.25, so
        // 50×25, set 12.5 down.
        val k = minOf(maxW / p.width, maxH / p.height)
        val w = p.width * k
        val h = p.height * k
        val x = if (centred) l + (maxW - w) / 2 else l
        add(Mark.Image(p, x, t + (maxH - h) / 2, x + w, t + (maxH + h) / 2))
        return w
    }

    /** The logo on its own white tile of [size] scaled by [BIG]; returns the width taken
     *  including [gap], or 0 when there is no logo. */
    private fun logoTile(x: Float, t: Float, size: Float, gap: Float): Float {
        val l = design.logo ?: return 0f
        val s = size * BIG
        // The tile's corners are rounded by a seventh of its side, and the logo sits inset by a
        // sixteenth on each side.
        box(x, t, x + s, t + s, -1, s / 7)
        image(l, x + s / 16, t + s / 16, s * 7 / 8, s * 7 / 8, true)
        return s + gap
    }

    /** Ensure vertical room, continuing the document on a fresh page if not. */
    private fun room(height: Float) {
        if (y + height > bottom) continuePage()
    }

    /** Open the next page with its paper colour, backdrop, art and watermark. */
    private fun newPage() {
        pages.add(ArrayList())
        // A paper value of 0 means no paper fill.
        studio?.paper?.takeIf { it != 0 }?.let { box(0f, 0f, 595f, 842f, it) }
        backdrop()
        art?.every()?.forEach { add(it) }   // art repeats on every page
        design.watermark?.let { add(watermark(it)) }
    }

    private fun continuePage() {
        // A continuation repeats the grid head: the running header, and (with items)
        // the column headings, so every page reads.
        if (inTable) closeTable()
        // Read before closing, so the panel is re-opened after the break only if one was open.
        val card = cardAt >= 0
        // A panel cannot span a page: it closes at the break and re-opens on the next.
        if (card) closeCard()
        newPage()
        val at = if (template == Template.CLASSIC_FRAME) 52f else 42f
        val t = fit("${doc.title} ${doc.number}", Type(9f, -11117453), 190f)
        textRight("${doc.title} ${doc.number}", right, at, t)
        val c = fit(doc.business.name, Type(9f, -11117453, bold = true), right - left - 210)
        // Only the first wrapped line of the name is drawn, in the width left beside the title.
        text(wrapped(doc.business.name, c, right - left - 210).first(), left, at, c)
        rule(at + 10)
        y = at + 24
        if (card) { y += 8f; openCard() }
        if (inTable) { tableHead() }
    }

}
