/*
 * Builds the decorative header and footer shapes for each Studio template as a list of Marks on a
 * 595 by 842 point page, where y grows downward from the top edge. The small helpers put, brand
 * and line all append to one shared buffer, and take() hands that buffer back and empties it.
 * top() and every() choose shapes by template, fill the buffer, then call take(). stripes() calls
 * take() itself, so its result also carries anything still pending in the buffer. mesh() only
 * appends, so it relies on its caller to take the result.
 */
package com.lanvera.app.pdf

import com.lanvera.app.domain.Template

/**
 * Header and footer artwork for the Studio templates, built as [Mark]s on an
 * A4 sheet measured in points (595 x 842).
 */
internal class StudioArt(
    private val t: Template,
    private val main: Int,
    private val mainTo: Int,
    private val accent: Int,
) {
    private val w = 595f
    private val h = 842f
    /**
     * Pending marks shared by every helper; only take() empties it, so marks from one call never
     * leak into the next result.
     */
    private val out = mutableListOf<Mark>()

    /**
     * Blends c with white by weight k; per the layering comments below, a higher k gives a paler
     * fill, such as 0.86 for the lightest Shard layer.
     */
    private fun soft(c: Int, k: Float) = Tint.mix(c, Tint.WHITE, k)
    private fun put(o: Outline, c: Int) { out += Mark.Shape(o, Ink(c)) }
    /**
     * Fills with an Ink built from main, mainTo and the box l, tp, r, b; most calls pass the
     * shape's own bounds, for example 0, 0, 236, 70 for the Slant header polygon.
     */
    private fun brand(o: Outline, l: Float, tp: Float, r: Float, b: Float) {
        out += Mark.Shape(o, Ink(main, mainTo, l, tp, r, b))
    }
    /**
     * A stroked shape of the given weight rather than a filled one.
     */
    private fun line(o: Outline, c: Int, weight: Float) {
        out += Mark.Shape(o, Ink(c), weight)
    }

    private fun poly(vararg p: Float) = Outline.polygon(*p)

    /**
     * The list is copied before clearing, so the caller's result survives out.clear().
     */
    private fun take(): List<Mark> {
        val r = out.toList()
        out.clear()
        return r
    }

    /** Marks for the header of [t]; empty for templates without header art. */
    fun top(): List<Mark> {
        when (t) {
            Template.STUDIO_SLANT -> {
                put(Outline.box(0f, 0f, 0f, 0f), 0).let { out.clear() }
                brand(poly(0f, 0f, 236f, 0f, 196f, 70f, 0f, 70f), 0f, 0f, 236f, 70f)
                // An accent band across the top right whose left edge slants from x 252 at the
                // page top to x 226 at y 46; a thin brand strip follows 6pt below it at y 52 to
                // 60.
                put(poly(252f, 0f, w, 0f, w, 46f, 226f, 46f), accent)
                brand(poly(222f, 52f, w, 52f, w, 60f, 217f, 60f), 222f, 52f, w, 60f)
            }
            Template.STUDIO_MONO -> {
                // 16pt column with a thin accent rule beside it.
                put(Outline.box(0f, 18f, 16f, 160f), main)
                put(Outline.box(20f, 18f, 23f, 160f), soft(accent, 0.2f))
            }
            Template.STUDIO_TIDE -> {
                // Three nested corner curves, each starting further right and ending higher on the
                // right edge (170, then 112, then 62), listed largest first.
                put(Outline().move(300f, 0f).curve(420f, 14f, 520f, 50f, w, 170f).line(w, 0f)
                    .close(), soft(accent, 0.45f))
                put(Outline().move(390f, 0f).curve(470f, 12f, 540f, 40f, w, 112f).line(w, 0f)
                    .close(), accent)
                brand(Outline().move(470f, 0f).curve(520f, 10f, 570f, 30f, w, 62f).line(w, 0f)
                    .close(), 470f, 0f, w, 62f)
                // Six thin strokes fanning out from the top left; for i = 0 the stroke starts at
                // (0, 26), for i = 5 at (0, 56), and every one ends at (290, 0).
                for (i in 0 until 6) line(
                    Outline().move(0f, 26f + i * 6f)
                        .curve(120f, 10f + i * 6f, 210f, 4f + i * 4f, 290f, 0f),
                    soft(main, 0.8f),
                    0.6f,
                )
            }
            Template.STUDIO_REGAL -> {
                // Sash across the top-left corner with an accent stroke along its edge.
                brand(
                    Outline().move(0f, 0f).line(340f, 0f)
                        .curve(260f, 40f, 160f, 86f, 0f, 96f).close(),
                    0f, 0f, 340f, 96f,
                )
                line(Outline().move(0f, 76f).curve(110f, 70f, 230f, 40f, 318f, 6f), accent, 2.6f)
            }
            Template.STUDIO_LAGOON -> {
                // The brand fill runs down to a curve from (0, 44) to (w, 92).
                brand(Outline().move(0f, 0f).line(w, 0f).line(w, 92f)
                    .curve(470f, 40f, 300f, 26f, 0f, 44f).close(), 0f, 0f, w, 92f)
                // Starts on the same curve as the brand's lower edge, then returns along a copy
                // 8pt lower, so the accent strip touches the brand area with no gap.
                put(Outline().move(0f, 44f).curve(300f, 26f, 470f, 40f, w, 92f).line(w, 100f)
                    .curve(470f, 50f, 300f, 36f, 0f, 52f).close(), accent)
            }
            Template.STUDIO_CONFETTI -> {
                // This box starts at y = -12, and the circle centred at x = w - 4 with radius 24
                // extends past the right edge, so both shapes fall partly outside the page.
                put(Outline.box(236f, -12f, 318f, 8f, 10f), soft(accent, 0.25f))
                put(Outline.circle(w - 4f, 124f, 24f), soft(main, 0.35f))
            }
            Template.STUDIO_SHARD -> {
                // Three nested triangles in the top-left corner, lightest and largest first.
                put(poly(0f, 0f, 300f, 0f, 0f, 150f), soft(accent, 0.86f))
                put(poly(0f, 0f, 250f, 0f, 0f, 104f), accent)
                brand(poly(0f, 0f, 170f, 0f, 0f, 60f), 0f, 0f, 170f, 60f)
            }
            Template.STUDIO_ORBIT -> {
                put(
                    Outline().move(300f, 0f).curve(290f, 70f, 360f, 128f, 450f, 136f)
                        .curve(520f, 144f, 570f, 166f, w, 186f).line(w, 0f).close(),
                    accent,
                )
                brand(
                    Outline().move(330f, 0f).curve(322f, 58f, 380f, 108f, 460f, 116f)
                        .curve(520f, 122f, 560f, 138f, w, 158f).line(w, 0f).close(),
                    330f, 0f, w, 158f,
                )
            }
            Template.STUDIO_ARC -> {
                // Layered curved corner anchored top-right.
                put(
                    Outline().move(380f, 0f).curve(470f, 10f, 560f, 80f, w, 236f)
                        .line(w, 0f).close(), soft(accent, 0.75f),
                )
                put(
                    Outline().move(430f, 0f).curve(500f, 10f, 570f, 70f, w, 176f)
                        .line(w, 0f).close(), accent,
                )
                brand(
                    Outline().move(486f, 0f).curve(530f, 8f, 578f, 44f, w, 100f)
                        .line(w, 0f).close(), 486f, 0f, w, 100f,
                )
            }
            Template.STUDIO_JADE -> {
                brand(Outline().move(456f, 0f).curve(466f, 50f, 530f, 76f, w, 82f).line(w, 0f)
                    .close(), 456f, 0f, w, 82f)
            }
            // Covers the rectangle x 380 to 595, y 0 to 168, fading away from the top-right
            // corner.
            Template.STUDIO_CRYSTAL -> mesh(380f, 0f, w, 168f, true)
            Template.STUDIO_RUBY -> {
                put(Outline.box(300f, 0f, w, 22f), accent)
                brand(Outline().move(0f, 0f).line(330f, 0f)
                    .curve(290f, 50f, 210f, 58f, 130f, 66f)
                    .curve(64f, 72f, 22f, 82f, 0f, 92f).close(), 0f, 0f, 330f, 92f)
            }
            else -> {}
        }
        // Templates with no branch here leave the buffer empty and get an empty list.
        return take()
    }

    /** Marks for [t] outside the header: footer bands and page-edge decoration. */
    fun every(): List<Mark> {
        when (t) {
            Template.STUDIO_SLANT -> {
                // A full-width 22pt accent bar; the small brand parallelogram sits on it at x 16
                // to 58, and the right wedge rises 8pt above it to h - 30.
                put(Outline.box(0f, h - 22f, w, h), accent)
                brand(poly(30f, h - 22f, 58f, h - 22f, 44f, h, 16f, h), 16f, h - 22f, 58f, h)
                brand(poly(w - 150f, h - 30f, w, h - 30f, w, h, w - 168f, h),
                    w - 168f, h - 30f, w, h)
            }
            Template.STUDIO_MONO -> {
                put(Outline.box(w - 16f, h - 160f, w, h - 18f), main)
                put(Outline.box(w - 23f, h - 160f, w - 20f, h - 18f), soft(accent, 0.2f))
            }
            Template.STUDIO_TIDE -> {
                put(Outline().move(0f, h - 70f).curve(60f, h - 40f, 160f, h - 14f, 300f, h)
                    .line(0f, h).close(), soft(accent, 0.45f))
                put(Outline().move(0f, h - 46f).curve(50f, h - 24f, 120f, h - 8f, 210f, h)
                    .line(0f, h).close(), accent)
                brand(Outline().move(0f, h - 24f).curve(40f, h - 10f, 80f, h - 4f, 130f, h)
                    .line(0f, h).close(), 0f, h - 24f, 130f, h)
                // The mirror of the header strokes: for i = 0 the stroke starts at (330, h) and
                // ends at (w, h - 22); for i = 5 it starts at (330, h - 20) and ends at (w, h -
                // 52).
                for (i in 0 until 6) line(
                    Outline().move(330f, h - i * 4f)
                        .curve(420f, h - 8f - i * 5f, 500f, h - 16f - i * 6f, w, h - 22f - i * 6f),
                    soft(main, 0.8f),
                    0.6f,
                )
            }
            Template.STUDIO_REGAL -> {
                // Sash in the bottom-right corner, echoing the header's.
                brand(Outline().move(w, h - 84f).curve(w - 70f, h - 46f, w - 160f, h - 16f, w - 210f, h).line(w, h)
                    .close(), w - 210f, h - 84f, w, h)
                line(Outline().move(w, h - 62f).curve(w - 70f, h - 30f, w - 150f, h - 10f, w - 196f, h),
                    accent, 2.4f)
            }
            Template.STUDIO_LAGOON -> {
                put(Outline().move(0f, h - 46f).curve(200f, h - 16f, 400f, h - 64f, w, h - 36f)
                    .line(w, h - 30f).curve(400f, h - 56f, 200f, h - 8f, 0f, h - 38f).close(),
                    accent)
                brand(Outline().move(0f, h - 38f).curve(200f, h - 8f, 400f, h - 56f, w, h - 30f)
                    .line(w, h).line(0f, h).close(), 0f, h - 56f, w, h)
            }
            Template.STUDIO_CONFETTI -> {
                // Shapes at x = -20, at h + 14 and at w + 4 run past the page edges, so only part
                // of each lies on the sheet.
                put(Outline.box(-20f, 380f, 14f, 448f, 17f), soft(main, 0.55f))
                put(Outline.circle(2f, 488f, 16f), soft(accent, 0.3f))
                put(Outline.box(170f, h - 14f, 240f, h + 14f, 14f), soft(accent, 0.3f))
                put(Outline.box(258f, h - 14f, 340f, h + 14f, 14f), soft(main, 0.55f))
                put(Outline.circle(w + 4f, 420f, 20f), soft(main, 0.35f))
            }
            Template.STUDIO_SHARD -> {
                put(poly(w, h - 130f, w, h, w - 300f, h), soft(accent, 0.86f))
                put(poly(w, h - 88f, w, h, w - 250f, h), accent)
                brand(poly(w, h - 56f, w, h, w - 170f, h), w - 170f, h - 56f, w, h)
            }
            Template.STUDIO_ORBIT -> {
                put(Outline().move(0f, h - 52f).curve(150f, h - 72f, 300f, h - 16f, w, h - 56f)
                    .line(w, h).line(0f, h).close(), accent)
                brand(Outline().move(0f, h - 38f).curve(150f, h - 58f, 300f, h - 6f, w, h - 44f)
                    .line(w, h).line(0f, h).close(), 0f, h - 58f, w, h)
            }
            Template.STUDIO_ARC -> {
                // The header's layered corner, mirrored to the bottom left.
                put(Outline().move(0f, h - 176f).curve(10f, h - 90f, 80f, h - 24f, 200f, h)
                    .line(0f, h).close(), soft(accent, 0.75f))
                put(Outline().move(0f, h - 120f).curve(8f, h - 60f, 50f, h - 18f, 140f, h)
                    .line(0f, h).close(), accent)
                brand(Outline().move(0f, h - 66f).curve(4f, h - 30f, 30f, h - 8f, 80f, h)
                    .line(0f, h).close(), 0f, h - 66f, 80f, h)
            }
            Template.STUDIO_JADE -> {
                put(Outline.circle(w - 30f, h - 150f, 116f), soft(main, 0.9f))
                brand(Outline().move(0f, h - 86f).curve(52f, h - 84f, 88f, h - 48f, 96f, h)
                    .line(0f, h).close(), 0f, h - 86f, 96f, h)
            }
            // Covers x 0 to 190 across the last 120pt, fading away from the bottom-left corner.
            Template.STUDIO_CRYSTAL -> mesh(0f, h - 120f, 190f, h, topRight = false)
            Template.STUDIO_RUBY -> {
                put(Outline.box(0f, h - 20f, w, h), accent)
                brand(Outline().move(w - 250f, h).curve(w - 200f, h - 40f, w - 100f, h - 52f, w, h - 72f)
                    .line(w, h).close(), w - 250f, h - 72f, w, h)
            }
            // STUDIO_TILT: a bicolour wedge rising to the bottom-right corner.
            Template.STUDIO_TILT -> {
                put(poly(250f, h, w, h - 46f, w, h), accent)
                brand(poly(300f, h, w, h - 30f, w, h), 300f, h - 30f, w, h)
            }
            // stripes() collects its own marks, so its result is the footer.
            Template.STUDIO_VELOCITY -> return stripes(h - 48f, h - 8f)
            Template.STUDIO_VELVET -> {
                brand(Outline().move(0f, h - 44f).curve(160f, h - 66f, 330f, h - 20f, w, h - 52f)
                    .line(w, h).line(0f, h).close(), 0f, h - 66f, w, h)
            }
            Template.STUDIO_EMBER -> {
                put(Outline().move(0f, h - 86f).curve(110f, h - 74f, 196f, h - 30f, 286f, h)
                    .line(0f, h).close(), accent)
                brand(Outline().move(0f, h - 76f).curve(100f, h - 66f, 180f, h - 26f, 262f, h)
                    .line(0f, h).close(), 0f, h - 76f, 262f, h)
            }
            // STUDIO_ORCHID: three stacked waves with a centred dot.
            Template.STUDIO_ORCHID -> {
                put(Outline().move(0f, h - 54f).curve(180f, h - 82f, 360f, h - 30f, w, h - 64f)
                    .line(w, h).line(0f, h).close(), soft(main, 0.45f))
                put(Outline().move(0f, h - 38f).curve(150f, h - 60f, 300f, h - 22f, w, h - 46f)
                    .line(w, h).line(0f, h).close(), main)
                put(Outline().move(0f, h - 20f).curve(160f, h - 36f, 320f, h - 6f, w, h - 26f)
                    .line(w, h).line(0f, h).close(), accent)
                put(Outline.circle(w / 2f, h - 18f, 15f), soft(main, 0.55f))
                put(Outline.circle(w / 2f, h - 18f, 8f), accent)
            }
            // STUDIO_COLUMN: a full-height column on the left, cut by two white slashes.
            Template.STUDIO_COLUMN -> {
                brand(Outline.box(0f, 0f, 44f, h), 0f, 0f, 44f, h)
                for (y in sequenceOf(150f, 560f)) {
                    // Each slash is a 10pt-thick white band rising from (0, y + 40) to (44, y),
                    // painted after the column so it cuts through it.
                    put(poly(0f, y + 40f, 44f, y, 44f, y + 10f, 0f, y + 50f), Tint.WHITE)
                }
                put(Outline.box(62f, 0f, w, 16f), accent)
            }
            // STUDIO_FORGE: split bars along the top and bottom edges.
            Template.STUDIO_FORGE -> {
                // The same bar is drawn twice, once at the top edge and once in the last 12pt of
                // the page.
                for (y in sequenceOf(0f, h - 12f)) {
                    put(Outline.box(0f, y, 262f, y + 12f), accent)
                    put(Outline.box(262f, y, w, y + 12f), main)
                    // Three 4pt main-colour ticks at x 238, 245 and 252, inside the accent part
                    // just before the split at 262.
                    for (j in 0 until 3) put(
                        Outline.box(238f + j * 7f, y, 242f + j * 7f, y + 12f), main,
                    )
                }
            }
            // STUDIO_HARVEST: a dark band with a raised centre and an accent bar on it.
            Template.STUDIO_HARVEST -> {
                // main blended with opaque black by 0.55.
                val dark = Tint.mix(main, 0xFF000000.toInt(), 0.55f)
                // A flat band 22pt high that rises to 34pt between w/2 - 60 and w/2 + 60; with w/2
                // = 297.5, the two curves meet at the peak in the middle.
                put(Outline().move(0f, h - 22f).line(w / 2f - 60f, h - 22f)
                    .curve(w / 2f - 30f, h - 22f, w / 2f - 30f, h - 34f, w / 2f, h - 34f)
                    .curve(w / 2f + 30f, h - 34f, w / 2f + 30f, h - 22f, w / 2f + 60f, h - 22f)
                    .line(w, h - 22f).line(w, h).line(0f, h).close(), dark)
                // A 48 by 4 accent bar centred on the raised part, 10 to 14pt above the bottom
                // edge.
                put(Outline.box(w / 2f - 24f, h - 14f, w / 2f + 24f, h - 10f, 2f), accent)
            }
            // STUDIO_CORAL: a wavy band with thin stems over it.
            Template.STUDIO_CORAL -> {
                brand(Outline().move(0f, h - 46f).curve(200f, h - 86f, 400f, h - 26f, w, h - 64f)
                    .line(w, h).line(0f, h).close(), 0f, h - 86f, w, h)
                // Nine stems whose bases run from x 120 to 520 and whose tips spread from x 60 to
                // 556; (i % 3) varies the tip height, giving h - 60, h - 50, h - 40 and then
                // repeating.
                for (i in 0 until 9) {
                    line(Outline().move(120f + i * 50f, h)
                        .line(60f + i * 62f, h - 60f + (i % 3) * 10f), soft(main, 0.4f), 0.8f)
                }
            }
            // STUDIO_BRICK: two rising curves in the bottom-right corner.
            Template.STUDIO_BRICK -> {
                put(Outline().move(w - 260f, h).curve(w - 200f, h - 40f, w - 120f, h - 52f,
                    w - 64f, h - 48f).curve(w - 30f, h - 46f, w - 10f, h - 62f, w, h - 72f)
                    .line(w, h).close(), accent)
                brand(Outline().move(w - 120f, h).curve(w - 90f, h - 50f, w - 40f, h - 88f, w, h - 94f)
                    .line(w, h).close(), w - 120f, h - 94f, w, h)
            }
            else -> {}
        }
        return take()
    }

    /** A brand bar, four slanted stripes and a tapered tail across [top, low]. */
    fun stripes(top: Float, low: Float): List<Mark> {
        // With the footer call (h - 48, h - 8), hh is 40.
        val hh = low - top
        brand(Outline.box(0f, top, 330f, low), 0f, top, 330f, low)
        for (i in 0 until 4) {
            val x = 344f + i * 24f
            // Each stripe is 14pt wide at the top and leans left by hh * 0.45 (18pt when hh is
            // 40); all four use the same 344 to 470 box, so the Ink box spans the whole group.
            brand(poly(x, top, x + 14f, top, x + 14f - hh * 0.45f, low,
                x - hh * 0.45f, low), 344f, top, 470f, low)
        }
        // The tail takes the middle 40 percent of the height, h - 36 to h - 20 when hh is 40, and
        // its bottom-left corner pulls back to 470 - 0.18 * hh, which is 462.8.
        brand(poly(470f, top + hh * 0.3f, w, top + hh * 0.3f,
            w, top + hh * 0.7f, 470f - hh * 0.18f, top + hh * 0.7f), 470f, top, w, low)
        // Also returns, and clears, any marks already waiting in out.
        return take()
    }

    /** Faceted triangle mesh over the rectangle; cells lighten and drop out
     * away from the top-right corner if [topRight], else the bottom-left one. */
    private fun mesh(l: Float, tp: Float, r: Float, b: Float, topRight: Boolean) {
        // A 6 by 4 grid; each cell becomes two triangles.
        val cols = 6
        val rows = 4
        val cw = (r - l) / cols
        val ch = (b - tp) / rows
        for (c in 0 until cols) for (rw in 0 until rows) {
            // Distance from the anchor corner in cell units. With topRight, cell (5, 0) gives 0,
            // and cell (2, 2) gives 3/6 + 2/4 = 1.0.
            val far = if (topRight) (cols - 1 - c).toFloat() / cols + rw.toFloat() / rows
            else c.toFloat() / cols + (rows - 1 - rw).toFloat() / rows
            // Cells farther than 1.15 are dropped. With topRight, rows 0 and 1 keep all six cells,
            // row 2 keeps four (c = 2..5) and row 3 keeps three (c = 3..5), so 19 cells remain.
            // For example, (1, 2) gives 4/6 + 2/4 ≈ 1.17 and is dropped.
            if (far > 1.15f) continue
            // Grid point, nudged off the grid everywhere except on the outer edges.
            fun pt(c2: Int, r2: Int): Pair<Float, Float> {
                // The nudge depends only on the grid point, so neighbouring cells compute the same
                // shared corners and the triangles meet without gaps. The factor is between -0.24
                // and 0.24; for point (1, 1), 20 % 5 = 0 gives -0.24, moving that corner 0.24 of a
                // cell up and to the left.
                val wob = ((c2 * 7 + r2 * 13) % 5 - 2) * 0.12f
                return Pair(
                    l + c2 * cw + if (c2 in 1 until cols) cw * wob else 0f,
                    tp + r2 * ch + if (r2 in 1 until rows) ch * wob else 0f,
                )
            }
            // Corners clockwise from the cell's top left.
            val a = pt(c, rw)
            val bb = pt(c + 1, rw)
            val cc = pt(c + 1, rw + 1)
            val d = pt(c, rw + 1)
            // Picks the colours and adds a small extra lightening. For cell (5, 0), seed is 155 %
            // 7 = 1, which makes the first triangle accent and the second main.
            val seed = (c * 31 + rw * 17) % 7
            val baseA = if (seed % 2 == 0) main else accent
            val baseB = if (seed % 3 == 0) accent else main
            // Both blends grow paler with far and are capped below pure white. For cell (5, 0)
            // with topRight, far is 0 and seed is 1, giving weights of 0.18 for fa and 0.32 for
            // fb.
            val fa = Tint.mix(baseA, Tint.WHITE,
                (0.15f + far * 0.55f + seed * 0.03f).coerceAtMost(0.90f))
            val fb = Tint.mix(baseB, Tint.WHITE,
                (0.30f + far * 0.50f + seed * 0.02f).coerceAtMost(0.92f))
            // The cell is split along its diagonal from a to cc.
            put(poly(a.first, a.second, bb.first, bb.second, cc.first, cc.second), fa)
            put(poly(a.first, a.second, cc.first, cc.second, d.first, d.second), fb)
        }
    }

}
