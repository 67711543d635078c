package com.lanvera.app.ui

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import com.lanvera.app.pdf.Pic
import java.awt.image.BufferedImage
import javax.imageio.ImageIO

/** The branded artwork. */
object Art {
    /**
     * Throws when the resource is missing, unlike pic, which gives null instead.
     */
    fun image(name: String): ImageBitmap =
        Art::class.java.getResourceAsStream("/assets/$name.png")!!
            .use { ImageIO.read(it) }.toComposeImageBitmap()

    /** The app mark. */
    val mark: ImageBitmap by lazy { image("logo_mark") }

    /** The word mark. */
    val word: ImageBitmap by lazy { image("logo_word") }

    /** The dark variant of the word mark. */
    val wordDark: ImageBitmap by lazy { image("logo_word_dark") }

    /**
     * Null when the resource is missing or ImageIO cannot read it; the Pic keeps the image with
     * its pixel size.
     */
    private fun pic(n: String): Pic? =
        Art::class.java.getResourceAsStream("/assets/$n.png")?.use { ImageIO.read(it) }
            ?.let { Pic(it.width, it.height, it) }

    /** The mark and the word mark as PDF pictures; null where the resource is missing. */
    val pics: Pair<Pic?, Pic?> by lazy { pic("logo_mark") to pic("logo_word") }
}
