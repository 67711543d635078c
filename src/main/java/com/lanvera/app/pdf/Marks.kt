package com.lanvera.app.pdf

/** The picture as a faint watermark, fitted into a 330-point square centered on the page. */
fun Pic.watermark(): Mark.Image {
    // A 660×330 picture fits at 0.5, giving 330×165; small pictures scale up.
    val fit = minOf(330f / width, 330f / height)
    val w = width * fit
    val h = height * fit
    // The A4 page size in points.
    val cx = 595f / 2
    val cy = 842f / 2
    return Mark.Image(this, cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2, 0.08f)
}

/** Whether the text contains Arabic letters. */
val String.joined get() = any { it in '\u0600'..'\u06FF' }
