package com.lanvera.app.pdf

import com.lanvera.app.domain.Contact
import com.lanvera.app.domain.Template

/**
 * Upisuje stranice PDF-a (A4, koordinate u točkama, 1 pt = 1/72 in).
 */
class PageRenderer(
    private val design: Design,
    private val template: Template,
    private val left: Float,
    private val right: Float,
    private val onFill: Int,
    private val fillFrom: Int,
    private val accentFill: Int,
    private val strong: Int,
) : Pages {

    /**
     * Text style. Color is a packed ARGB int, and the default is fully opaque.
     */
    private class Type(
        val size: Float,
        val color: Int = 0xFF161A2B.toInt(),
        val bold: Boolean = false,
        val spacing: Float = 0f,
    )

    private fun backdrop() {
        /**
         * Templates not listed here get no backdrop. The page uses A4 points (595 × 842) with y
         * growing downward, so y = 0 is the top edge.
         */
        when (template) {
            Template.MODERN_SIDEBAR -> {
                val w = 178f
                // The sidebar is 178 pt wide and full height. The next line adds a 4 pt accent
                // edge along its right side.
                add(Mark.Shape(Outline.box(0f, 0f, w, 842f), brand(0f, 0f, w, 842f, true)))
                box(w, 0f, w + 4, 842f, design.accent)
            }
            Template.CLASSIC_FRAME -> {
                val inset = 22f
                // The outer border sits 22 pt in and the inner one 28 pt in, giving a 6 pt gap
                // between the two frames.
                border(inset, inset, 595f - inset, 842f - inset, strong, 2.2f)
                border(inset + 6, inset + 6, 595f - inset - 6, 842f - inset - 6, design.accent, 0.8f)
                // One diamond group is drawn at each of the four corners of the inner border.
                for (cx in listOf(inset + 6, 595f - inset - 6)) {
                    for (cy in listOf(inset + 6, 842f - inset - 6)) {
                        // Diamonds are stacked largest first (white 11, accent 8, white 3.5).
                        // Drawing them in another order would hide the smaller ones.
                        add(
                            Mark.Shape(
                                Outline.polygon(
                                    floatArrayOf(
                                        cx, cy - 11, cx + 11, cy,
                                        cx, cy + 11, cx - 11, cy,
                                    )
                                ),
                                Ink(fill = 0xFFFFFFFF.toInt())
                            )
                        )
                        add(
                            Mark.Shape(
                                Outline.polygon(
                                    floatArrayOf(
                                        cx, cy - 8, cx + 8, cy,
                                        cx, cy + 8, cx - 8, cy,
                                    )
                                ),
                                Ink(fill = accentFill)
                            )
                        )
                        add(
                            Mark.Shape(
                                Outline.polygon(
                                    floatArrayOf(
                                        cx, cy - 3.5f, cx + 3.5f, cy,
                                        cx, cy + 3.5f, cx - 3.5f, cy,
                                    )
                                ),
                                Ink(fill = 0xFFFFFFFF.toInt())
                            )
                        )
                    }
                }
            }
            Template.COMPACT_STRIPE -> {
                add(Mark.Shape(Outline.box(0f, 0f, 16f, 842f), brand(0f, 0f, 16f, 842f, true)))
                box(19f, 0f, 19f + 3f, 842f, design.accent)
            }
            Template.PRO_EDGE -> {
                val w = 26f
                // Top-right tab is 26 pt wide, from the top edge down to 206, with a curved notch
                // leading back to x = 569.
                add(
                    Mark.Shape(
                        Outline()
                            .move(595f - w, 0f).line(595f, 0f).line(595f, 206f)
                            .line(573f, 164f)
                            .curve(570f, 158f, 595f - 26f, 154f, 595f - 26f, 148f)
                            .close(),
                        brand(595f - w, 0f, 595f, 206f, true)
                    )
                )
                add(
                    Mark.Shape(
                        Outline()
                            .move(0f, 620f).line(w, 620f + 48f)
                            .curve(w + 3f, 620f + 54f, w + 4f, 620f + 58f, w + 4f, 620f + 64f)
                            .line(w + 4f, 842f).line(0f, 842f).close(),
                        brand(0f, 620f, w + 4f, 842f, true)
                    )
                )
                // A 7 pt strip runs down the left edge and ends at 620, where the lower brand
                // shape begins.
                box(0f, 0f, 7f, 620f, Tint.mix(design.accent, 0xFFFFFFFF.toInt(), 0.10f))
            }
            Template.PRO_PETAL -> {
                val cut = 44f
                add(
                    Mark.Shape(
                        Outline()
                            .move(0f, 0f).line(cut, 0f)
                            .line(cut, 842f - 58f)
                            .curve(cut, 842f - 47f, cut + 7f, 842f - 40f, cut + 18f, 842f - 40f)
                            .line(595f, 842f - 40f).line(595f, 842f).line(0f, 842f).close(),
                        brand(0f, 0f, cut, 842f, true)
                    )
                )
                // Half-disc bulging 39 pt in from the left edge between y 64 and 148.
                add(
                    Mark.Shape(
                        Outline().move(0f, 64f).curve(52f, 64f, 52f, 148f, 0f, 148f).close(),
                        Ink(fill = Tint.mix(design.accent, 0xFFFFFFFF.toInt(), 0.70f))
                    )
                )
                // Crescent formed by an outer curve out to 676 and an inner curve back from 658 to
                // 610.
                add(
                    Mark.Shape(
                        Outline()
                            .move(0f, 592f)
                            .curve(52f, 592f, 52f, 676f, 0f, 676f)
                            .line(0f, 658f)
                            .curve(29f, 658f, 29f, 610f, 0f, 610f)
                            .close(),
                        Ink(fill = design.accent)
                    )
                )
                petal(cut - 2f, 848f - 658f, 21f, accentFill)
                /* kontakti u donjoj traci, raspoređeni u jednake stupce */
                val cs = contacts.filter { it.first != Contact.LOCATION }
                // maxOf keeps the divisor at least 1 when every contact is a location. With 500 pt
                // between margins and 4 contacts, each column is 125 pt wide.
                val colW = (right - left) / maxOf(cs.size, 1)
                cs.forEachIndexed { i, (k, v) ->
                    sign(k, left + i * colW, 815f, 14f, onFill, fillFrom)
                    // Text starts 19 pt after the 14 pt sign, leaving a 5 pt gap. The fit width of
                    // colW − 30 also keeps 11 pt free before the next column.
                    text(v, left + i * colW + 19, 825f, fit(v, Type(8.5f, onFill), colW - 30))
                }
            }
            Template.MODERN_WAVE -> {
                // The lighter wave starts higher (812 vs 824 on the left) and is drawn first, so
                // it shows as a band above the brand wave.
                add(
                    Mark.Shape(
                        Outline()
                            .move(0f, 812f)
                            .curve(150f, 780f, 300f, 838f, 595f, 796f)
                            .line(595f, 842f).line(0f, 842f).close(),
                        Ink(fill = Tint.mix(design.accent, 0xFFFFFFFF.toInt(), 0.55f))
                    )
                )
                add(
                    Mark.Shape(
                        Outline()
                            .move(0f, 824f)
                            .curve(190f, 792f, 330f, 850f, 595f, 812f)
                            .line(595f, 842f).line(0f, 842f).close(),
                        brand(0f, 802f, 595f, 842f)
                    )
                )
            }
            Template.PRO_ANGLE -> {
                // The two bottom bands share a slanted seam: the accent piece ends between 256 and
                // 226, and the brand piece starts between 252 and 234.
                add(
                    Mark.Shape(
                        Outline.polygon(floatArrayOf(0f, 812f, 256f, 812f, 226f, 842f, 0f, 842f)),
                        Ink(fill = accentFill)
                    )
                )
                add(
                    Mark.Shape(
                        Outline.polygon(
                            floatArrayOf(252f, 824f, 595f, 824f, 595f, 842f, 234f, 842f)
                        ),
                        brand(234f, 824f, 595f, 842f)
                    )
                )
            }
            Template.PRO_SUMMIT -> {
                add(
                    Mark.Shape(
                        Outline()
                            .move(330f, 826f).line(595f, 826f).line(595f, 842f).line(330f, 842f).close(),
                        Ink(fill = accentFill)
                    )
                )
                add(
                    Mark.Shape(
                        Outline()
                            .move(0f, 808f).line(306f, 808f)
                            .curve(340f, 808f, 348f, 822f, 368f, 842f)
                            .line(0f, 842f).close(),
                        brand(0f, 808f, 368f, 842f)
                    )
                )
            }
            // The pill runs to 872, past the 842 page edge, so only its upper corners show
            // rounded. The brand bounds stop at 842 so the fill spans just the visible part.
            Template.PRO_FLOAT -> {
                /* zaobljena pilula koja prelazi donji rub stranice */
                add(
                    Mark.Shape(
                        Outline.box(88f, 820f, 507f, 872f, 14f),
                        brand(88f, 820f, 507f, 842f)
                    )
                )
            }
            Template.PRO_FOLD -> {
                /* trake uz gornji i donji rub: pruga naglaska, sjenke savijanja i traka brenda */
                for (top in listOf(true, false)) {
                    // Mirrors a distance from the top edge onto the bottom edge, so one set of
                    // shapes serves both bands. For example, d = 11 gives 11 on top and 831 at the
                    // bottom.
                    fun y(d: Float) = if (top) d else 842f - d
                    add(
                        Mark.Shape(
                            Outline.polygon(
                                floatArrayOf(0f, y(0f), 595f, y(0f), 595f, y(11f), 0f, y(11f))
                            ),
                            Ink(fill = design.accent)
                        )
                    )
                    add(
                        Mark.Shape(
                            Outline.polygon(
                                floatArrayOf(34f, y(11f), 56f, y(11f), 56f, y(22f))
                            ),
                            Ink(fill = Tint.mix(fillFrom, 0xFF000000.toInt(), 0.35f))
                        )
                    )
                    add(
                        Mark.Shape(
                            Outline.polygon(
                                floatArrayOf(561f, y(11f), 539f, y(11f), 539f, y(22f))
                            ),
                            Ink(fill = Tint.mix(fillFrom, 0xFF000000.toInt(), 0.35f))
                        )
                    )
                    add(
                        Mark.Shape(
                            Outline.polygon(
                                floatArrayOf(56f, y(0f), 539f, y(0f), 539f, y(22f), 56f, y(22f))
                            ),
                            brand(56f, y(0f), 539f, y(0f) + 1)
                        )
                    )
                }
            }
            Template.MODERN_PRISM -> {
                add(
                    Mark.Shape(
                        Outline.polygon(floatArrayOf(0f, 796f, 74f, 842f, 0f, 842f)),
                        brand(0f, 796f, 74f, 842f)
                    )
                )
                add(
                    Mark.Shape(
                        Outline.polygon(floatArrayOf(0f, 768f, 0f, 792f, 80f, 842f, 119f, 842f)),
                        Ink(fill = Tint.mix(design.accent, 0xFFFFFFFF.toInt(), 0.35f))
                    )
                )
            }
            Template.PRO_CORNER -> {
                // The lighter triangle is 10–12 pt wider than the brand one drawn over it, leaving
                // a visible edge.
                add(
                    Mark.Shape(
                        Outline.polygon(floatArrayOf(0f, 744f, 146f, 744f, 226f, 842f, 0f, 842f)),
                        Ink(fill = Tint.mix(design.accent, 0xFFFFFFFF.toInt(), 0.30f))
                    )
                )
                add(
                    Mark.Shape(
                        Outline.polygon(floatArrayOf(0f, 744f, 136f, 744f, 214f, 842f, 0f, 842f)),
                        brand(0f, 744f, 214f, 842f)
                    )
                )
                /* kontakt u otvoreni dio trokuta, uz lijevi rub */
                var y = 762f
                // Contacts stack 20 pt apart from 762, so a fourth contact sits at 782 + 20 + 20 =
                // 822, just above the bottom edge.
                contacts.filter { it.first != Contact.LOCATION }.forEach { (k, v) ->
                    sign(k, 26f, y, 12f, onFill, fillFrom)
                    // Text starts at 44 = 26 + 12 (sign width) + 6 pt gap.
                    text(v, 44f, y + 9, fit(v, Type(8f, onFill), 108f))
                    y += 20f
                }
            }
            Template.MODERN_CARDS -> {
                /* svjetlija ploha preko cijele stranice */
                box(0f, 0f, 595f, 842f, Tint.mix(design.color, 0xFFFFFFFF.toInt(), 0.90f))
            }
            Template.PRO_SWOOSH -> {
                // Three bottom-right swooshes are drawn back to front, each starting lower and
                // ending further right than the one before it.
                add(
                    Mark.Shape(
                        Outline()
                            .move(595f, 738f).curve(545f, 796f, 485f, 828f, 419f, 842f)
                            .line(595f, 842f).close(),
                        Ink(fill = Tint.mix(design.accent, 0xFFFFFFFF.toInt(), 0.55f))
                    )
                )
                add(
                    Mark.Shape(
                        Outline()
                            .move(595f, 760f).curve(549f, 806f, 499f, 832f, 445f, 842f)
                            .line(595f, 842f).close(),
                        Ink(fill = design.accent)
                    )
                )
                add(
                    Mark.Shape(
                        Outline()
                            .move(595f, 788f).curve(559f, 818f, 525f, 834f, 483f, 842f)
                            .line(595f, 842f).close(),
                        brand(483f, 788f, 595f, 842f)
                    )
                )
            }
            Template.COMPACT_GRID -> {
                /* dvobojna traka uz gornji rub */
                box(0f, 0f, 595f, 6f, fillFrom)
                // 416.5 = 595 × 0.7, so the accent covers the right 30% (178.5 pt) of the stripe
                // and overdraws the fill there.
                box(416.5f, 0f, 595f, 6f, design.accent)
            }
            else -> {}
        }
    }
}
