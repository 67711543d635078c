/*
 * Each contact maps to a list of parts laid out on a 24-unit square, and badge scales those parts
 * onto a circle of the given size. Hole parts are painted in the circle's color, so they read as
 * cut out of the sign. One handset outline serves two signs at different scales.
 */
package com.lanvera.app.pdf

import com.lanvera.app.domain.Contact

/**
 * Contact signs built from outlines on a 24-unit grid.
 */
object Signs {

    /** What one element of a mark asks for. A [hole] reads in the ground's color. */
    class Part(val outline: Outline, val weight: Float = 0f, val hole: Boolean = false)

    /** A round badge in [back] with the contact's sign drawn in [ink] on it. */
    fun badge(c: Contact, x: Float, y: Float, size: Float, back: Int, ink: Int): List<Mark> =
        listOf(Mark.Shape(Outline.circle(x + size / 2, y + size / 2, size / 2), Ink(back)))
            .plus(of(c).map {
                /**
                 * The sign fills 74% of the badge with a 13% margin on each side, so it sits
                 * centred: at size 48, k is 1.48 and the grid spans 35.52 between two 6.24
                 * margins.
                 */
                val k = size * 0.74f / 24f
                val by = size * 0.13f
                /**
                 * Stroke weight is scaled by the same k, so lines keep their thickness relative to
                 * the sign.
                 */
                Mark.Shape(
                    it.outline.moved(k, x + by, y + by),
                    Ink(if (it.hole) back else ink),
                    it.weight * k,
                )
            })

