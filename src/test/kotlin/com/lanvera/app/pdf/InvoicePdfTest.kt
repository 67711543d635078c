package com.lanvera.app.pdf

import com.lanvera.app.data.Business
import com.lanvera.app.data.Client
import com.lanvera.app.data.Document
import com.lanvera.app.domain.AppliedTax
import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.LineItem
import com.lanvera.app.share.designOf
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper

/** An invoice made into a PDF with the bundled font, and its first page as a picture. */
class InvoicePdfTest {

    @Test
    fun invoiceBecomesPdfAndPicture() {
        val business = Business("b1", "Acme Trading", email = "hello@acme.example")
        val invoice = Document(
            "d1", "o1", DocType.INVOICE, DocStatus.ISSUED, number = "INV-0042",
            items = listOf(LineItem("i1", name = "Consulting", quantityMilli = 2000, unitPrice = 12500)),
            taxes = listOf(AppliedTax("t1", "VAT", 1500)), currency = "GHS",
            issueDate = LocalDate.of(2025, 3, 1), dueDate = LocalDate.of(2025, 3, 15),
        ).withTotals()
        val pages = pagesOf(printDocument(invoice, business, Client("c1", "o1", "Globex"), 0L), designOf(business))

        val pdf = ByteArrayOutputStream().also { pages.writePdf(it) }.toByteArray()
        val text = Loader.loadPDF(pdf).use { PDFTextStripper().getText(it) }
        assertTrue("INV-0042" in text && "Globex" in text && "287.50" in text, text)
        assertEquals(842 * 2, pages.picture(0, 1190).height)
    }
}
