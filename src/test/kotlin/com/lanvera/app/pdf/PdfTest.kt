/*
 * Makes each printed paper from records saved through the repository and lays it out with pagesOf
 * in the business's design. It writes the pages with writePdf into memory and checks the text
 * PDFBox reads back. Saved records are first read back through the ledger flow, and coded("") adds
 * the verification code whose caption the tests look for. The logo test checks the images on the
 * first page instead of the text.
 */
package com.lanvera.app.pdf

import com.lanvera.app.data.Books
import com.lanvera.app.data.Books.Companion.books
import com.lanvera.app.data.Tax
import com.lanvera.app.data.newId
import com.lanvera.app.domain.AdjustKind
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.Method
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.OrderKind
import com.lanvera.app.domain.Period
import com.lanvera.app.domain.report
import com.lanvera.app.domain.slots
import com.lanvera.app.domain.standing
import com.lanvera.app.domain.statement
import com.lanvera.app.share.Pictures
import com.lanvera.app.share.designOf
import com.lanvera.app.ui.renderPages
import java.awt.image.BufferedImage
import java.awt.image.IndexColorModel
import java.io.ByteArrayOutputStream
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.first
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDResources
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject
import org.apache.pdfbox.text.PDFTextStripper

/**
 * Each kind of paper made from records kept through the repository, built the way its screen
 * builds it, written as a PDF and read back as text.
 */
class PdfTest {
    /** The PDF's text, as a reader's copy would give it. */
    private suspend fun Books.pdf(print: PrintDoc): String {
        // The design is read from the business as it stands now, so a logo saved just before is
        // included.
        val pages = pagesOf(print, designOf(repo.currentBusiness()))
        val bytes = ByteArrayOutputStream().also { writePdf(pages, it) }.toByteArray()
        // use closes the document once PDFTextStripper has read every page.
        return Loader.loadPDF(bytes).use { PDFTextStripper().getText(it) }
    }

    /**
     * A missing string fails with the whole extracted text in the message, so what was read can be
     * seen.
     */
    private fun assertShows(text: String, vararg parts: String) =
        parts.forEach { assertTrue(it in text, "'$it' missing from:\n$text") }

    // The caption under the verification code, drawn whenever the print carries one.
    private val scan = "Scan to read the details"

    /**
     * Takes the ledger's first emission; single fails unless exactly one row has the id.
     */
    private suspend fun Books.rowOf(id: String) = repo.ledgerOf(org).first().documents.single { it.doc.id == id }

    @Test
    fun `an issued invoice and quote print with their code, the delivery note without prices`() = books {
        repo.saveTax(Tax(newId(), org, "VAT", 1500))
        val ama = client("Ama Mensah")
        val invoice = invoice(ama, 100_000, 25_000)
        // The quote gets one Survey line, is saved as a draft and is then issued, which returns it
        // with its number.
        val quote = repo.newDocument(DocType.QUOTE, ama)
            .copy(items = listOf(LineItem("q", name = "Survey", unitPrice = 40_000)))
            .also { repo.saveDraft(it) }.let { repo.issue(it.id) }
        val business = repo.currentBusiness()
        for (doc in listOf(invoice, quote)) {
            val row = rowOf(doc.id)
            // The row's paid amount goes into the print, and coded("") gives the print a
            // verification code, so the scan caption must appear.
            val print = printDocument(row.doc, business, ama, row.paid, emptyList()).coded("")
            val heading = if (doc.type == DocType.INVOICE) "Bill to" else "Prepared for"
            assertShows(pdf(print), doc.number!!, heading, "Ama Mensah", Money.format(doc.total, doc.currency), scan)
        }

        // The delivery note must list the invoice's lines, Work 0 and Work 1, without its total.
        val delivery = pdf(printDelivery(invoice, business, ama))
        assertShows(delivery, "Delivery note", invoice.number!!, "Ama Mensah", "Work 0", "Work 1")
        assertFalse(Money.format(invoice.total, invoice.currency) in delivery, delivery)

        // The preview: every page as a picture twice A4's width.
        val preview = renderPages(printDocument(invoice, business, ama, 0L).coded(""), designOf(business))
        // A4 is 595 × 842 points, twice that is 1190 × 1684, and a single picture of that size
        // means a single page.
        assertEquals(listOf(1190 to 1684), preview.map { it.width to it.height })
    }

