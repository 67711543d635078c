package com.lanvera.app.pdf

import java.awt.Font
import java.awt.font.FontRenderContext
import java.io.ByteArrayInputStream
import java.util.concurrent.ConcurrentHashMap

/** The fonts pages are drawn and measured with: the bundled Roboto face, derived for each style,
 *  and one measuring context for all widths. */
object Faces {

    /**
     * Identity transform with antialiasing and fractional metrics, so widths are not rounded to
     * whole pixels.
     */
    private val context = FontRenderContext(null, true, true)

    /* The raw bytes of the bundled Roboto face. */
    val robotoBytes by lazy {
        // Throws if the font resource is missing; the stream is closed after reading.
        Faces::class.java.getResourceAsStream("/assets/roboto.ttf")!!.use { it.readBytes() }
    }

    private val roboto by lazy { Font.createFont(Font.TRUETYPE_FONT, ByteArrayInputStream(robotoBytes)) }

    private val fonts = ConcurrentHashMap<Int, Font>()

    /** A font at `size`, bold or plain, serif or not, able to show `text`. Ethiopic text takes
     *  Ebrima. */
    fun font(size: Float, bold: Boolean, serif: Boolean, text: String = ""): Font {
        // Ethiopic text (U+1200 to U+137F) gets a fresh font on each call and skips the cache.
        if (text.any { it in '\u1200'..'\u137F' }) return Font(
            "Ebrima", if (bold) Font.BOLD else Font.PLAIN, 1).deriveFont(size)
        val style = if (bold) Font.BOLD else Font.PLAIN
        /* Text the bundled face cannot fully display goes to the system sans instead. */
        val system = !serif && roboto.canDisplayUpTo(text) >= 0
        // Style is 0 or 1, so keys 0 to 5 never collide; serif wins over fallback.
        val key = style + (if (serif) 2 else if (system) 4 else 0)
        // Cached at size 1 and resized per call, so sizes share one entry.
        return fonts.getOrPut(key) {
            (if (serif) Font("Serif", style, 1)
             else if (system) Font("SansSerif", style, 1)
             else roboto.deriveFont(style))
        }.deriveFont(size)
    }

    /** The width of `text` in the font [font] picks for it. */
    fun width(text: String, size: Float, bold: Boolean, serif: Boolean): Float =
        font(size, bold, serif, text).getStringBounds(text, context).width.toFloat()
}
