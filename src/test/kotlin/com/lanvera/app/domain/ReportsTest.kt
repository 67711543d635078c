/*
 * Checks the reporting functions against one hand-built Ledger: Period presets and Span bounds
 * first, then report, statement and standing for March 2024 in GHS. The invoice, payment and
 * adjustment helpers fill only the fields the sums read. The ledger mixes in a February invoice, a
 * draft, a USD invoice and payment, voided records and expenses from outside the month, so each
 * expectation also shows what is left out.
 */
package com.lanvera.app.domain

import com.lanvera.app.data.Adjustment
import com.lanvera.app.data.BusinessSnapshot
import com.lanvera.app.data.ClientSnapshot
import com.lanvera.app.data.DocRow
import com.lanvera.app.data.Document
import com.lanvera.app.data.Expense
import com.lanvera.app.data.Ledger
import com.lanvera.app.data.Payment
import java.time.LocalDate
import kotlin.test.Test
import kotlin.test.assertEquals

class ReportsTest {
    /**
     * The year defaults to 2024, a leap year, so February 29 exists for the span tests.
     */
    private fun day(month: Int, day: Int, year: Int = 2024) = LocalDate.of(year, month, day)

    @Test
    fun `period presets span whole months, quarters and years`() {
        // Today is 10 March; OWN returns the span it is handed, and ALL returns an open Span().
        val today = day(3, 10)
        val own = Span(day(1, 5), day(1, 9))
        val spans = Period.entries.associateWith { it.span(today, own) }
        assertEquals(
            mapOf(
                Period.TODAY to Span(today, today),
                Period.THIS_MONTH to Span(day(3, 1), day(3, 31)),
                Period.LAST_MONTH to Span(day(2, 1), day(2, 29)),
                Period.THIS_QUARTER to Span(day(1, 1), day(3, 31)),
                Period.LAST_QUARTER to Span(day(10, 1, 2023), day(12, 31, 2023)),
                Period.THIS_YEAR to Span(day(1, 1), day(12, 31)),
                Period.LAST_YEAR to Span(day(1, 1, 2023), day(12, 31, 2023)),
                Period.ALL to Span(),
                Period.OWN to own,
            ),
            spans,
        )
        // Given only a date, August 15 falls in the third quarter.
        assertEquals(Span(day(7, 1), day(9, 30)), Period.THIS_QUARTER.span(day(8, 15)))
    }

    @Test
    fun `a span holds both of its bounds and an open side holds everything`() {
        val march = Span(day(3, 1), day(3, 31))
        // Both bounds count as inside: March 1 and March 31 are held, and the days either side are
        // not.
        assertEquals(listOf(false, true, true, false), listOf(day(2, 29), day(3, 1), day(3, 31), day(4, 1)).map { it in march })
        assertEquals(true, day(1, 1, 2099) in Span(from = day(3, 1)))
    }

    private val today = day(3, 20)
    private val march = Period.THIS_MONTH.span(today)
    private val vat = AppliedTax("vat", "VAT", 1500)
    /**
     * quantityMilli counts thousandths, so 1000 is one unit of 100000 and 500 is half of one,
     * 50000; with VAT these come to 115000 and 57500.
     */
    private fun design(quantityMilli: Long) = LineItem("d", name = "Design", quantityMilli = quantityMilli, unitPrice = 100000)

    /**
     * Wraps the document, with its totals worked out, in a DocRow along with the client name, the
     * amount paid, the display state and less, the credit or withholding taken off what is owed.
     */
    private fun invoice(
        id: String, client: String, name: String, issued: LocalDate, due: LocalDate, item: LineItem, paid: Long,
        display: Display, less: Long = 0, currency: String = "GHS", status: DocStatus = DocStatus.ISSUED,
    ) = DocRow(
        Document(id, "org", DocType.INVOICE, status, "INV-$id", client, items = listOf(item), taxes = listOf(vat),
            currency = currency, issueDate = issued, dueDate = due).withTotals(),
        name, paid, display, less,
    )

    /**
     * The number doubles as the id, and at is the creation time that orders moves made on the same
     * day.
     */
    private fun payment(
        number: String, client: String, doc: String?, amount: Long, method: Method, on: LocalDate,
        at: Long = 0, voided: Boolean = false, currency: String = "GHS",
    ) = Payment(number, "org", number, doc, client, ClientSnapshot(), BusinessSnapshot(), amount = amount,
        currency = currency, method = method, paidOn = on, voided = voided, createdAt = at)

    /**
     * The number doubles as the id, and the invoice number is built from doc the same way invoice
     * builds it.
     */
    private fun adjustment(
        kind: AdjustKind, number: String, client: String, doc: String, amount: Long, tax: Long, on: LocalDate,
        at: Long = 0, voided: Boolean = false,
    ) = Adjustment(number, "org", kind, number, doc, client, ClientSnapshot(), BusinessSnapshot(), "INV-$doc",
        amount, tax, "GHS", on, "", voided = voided, createdAt = at)