    @Test
    fun `a two-colour palette logo prints in its colour`() = books {
        // A 1-bit palette picture, as `convert -size 200x80 xc:orange` saves it, kept the way the logo picker keeps it.
        val orange = 0xFFA500
        // Each colour array repeats its value, so both palette entries are one colour, and the new
        // picture, all index 0, shows it everywhere.
        val palette = IndexColorModel(1, 2, byteArrayOf(-1, -1), byteArrayOf(-91, -91), byteArrayOf(0, 0))
        val logo = BufferedImage(200, 80, BufferedImage.TYPE_BYTE_BINARY, palette)
        repo.saveBusiness(repo.currentBusiness().copy(logoData = Pictures.encode(logo)))
        val ama = client("Ama Mensah")
        val invoice = invoice(ama, 100_000)
        val pages = pagesOf(printDocument(invoice, repo.currentBusiness(), ama, 0L), designOf(repo.currentBusiness()))
        val bytes = ByteArrayOutputStream().also { writePdf(pages, it) }.toByteArray()
        // Images can sit inside form XObjects, so the resources of those are searched as well.
        fun images(res: PDResources): List<PDImageXObject> = res.xObjectNames.flatMap { n ->
            when (val x = res.getXObject(n)) {
                is PDImageXObject -> listOf(x)
                is PDFormXObject -> images(x.resources)
                else -> emptyList()
            }
        }
        // Samples the centre pixel of each image, with alpha masked off.
        val colours = Loader.loadPDF(bytes).use { doc -> images(doc.getPage(0).resources).map { it.image.getRGB(100, 40) and 0xFFFFFF } }
        // On failure, the message lists the colours found, in hex.
        assertTrue(orange in colours, "no orange picture among ${colours.map { Integer.toHexString(it) }}")
    }

    @Test
    fun `a part payment's receipt prints the amount, the invoice and what is left`() = books {
        val ama = client("Ama Mensah")
        val invoice = invoice(ama, 100_000)
        // 40000 in cash against a 100000 invoice, with "MoMo 77" as text the receipt must show.
        val paid = repo.recordPayment(invoice.id, 40_000, Method.CASH, "MoMo 77", "", day)
        val p = repo.ledgerOf(org).first().payments.single { it.id == paid.id }
        val text = pdf(printReceipt(p).coded(""))
        // 100000 less the 40000 paid leaves 60000 owed; RCT-0001 is expected as the first receipt
        // number.
        assertShows(text, "RCT-0001", "Ama Mensah", invoice.number!!, Money.format(40_000, p.currency),
            Money.format(60_000, p.currency), "PART PAID", "MoMo 77", scan)
    }

    @Test
    fun `a credit note prints its number, the invoice, the amount and the reason`() = books {
        val ama = client("Ama Mensah")
        val invoice = invoice(ama, 100_000)
        // A 23000 credit with a reason, expected to print as CN-0001.
        val note = repo.adjust(invoice.id, AdjustKind.CREDIT, 23_000, "Late delivery", day)
        val a = repo.ledgerOf(org).first().adjustments.single { it.id == note.id }
        val text = pdf(printAdjustment(a).coded(""))
        assertShows(text, "Credit note", "CN-0001", "Ama Mensah", invoice.number!!,
            Money.format(23_000, a.currency), "Late delivery", scan)
    }

    @Test
    fun `a confirmed sales order prints its number, client and total`() = books {
        val ama = client("Ama Mensah")
        val draft = work.newOrder(OrderKind.SALES_ORDER, ama.id)
            .copy(items = listOf(LineItem("l1", name = "Bolts", quantityMilli = 3_000, unitPrice = 2_500)))
        work.saveOrder(draft)
        // confirm returns the order with its number.
        val order = work.confirm(draft.id)
        val text = pdf(printOrder(order, repo.currentBusiness(), null))
        // 3000 thousandths of a unit at 2500 is the 7500 the print must show.
        assertShows(text, OrderKind.SALES_ORDER.label, order.number!!, "Ordered by", "Ama Mensah",
            "Bolts", Money.format(7_500, order.currency))
    }

    @Test
    fun `a client's statement for the month prints its lines and the balance`() = books {
        val ama = client("Ama Mensah")
        val invoice = invoice(ama, 100_000)
        repo.recordPayment(invoice.id, 40_000, Method.CASH, "", "", day)
        invoice(client("Kofi"), 9_999) // another client's invoice stays off
        val ledger = repo.ledgerOf(org).first()
        val business = repo.currentBusiness()
        val span = Period.THIS_MONTH.span(day)
        // Ama's statement for this month ends at 100000 less the 40000 paid.
        val print = printStatement(statement(ledger, ama.id, business.currency, span), business, ama, business.currency, span, day)
        val text = pdf(print)
        assertShows(text, "Statement", span.pretty(), "Ama Mensah", invoice.number!!, "RCT-0001",
            Money.format(60_000, business.currency))
        // false leaves the currency code off, so the bare figure is searched for anywhere in the
        // text.
        assertFalse(Money.format(9_999, business.currency, false) in text, text)
    }

    @Test
    fun `a report of the month prints the business and what came in`() = books {
        val ama = client("Ama Mensah")
        val invoice = invoice(ama, 100_000)
        repo.recordPayment(invoice.id, 40_000, Method.CASH, "", "", day)
        val ledger = repo.ledgerOf(org).first()
        val business = repo.currentBusiness()
        val span = Period.THIS_MONTH.span(day)
        val sums = report(ledger, business.currency, span, day)
        val paper = ReportPaper(sums, slots(ledger, business.currency, span, day), null, null,
            standing(ledger, business.currency, span), full = true, own = true, mark = null, word = null)
        val text = pdf(printReport(paper, business, business.currency, span, day))
        assertShows(text, "Business report", span.pretty(), business.name,
            // The report sets the currency code apart, under each figure.
            Money.format(sums.invoiced, business.currency, false), Money.format(sums.received, business.currency, false))
    }
}
