package com.lanvera.app.share

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap

import com.lanvera.app.domain.Cutout
import com.lanvera.app.pdf.Pic
import com.lanvera.app.ui.Source

import java.awt.Color
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Base64

import javax.imageio.ImageIO

/** Decodes, encodes and scales the Base64 pictures the app stores. */

object Pictures {

    fun decode(data: String): BufferedImage? {
        if (data.isBlank()) return null
        // The MIME decoder skips line breaks; malformed Base64 or an unreadable format both give
        // null.
        return runCatching { ImageIO.read(Base64.getMimeDecoder().decode(data).inputStream()) }.getOrNull()
    }
    private fun scaled(src: BufferedImage, cap: Int): BufferedImage {
        // Scale factor that fits the longer side within cap and never enlarges: 960×600 with cap
        // 480 gives 0.5, so 480×300.
        val k = minOf(1f, cap.toFloat() / maxOf(src.width, src.height))
        if (k >= 1f) return src
        // Keeps a very thin image at least one pixel wide and tall.
        val w = (src.width * k).toInt().coerceAtLeast(1)
        val h = (src.height * k).toInt().coerceAtLeast(1)
        return BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB).also {
            val g = it.createGraphics()
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC)
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY)
            g.drawImage(src, 0, 0, w, h, null); g.dispose()
        }
    }

    /** PNG-encode to Base64, shrinking transparent images and falling back to a flat JPEG when still too large. */
    fun encode(src: BufferedImage, cap: Int = 480): String {
        val img = scaled(src, cap)
        var buf = ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }
        var cur = img
        // The limit is cap × 800 bytes, so 384,000 for the default 480. Only transparent images
        // shrink further, since JPEG would drop their alpha, and shrinking stops at 64 px width.
        while (buf.size() > cap * 800 && seeThrough(cur) && cur.width > 64) {
            // Each pass cuts the longer side to four fifths, e.g. 480 to 384.
            cur = scaled(cur, maxOf(cur.width, cur.height) * 4 / 5)
            buf = ByteArrayOutputStream().also { ImageIO.write(cur, "png", it) }
        }
        // If it is still too large, flatten the scaled image, not the shrunk one, onto white,
        // because JPEG keeps no alpha.
        if (buf.size() > cap * 800) buf = ByteArrayOutputStream().also { o ->
            val rgb = BufferedImage(img.width, img.height, BufferedImage.TYPE_INT_RGB)
            val g = rgb.createGraphics(); g.color = Color.WHITE
            g.fillRect(0, 0, img.width, img.height); g.drawImage(img, 0, 0, null); g.dispose()
            ImageIO.write(rgb, "jpg", o)
        }
        return Base64.getEncoder().encodeToString(buf.toByteArray())
    }

    /** Whether any pixel on a sampled every-other grid is noticeably transparent. */
    private fun seeThrough(i: BufferedImage) = i.colorModel.hasAlpha().let { has ->
        if (!has) false else (0 until i.height step 2).any { y ->
            (0 until i.width step 2).any { x -> (i.getRGB(x, y) ushr 24) < 250 }
        }
    }


    fun clear(src: BufferedImage): BufferedImage {
        val w = src.width; val h = src.height
        val px = src.getRGB(0, 0, w, h, null, 0, w)
        val out = Cutout.apply(px, w, h)
        // Returns the original image when Cutout reports nothing removed.
        if (!out.cleared) return src
        return BufferedImage(out.width, out.height, BufferedImage.TYPE_INT_ARGB).also {
            it.setRGB(0, 0, out.width, out.height, out.pixels, 0, out.width) 
        }
    }

    fun pic(data: String): Pic? {
        val src = decode(data) ?: return null
        // PDFBox writes a 1-bit picture as gray whatever its palette, so such a picture goes on in colour.
        val img = if (src.type != BufferedImage.TYPE_BYTE_BINARY) src
            else BufferedImage(src.width, src.height, BufferedImage.TYPE_INT_ARGB).also { it.createGraphics().apply { drawImage(src, 0, 0, null); dispose() } }
        return Pic(img.width, img.height, img)
    }

    fun image(data: String): ImageBitmap? =
        decode(data)?.toComposeImageBitmap()

    /** Draw an image straight from a file, scaled down when [small]. */
    fun file(file: File, small: Boolean): ImageBitmap? = runCatching {
        ImageIO.read(file)?.let { (if (small) scaled(it, 240) else it).toComposeImageBitmap() }
    }.getOrNull()

    /** Load a source's image scaled down to at most 1920 px — null on failure. */
    fun load(source: Source): BufferedImage? {
        return runCatching {
            source.open().use { ImageIO.read(it) }?.let { scaled(it, 1920) }
        }.getOrNull()
    }
}