    // Invoice 1 (115000) is part paid and credited 11500; 2 (23000, February) is 34 days late; 3 (57500) 5 days late.
    private val ledger = Ledger(
        documents = listOf(
            invoice("1", "c1", "Ama Stores", day(3, 5), day(4, 4), design(1000), 40000, Display.PART_PAID, less = 11500),
            invoice("2", "c2", "Kofi Ltd", day(2, 10), day(2, 15), LineItem("p", name = "Printing", unitPrice = 20000), 10000, Display.OVERDUE),
            invoice("3", "c2", "Kofi Ltd", day(3, 12), day(3, 15), design(500), 7500, Display.OVERDUE, less = 1000),
            invoice("4", "c1", "Ama Stores", day(3, 10), day(4, 9), design(1000), 0, Display.DRAFT, status = DocStatus.DRAFT),
            invoice("5", "c1", "Ama Stores", day(3, 10), day(4, 9), design(1000), 0, Display.UNPAID, currency = "USD"),
        ),
        payments = listOf(
            payment("R-1", "c1", "1", 40000, Method.MOBILE_MONEY, day(3, 8)),
            payment("R-2", "c2", "2", 10000, Method.CASH, day(2, 20)),
            payment("R-3", "c2", "3", 7500, Method.CASH, day(3, 19), at = 2),
            payment("R-4", "c2", null, 3000, Method.CASH, day(3, 19)),
            payment("R-5", "c2", "3", 9999, Method.CASH, day(3, 19), voided = true),
            payment("R-6", "c1", "5", 500, Method.CARD, day(3, 11), currency = "USD"),
        ),
        adjustments = listOf(
            adjustment(AdjustKind.CREDIT, "CN-1", "c1", "1", 11500, 1500, day(3, 18)),
            adjustment(AdjustKind.DEBIT, "DN-1", "c2", "3", 2000, 260, day(3, 19), voided = true),
            adjustment(AdjustKind.WITHHELD, "WT-1", "c2", "3", 1000, 0, day(3, 19), at = 1),
        ),
        expenses = listOf(
            Expense("e1", "org", day(3, 1), "Rent", amount = 30000, currency = "GHS"),
            Expense("e2", "org", day(3, 31), amount = 4500, taxAmount = 587, currency = "GHS"),
            Expense("e3", "org", day(2, 29), "Rent", amount = 30000, currency = "GHS"),
            Expense("e4", "org", day(3, 15), "Rent", amount = 100, currency = "USD"),
        ),
    )

    @Test
    fun `report sums the period's issued invoices in one currency and ages what is owed today`() {
        val report = report(ledger, "GHS", Period.THIS_MONTH, today)
        // Only March's issued GHS invoices count: 115000 + 57500 invoiced, with 22500 VAT.
        // Received is 40000 + 7500 + 3000, leaving out R-2 (February), R-5 (voided) and R-6 (USD).
        // The 125500 owed and its aging cover every open invoice today: 63500 on invoice 1, due
        // April 4; 49000 on invoice 3, five days late; and 13000 on February's invoice 2, 34 days
        // late. The last two make the 62000 and the 2 that follow it.
        val expected = Report(
            172500, 50500, 22500, 125500, 62000, 2,
            listOf(
                "Not due yet" to 63500L, "1–30 days late" to 49000L, "31–60 days late" to 13000L,
                "61–90 days late" to 0L, "Over 90 days late" to 0L,
            ),
            listOf("Ama Stores" to 115000L, "Kofi Ltd" to 57500L),
            listOf("Design" to 150000L),
            credited = 11500, withheld = 1000, spent = 34500, taxSpent = 587, taxCredited = 1500,
            taxes = listOf("VAT 15%" to 22500L),
            methods = listOf("Mobile money" to 40000L, "Cash" to 10500L),
            spending = listOf("Rent" to 30000L, "Other" to 4500L),
            invoices = 2,
        )
        // Items are counted net of VAT: 100000 + 50000. Spent is e1 and e2, 30000 + 4500, with e3
        // (February 29) and e4 (USD) left out, and the voided debit note adds nothing.
        assertEquals(expected, report)
        // 161000 is the 172500 invoiced less the 11500 credited.
        assertEquals(161000L, report.earned)
        // cash is the 50500 received less the 34500 spent.
        assertEquals(16000L, report.cash)
    }

    @Test
    fun `statement opens with the balance before the span and orders same-day moves by creation`() {
        // Kofi owed 13000 before March: 23000 less R-2's 10000. On the 19th, WT-1 (created at 1)
        // comes before R-3 (created at 2). The voided DN-1 and R-5 and the unlinked R-4 do not
        // appear.
        val expected = Statement(
            13000,
            listOf(
                Entry(day(3, 12), "Invoice", "INV-3", 57500, 0, 70500),
                Entry(day(3, 19), "Tax withheld", "WT-1", 0, 1000, 69500),
                Entry(day(3, 19), "Payment, cash", "R-3", 0, 7500, 62000),
            ),
            62000,
        )
        assertEquals(expected, statement(ledger, "c2", "GHS", march))
    }

    @Test
    fun `standing splits the span's invoices into paid, waiting and overdue`() {
        // Paid is 40000 + 7500 on March's invoices, waiting is invoice 1's 63500, and overdue is
        // invoice 3's 49000; February's invoice 2 falls outside the span.
        assertEquals(Standing(47500, 63500, 49000), standing(ledger, "GHS", march))
    }
}
