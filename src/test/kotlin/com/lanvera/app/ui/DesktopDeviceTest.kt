package com.lanvera.app.ui

import com.lanvera.app.data.Books.Companion.books
import com.lanvera.app.pdf.printDocument
import com.lanvera.app.share.Outgoing
import com.lanvera.app.share.designOf
import java.io.FileOutputStream
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper

class DesktopDeviceTest {
    @Test
    fun `saving a document writes its PDF to the chosen file`() = books {
        val ama = client("Ama Mensah")
        val invoice = invoice(ama, 100_000)
        val business = repo.currentBusiness()
        val print = printDocument(invoice, business, ama, 0L)

        // The device writes the PDF under a name made of its title, number and client; the save
        // sheet then copies it into the file the user chose.
        val made = DesktopDevice().pdf(print, designOf(business))
        assertEquals("Invoice-${invoice.number}-Ama-Mensah.pdf", made.name)
        val chosen = Files.createTempFile("saved", ".pdf").toFile()
        try {
            copyToSink(Sink { FileOutputStream(chosen) }, Outgoing(made, "", "", "", ""))
            val text = Loader.loadPDF(chosen).use { PDFTextStripper().getText(it) }
            assertTrue(invoice.number!! in text && "Ama Mensah" in text, text)
        } finally {
            chosen.delete()
            made.delete()
        }
    }
}
