package com.lanvera.app.ui

import androidx.compose.ui.graphics.ImageBitmap
import com.lanvera.app.pdf.Design
import com.lanvera.app.pdf.PrintDoc
import com.lanvera.app.pdf.image
import com.lanvera.app.pdf.pagesOf
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64

// The pages and the PDF the screens show and share: the preview pictures, the file that goes up
// with a share link, and the link's key with the hash the server keeps in its place.

/** Every page of [print] as a picture for the preview, 1190 pixels wide (twice A4's points). */
fun renderPages(print: PrintDoc, design: Design): List<ImageBitmap> {
    val pages = pagesOf(print, design)
    return (0 until pages.pageCount).map { pages.image(it, 1190) }
}

/** The PDF of [print], written by the device where it keeps its documents. */
fun makePdf(device: Device, print: PrintDoc, design: Design): File = device.pdf(print, design)

/** The file's bytes as Base64 text, the form `create_share` takes. */
fun encodePdf(pdf: File): String = Base64.getEncoder().encodeToString(pdf.readBytes())

/** The SHA-256 of [key] in lowercase hex: all the server stores of a link's key. */
fun hashOf(key: String): String = MessageDigest.getInstance("SHA-256")
    .digest(key.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }

/** A new random key for a share link: 24 bytes, URL-safe Base64 without padding. */
fun secret(): String = ByteArray(24).also { SecureRandom().nextBytes(it) }
    .let { Base64.getUrlEncoder().withoutPadding().encodeToString(it) }