    /** The parts that draw one contact's sign. */
    fun of(c: Contact): List<Part> = when (c) {
        // The V from near the top corners down to 12,13 forms the flap inside the rounded box.
        Contact.EMAIL -> listOf(Part(Outline.box(4.2f, 6.6f, 19.8f, 17.4f, 1.4f), 1.6f),
            Part(Outline().move(4.8f, 7.6f).line(12f, 13f).line(19.2f, 7.6f), 1.6f))
        // Shrinks the handset to 92% and shifts it by one unit on each axis.
        Contact.PHONE -> listOf(Part(handset.moved(0.92f, 1f, 1f)))
        // At half scale, offset by 6.4 and 5.6, the handset spans about 8.5–16.6 across and
        // 7.4–15.6 down, inside the ring centred on 12.4,11.6.
        Contact.WHATSAPP -> listOf(Part(Outline.circle(12.4f, 11.6f, 7.7f), 1.7f),
            Part(Outline.polygon(*floatArrayOf(3.8f, 20.4f, 5.1f, 15.2f, 8.9f, 19.1f))),
            Part(handset.moved(0.5f, 6.4f, 5.6f)))
        // The ring, the lens-shaped meridian and the equator all reach 4.4 and 19.6, the ring's
        // edges at 12 ± 7.6.
        Contact.WEBSITE -> listOf(Part(Outline.circle(12f, 12f, 7.6f), 1.5f),
            Part(Outline().move(12f, 4.4f)
                .curve(7.8f, 8.4f, 7.8f, 15.6f, 12f, 19.6f)
                .curve(16.2f, 15.6f, 16.2f, 8.4f, 12f, 4.4f).close(), 1.4f),
            Part(Outline().move(4.4f, 12f).line(19.6f, 12f), 1.4f))
        // The pin is one closed outline that starts and ends at its tip, 12,20.6; the hole sits at
        // the centre of its round head.
        Contact.LOCATION -> listOf(
            Part(Outline().move(12f, 20.6f)
                .curve(8f, 15.8f, 6f, 12.9f, 6f, 10f)
                .curve(6f, 6.6f, 8.6f, 4f, 12f, 4f)
                .curve(15.4f, 4f, 18f, 6.6f, 18f, 10f)
                .curve(18f, 12.9f, 16f, 15.8f, 12f, 20.6f).close()),
            Part(Outline.circle(12f, 10f, 2.3f), hole = true))
        Contact.FACEBOOK -> listOf(Part(Outline().move(13.2f, 21f).line(13.2f, 13.2f)
            .line(15.9f, 13.2f).line(16.4f, 10f).line(13.2f, 10f).line(13.2f, 8f)
            .curve(13.2f, 7f, 13.7f, 6.4f, 14.9f, 6.4f).line(16.5f, 6.4f).line(16.5f, 3.6f)
            .curve(16f, 3.5f, 15f, 3.4f, 14.1f, 3.4f).curve(11.5f, 3.4f, 9.9f, 5f, 9.9f, 7.6f)
            .line(9.9f, 10f).line(7.2f, 10f).line(7.2f, 13.2f).line(9.9f, 13.2f)
            .line(9.9f, 21f).close()))
        Contact.INSTAGRAM -> listOf(Part(Outline.box(4.8f, 4.8f, 19.2f, 19.2f, 4.2f), 1.8f),
            Part(Outline.circle(12f, 12f, 3.4f), 1.8f),
            Part(Outline.circle(16.1f, 7.9f, 1.1f)))
        // The polygon is one diagonal bar; the other diagonal is two strokes that stop short of
        // each other where they cross it.
        Contact.X -> listOf(Part(Outline.polygon(*floatArrayOf(4.8f, 5f, 8.4f, 5f, 19.2f, 19f, 15.6f, 19f)), 1.5f),
            Part(Outline().move(18.2f, 5f).line(13.1f, 10.9f), 1.6f),
            Part(Outline().move(10.7f, 13.4f).line(5.8f, 19f), 1.6f))
        // The circle's right edge, 10.2 + 3.2, lands on the stem at 13.4, so the two join.
        Contact.TIKTOK -> listOf(Part(Outline().move(13.4f, 3.8f).line(13.4f, 15.4f), 2.5f),
            Part(Outline.circle(10.2f, 15.6f, 3.2f), 2.5f),
            Part(Outline().move(13.4f, 4f).curve(13.6f, 6.9f, 15.6f, 8.8f, 18.4f, 8.9f), 2.5f))
        // The crease is a hole, so it shows as a line in the badge color across the plane.
        Contact.TELEGRAM -> listOf(
            Part(Outline.polygon(*floatArrayOf(3.6f, 11.6f, 19.8f, 5.2f, 17f, 18.9f, 12.3f, 15.4f, 9.8f, 17.8f, 9.3f, 13.7f))),
            Part(Outline().move(9.5f, 13.7f).line(16.4f, 8.2f), hole = true, weight = 1f))
        Contact.LINKEDIN -> listOf(Part(Outline.circle(6.9f, 6.5f, 1.8f)),
            Part(Outline.box(5.4f, 9.6f, 8.4f, 18.8f)),
            Part(Outline().move(10.2f, 9.6f).line(13f, 9.6f).line(13f, 10.9f)
                .curve(13.7f, 9.9f, 14.7f, 9.3f, 16f, 9.3f)
                .curve(18.3f, 9.3f, 19.4f, 10.8f, 19.4f, 13.3f)
                .line(19.4f, 18.8f).line(16.4f, 18.8f).line(16.4f, 13.9f)
                .curve(16.4f, 12.6f, 15.9f, 11.9f, 14.9f, 11.9f)
                .curve(13.8f, 11.9f, 13.2f, 12.6f, 13.2f, 13.9f).line(13.2f, 18.8f)
                .line(10.2f, 18.8f).close()))
        Contact.YOUTUBE -> listOf(Part(Outline.box(3.4f, 6.3f, 20.6f, 17.7f, 3.6f)),
            Part(Outline.polygon(*floatArrayOf(10.2f, 9f, 15.4f, 12f, 10.2f, 15f)), hole = true))
    }

    /** A phone handset shared by the phone and WhatsApp signs. */
    private val handset: Outline = Outline()
        .move(6.6f, 4f).line(9.4f, 3.6f).line(10.8f, 7.6f).line(8.9f, 9.2f)
        .curve(9.9f, 11.6f, 12f, 13.9f, 14.7f, 15.1f).line(16.3f, 13.2f).line(20.3f, 14.6f)
        .line(20.0f, 17.4f).curve(19.8f, 18.9f, 18.7f, 19.9f, 17.2f, 19.8f)
        .curve(10f, 19.2f, 4.8f, 13.9f, 4.2f, 6.8f)
        .curve(4.1f, 5.3f, 5.1f, 4.2f, 6.6f, 4f).close()
}
