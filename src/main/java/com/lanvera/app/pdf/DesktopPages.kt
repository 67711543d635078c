/*
 * Paints the marks of one page of a Pages onto a Graphics2D, and reuses that painter for a raster
 * preview and for PDF export. All drawing is in points on a 595 by 842 page. picture fills a white
 * bitmap, scales it to the requested pixel width and paints into it; image converts that bitmap
 * for Compose. writePdf adds one page per page index, paints each into a PdfBoxGraphics2D that has
 * Roboto registered, and stamps the result onto that page.
 */
package com.lanvera.app.pdf

import androidx.compose.ui.graphics.toComposeImageBitmap

import de.rototor.pdfbox.graphics2d.PdfBoxGraphics2D

import java.awt.AlphaComposite
import java.awt.BasicStroke
import java.awt.Color
import java.awt.GradientPaint
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.geom.Line2D
import java.awt.geom.Path2D

// --- Desktop surfaces: paint into a Graphics2D, raster for the preview,
// PDF via PdfBox-Graphics2D.

private fun Outline.path(): Path2D.Float = Path2D.Float().also { p ->
    for (op in ops) when (op.kind) {
        'M' -> p.moveTo(op.at[0], op.at[1])
        'L' -> p.lineTo(op.at[0], op.at[1])
        'C' -> p.curveTo(op.at[0], op.at[1], op.at[2], op.at[3], op.at[4], op.at[5])
        else -> p.closePath()
    }
}

/** Paint [page] of the design onto any Graphics2D at its native point size. */
fun Pages.paint(page: Int, g: Graphics2D) {
    // Hints are set on every call because the target may be a fresh raster or PDF graphics.
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
    g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON)
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC)
    for (m in marks(page)) when (m) {
        is Mark.Words -> {
            g.color = Color(m.color)
            g.font = Faces.font(m.size, m.bold, m.serif, m.text)
            // With spacing, each character is drawn alone and advanced by its width plus spacing
            // times size, so spacing is in ems: size 10 and spacing 0.1 add 1 point per character.
            if (m.spacing == 0f) g.drawString(m.text, m.x, m.y)
            else {
                var x = m.x
                for (ch in m.text) {
                    g.drawString(ch.toString(), x, m.y)
                    x += Faces.width(ch.toString(), m.size, m.bold, m.serif) + m.spacing * m.size
                }
            }
        }
        is Mark.Shape -> {
            // Blended ink is a linear gradient from (x0,y0) to (x1,y1); otherwise the solid from
            // colour is used.
            g.paint = if (m.ink.blended) GradientPaint(
                m.ink.x0, m.ink.y0, Color(m.ink.from), m.ink.x1, m.ink.y1, Color(m.ink.to),
            ) else Color(m.ink.from)
            // A positive weight outlines the shape with that stroke width; zero or less fills it.
            if (m.weight > 0f) { g.stroke = BasicStroke(m.weight); g.draw(m.outline.path()) }
            else g.fill(m.outline.path())
        }
        is Mark.Stroke -> {
            g.color = Color(m.color)
            // Dashed lines use 4 points on and 3 points off with butt caps.
            g.stroke = if (m.dashed) BasicStroke(
                m.weight, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, floatArrayOf(4f, 3f), 0f,
            ) else BasicStroke(m.weight)
            g.draw(Line2D.Float(m.x0, m.y0, m.x1, m.y1))
        }
        is Mark.Image -> {
            // Only AWT images can be drawn; any other source skips this mark and moves on to the
            // next one.
            val s = m.pic.source as? java.awt.Image ?: continue
            val was = g.composite
            g.composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, m.alpha)
            // The transform scales the picture to the box l..r by t..b and moves it to the box's
            // top-left corner; a 200-wide picture in a 100-wide box scales by 0.5.
            g.drawImage(
                s,
                java.awt.geom.AffineTransform(
                    ((m.r - m.l) / m.pic.width).toDouble(), 0.0, 0.0,
                    ((m.b - m.t) / m.pic.height).toDouble(), m.l.toDouble(), m.t.toDouble(),
                ),
                null,
            )
            // Restoring the composite keeps later marks opaque.
            g.composite = was
        }
        is Mark.Stamp -> {
            // The rotation pivots about x 297.5, the page's horizontal centre, and the saved
            // transform is restored afterwards so later marks stay upright.
            val old = g.transform
            g.rotate(Math.toRadians(-14.0), 297.5, 560.0)
            // Stamp colour drawn translucent (alpha 46)
            g.color = Color(m.color shr 16 and 255, m.color shr 8 and 255, m.color and 255, 46)
            g.font = Faces.font(34f, true, false, m.text)
            val w = Faces.width(m.text, 34f, true, false)
            // The text is centred on 297.5 by subtracting half its measured width.
            g.drawString(m.text, 297.5f - w / 2, 562f)
            g.stroke = BasicStroke(3f)
            // The rounded frame pads the text by 18 points on each side.
            g.draw(java.awt.geom.RoundRectangle2D.Float(297.5f - w / 2 - 18, 522f, w + 36, 56f, 16f, 16f))
            g.setTransform(old)
        }
    }
}

/** Raster page scaled to [width] pixels on a white background. */
fun Pages.picture(page: Int, width: Int): java.awt.image.BufferedImage {
    // k is pixels per point, so width 1190 gives k 2 and a height of 1684 pixels.
    val k = width / 595.0
    val img = java.awt.image.BufferedImage(width, (842 * k).toInt(), java.awt.image.BufferedImage.TYPE_INT_ARGB)
    val g = img.createGraphics()
    g.color = Color.WHITE
    g.fill(java.awt.geom.Rectangle2D.Double(0.0, 0.0, img.width.toDouble(), img.height.toDouble()))
    // Scaling after the pixel-space white fill lets paint work in points.
    g.scale(k, k)
    paint(page, g)
    g.dispose()
    return img
}

fun Pages.image(page: Int, width: Int): androidx.compose.ui.graphics.ImageBitmap =
    picture(page, width).toComposeImageBitmap()

/** Export: the same vector ink, written as a PDF document. */
fun Pages.writePdf(out: java.io.OutputStream) {
    org.apache.pdfbox.pdmodel.PDDocument().use { doc ->
        for (i in 0 until pageCount) {
            val page = org.apache.pdfbox.pdmodel.PDPage(
                org.apache.pdfbox.pdmodel.common.PDRectangle(595f, 842f),
            )
            doc.addPage(page)
            // Each page gets its own page-sized graphics, which becomes a form object.
            val g = PdfBoxGraphics2D(doc, 595f, 842f)
            val deflater = de.rototor.pdfbox.graphics2d.PdfBoxGraphics2DFontTextDrawerDefaultFonts()
            // Registering the Roboto bytes makes text drawn in that font come out in that font in
            // the PDF.
            deflater.registerFont("Roboto", java.io.ByteArrayInputStream(Faces.robotoBytes))
            g.setFontTextDrawer(deflater)
            try {
                paint(i, g)
            } finally {
                // Dispose finishes the graphics and must run before xFormObject is read below.
                g.dispose()
            }
            org.apache.pdfbox.pdmodel.PDPageContentStream(doc, page).use { cs ->
                cs.drawForm(g.xFormObject)
            }
        }
        // Saving happens once, after every page is added; use closes the document even if painting
        // throws.
        doc.save(out)
    }
}

/** The same export, called as a function: `writePdf(pages, out)`. */
@JvmName("writePdfOf")
fun writePdf(pages: Pages, out: java.io.OutputStream) = pages.writePdf(out)
