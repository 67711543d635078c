/*
 * Draws a small receipt with Java2D, saves it as a PNG in a temporary folder, points Slips at that
 * folder and runs DesktopScanner.read on the picture. The result must name the slip path as its
 * picture, and the slip must load as an image. The OCR rows must give ReceiptText the total and
 * date that were drawn.
 */
package com.lanvera.app.scan

import com.lanvera.app.domain.ReceiptText
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.nio.file.Files
import java.time.LocalDate
import javax.imageio.ImageIO
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull

/**
 * A receipt picture scanned the way the scan button does it: made into a slip and read by OCR
 * (stubs/powershell.exe on the PATH stands in for PowerShell), then read by ReceiptText.
 */
class DesktopScannerTest {
    @Test
    fun `a picture of a receipt becomes a slip and lines that give its total and date`() {
        // Holds the drawn picture and the slip; the finally block removes it even when an
        // assertion fails.
        val dir = Files.createTempDirectory("scan").toFile()
        try {
            // A white 1000 × 420 canvas with large antialiased black text, so OCR gets clear
            // letters.
            val picture = BufferedImage(1000, 420, BufferedImage.TYPE_INT_RGB)
            picture.createGraphics().apply {
                setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
                color = Color.WHITE
                fillRect(0, 0, 1000, 420)
                color = Color.BLACK
                font = Font(Font.SANS_SERIF, Font.PLAIN, 44)
                drawString("CORNER SHOP", 60, 90)
                drawString("Date: 14/03/2024", 60, 200)
                drawString("TOTAL GHS 140.88", 60, 310)
                dispose()
            }
            val chosen = dir.resolve("receipt.png").also { ImageIO.write(picture, "png", it) }
            Slips.place(dir, dir)

            // Reads the chosen file and makes the slip at the draft path for e-1.
            val scanned = DesktopScanner.read(chosen, Slips.draft("e-1"))

            // The picture handed back is the slip, not the chosen file.
            assertEquals(Slips.draft("e-1"), scanned.picture)
            assertNotNull(ImageIO.read(scanned.picture), "the slip is a readable picture")
            // rows is null when no text was read, and assertNotNull returns it as non-null.
            val rows = assertNotNull(scanned.rows, "no text read: is stubs/ on the PATH and tesseract installed?")
            val found = ReceiptText.read(rows, "GHS", LocalDate.of(2024, 3, 20))
            // 140.88 GHS is 14088 minor units; the rows go into the messages to show what OCR
            // read.
            assertEquals(14088L, found.total, rows.toString())
            assertEquals(LocalDate.of(2024, 3, 14), found.date, rows.toString())
        } finally {
            dir.deleteRecursively()
        }
    }
}
