/*
 * Turns saved records into PrintDoc page recipes: invoices and quotes, receipts, orders, delivery
 * notes, adjustments and account statements. Each builder picks a stamp from status and balances,
 * then gathers header facts, total lines and note blocks. Amounts go through Money.format in the
 * record's own currency, and labels go through t. Snapshots stored with a record win over the live
 * Business or Client passed in. printDelivery reuses printDocument and then overwrites the
 * money-related fields.
 */
package com.lanvera.app.pdf

import com.lanvera.app.data.Adjustment
import com.lanvera.app.data.Business
import com.lanvera.app.data.Client
import com.lanvera.app.data.ClientSnapshot
import com.lanvera.app.data.Document
import com.lanvera.app.data.Order
import com.lanvera.app.data.Payment
import com.lanvera.app.data.less
import com.lanvera.app.domain.AdjustKind
import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.Formats
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.OrderKind
import com.lanvera.app.domain.OrderStatus
import com.lanvera.app.domain.Span
import com.lanvera.app.domain.Statement
import com.lanvera.app.domain.t
import java.time.LocalDate
import kotlin.math.abs

/**
 * Converts one saved record into a [PrintDoc] recipe — plain words and numbers,
 * nothing more.
 *
 * Every label the reader sees comes through [t].
 */

/** A date as it reads on a page. */
fun LocalDate.pretty() = Formats.date.write(this)

/** The same, called as a function: `pretty(date)`. */
@JvmName("prettyDate")
fun pretty(date: LocalDate): String = date.pretty()

/**
 * Here paid is the amount already received and fixes are the adjustments against this document;
 * both shape the stamp, the balance lines and the headline.
 */
fun printDocument(
    d: Document, business: Business, client: Client?, paid: Long, fixes: List<Adjustment> = emptyList(),
): PrintDoc {
    val totals = d.totals()
    val creditInvoice = d.type == DocType.INVOICE
    // The snapshot taken with the document, or the live business record when there is none.
    val print = d.businessSnapshot ?: business.snapshot()
    // For example, total 10000, fixes.less() 2000 and paid 3000 give afterCredits 8000 and owed
    // 5000; owed goes negative when more was paid than is due.
    val afterCredits = d.total - fixes.less()
    val owed = afterCredits - paid
    fun m(v: Long) = Money.format(v, d.currency)

    // Branch order matters: DRAFT and VOID win over any payment state. CREDITED needs a positive
    // total that credits brought to exactly zero with nothing paid. For example, total 5000,
    // credits 5000, paid 0 gives CREDITED, even though owed 0 would also match PAID.
    val stamp = when {
        d.status == DocStatus.DRAFT -> t("DRAFT")
        d.status == DocStatus.VOID -> t("VOID")
        creditInvoice && afterCredits == 0L && d.total > 0L && paid == 0L -> t("CREDITED")
        creditInvoice && owed <= 0L -> t("PAID")
        d.status == DocStatus.ACCEPTED -> t("ACCEPTED")
        // Any other status carries no stamp.
        else -> ""
    }

    // Falls back from the stored snapshot to the live client, then to a placeholder, so the page
    // always has a party block.
    val party = d.clientSnapshot ?: client?.snapshot() ?: ClientSnapshot(t("Client not chosen"))

    // listOfNotNull drops the PO line when blank. The exchange-rate line appears only when a rate
    // exists and the document currency differs from the business currency.
    val header = listOfNotNull(
        t("Issued") to d.issueDate.pretty(),
        (if (d.type == DocType.INVOICE) t("Due") else t("Valid until")) to d.dueDate.pretty(),
        d.poNumber?.takeIf { it.isNotBlank() }?.let { t("PO number") to it },
        d.rateMicro?.takeIf { d.currency != business.currency }?.let {
            t("Exchange rate") to "1 ${d.currency} = ${Money.rate(it)} ${business.currency}"
        },
    )
    // Line order is fixed. Subtotal and discount come first, then exclusive taxes, then delivery
    // and fee. Inclusive taxes follow as "Includes" lines because they are already inside the
    // amounts, and then the Total line.
    val totalLines = buildList {
        add(TotalLine(t("Subtotal"), m(totals.subtotal)))
        if (totals.discount > 0L)
            add(TotalLine(
                if (d.discountBp > 0) t("Discount {0}%", Money.percent(d.discountBp)) else t("Discount"),
                "-${m(totals.discount)}"))
        if (!totals.inclusive) totals.taxes.forEach { x ->
            val rate = Money.percent(x.tax.rateBp) + "%"
            add(TotalLine(x.tax.name + " $rate", m(x.amount)))
        }
        if (totals.shipping > 0L) add(TotalLine(t("Delivery"), m(totals.shipping)))
        if (totals.fee > 0L) add(TotalLine(d.feeName.orEmpty().ifBlank { t("Extra charge") }, m(totals.fee)))
        if (totals.inclusive) totals.taxes.forEach { x ->
            add(TotalLine(t("Includes {0}", x.tax.name + " " + Money.percent(x.tax.rateBp) + "%"), m(x.amount)))
        }
        add(TotalLine(t("Total"), m(totals.total), strong = true))
        // Sums non-voided adjustments per kind in AdjustKind declaration order, skipping REFUND
        // and any kind whose sum is zero. DEBIT prints without the minus sign because it adds to
        // the amount.
        AdjustKind.entries.filter { it != AdjustKind.REFUND }.forEach { k ->
            val sum = fixes.filter { !it.voided && it.kind == k }.sumOf { it.amount }
            if (sum > 0L) add(TotalLine(k.label, (if (k == AdjustKind.DEBIT) "" else "-") + m(sum)))
        }
        // The balance block shows only for invoices where something was paid or credits moved the
        // total. A negative owed prints as Overpaid with its absolute value; for example,
        // afterCredits 8000 and paid 9000 print Overpaid 1000.
        if (creditInvoice && (paid > 0L || afterCredits != d.total)) {
            if (paid > 0L) add(TotalLine(t("Paid"), "-${m(paid)}"))
            add(TotalLine(if (owed < 0L) t("Overpaid") else t("Balance due"), m(abs(owed)), strong = true))
        }
    }
    val notes = listOfNotNull(
        // Payment instructions only while something is still owed.
        (t("How to pay") to print.paymentDetails).takeIf {
            creditInvoice && print.paymentDetails.isNotBlank()
                && d.status != DocStatus.VOID && (d.status == DocStatus.DRAFT || owed > 0L)
        },
        // Only worth a line when the goods actually move somewhere else.
        (d.clientSnapshot ?: client?.snapshot())?.let { c ->
            c.shippingAddress.takeIf { it.isNotBlank() && it != c.address }?.let { t("Delivery address") to it }
        },
        d.notes?.takeIf { it.isNotBlank() }?.let { t("Notes") to it },
        d.terms?.takeIf { it.isNotBlank() }?.let { t("Terms") to it },
    )
    // An unnumbered record reads "Draft". The invoice headline is clamped at zero, so an overpaid
    // invoice shows 0 due. Quotes and proformas show the full totals.total instead.
    return PrintDoc(
        title = d.title, number = d.number ?: t("Draft"),
        stamp = stamp, stampBad = d.status == DocStatus.VOID || d.status == DocStatus.DRAFT,
        business = print,
        clientHeading = if (creditInvoice || d.proforma) t("Bill to") else t("Prepared for"), client = party,
        facts = header, items = d.items, currency = d.currency, totals = totalLines,
        headline = ((if (creditInvoice) t("Amount due") else if (d.proforma) t("Total") else t("Quote total")) to
            m(if (creditInvoice) (afterCredits - paid).coerceAtLeast(0L) else totals.total)),
        blocks = notes, signLabel = t("Authorised signature"),
    )
}

/**
 * Builds the page only from fields and snapshots stored on the payment, with no live business or
 * client lookup.
 */
fun printReceipt(p: Payment): PrintDoc {
    fun m(v: Long) = Money.format(v, p.currency)

    // Voided wins over everything. Otherwise, any balance left on the invoice after this payment
    // gives PART PAID.
    val stmp = when { p.voided -> t("VOID"); p.balanceAfter > 0L -> t("PART PAID"); else -> t("PAID") }
    // "Paid before" is derived rather than stored: invoiceTotal 10000, balanceAfter 2500 and
    // amount 4000 give 10000 - 2500 - 4000 = 3500.
    return PrintDoc(
        title = t("Receipt"), number = p.number,
        stamp = stmp, stampBad = p.voided,
        business = p.businessSnapshot,
        clientHeading = t("Received from"), client = p.clientSnapshot,
        facts = listOfNotNull(
            t("Date") to p.paidOn.pretty(),
            t("Method") to p.method.label,
            p.reference?.takeIf { it.isNotBlank() }?.let { t("Reference") to it },
            p.receivedBy?.takeIf { it.isNotBlank() }?.let { t("Received by") to it },
        ),
        items = emptyList(), currency = p.currency,
        totals = when {
            // An on-account receipt has no invoice to compare against — just the sum.
            p.documentId == null -> listOf(TotalLine(t("Amount received"), m(p.amount), strong = true))
            else -> listOf(
                TotalLine(t("Invoice {0} total", p.invoiceNumber), m(p.invoiceTotal)),
                TotalLine(t("Paid before"), m(p.invoiceTotal - p.balanceAfter - p.amount)),
                TotalLine(t("Amount received"), m(p.amount), strong = true),
                TotalLine(t("Balance remaining"), m(p.balanceAfter)),
            )
        },
        headline = t("Amount received") to m(p.amount),
        // Blank notes stay off the page.
        blocks = listOfNotNull(
            t("Received for") to p.description,
            p.notes?.takeIf { it.isNotBlank() }?.let { t("Notes") to it },
        ),
        signLabel = t("Authorised signature"),
    )
}

/**
 * The order's stored partySnapshot wins over the party argument. When both are null, a placeholder
 * worded for sales or purchase stands in.
 */
fun printOrder(o: Order, business: Business, party: ClientSnapshot?): PrintDoc {
    val s = o.totals()
    val who = o.partySnapshot ?: party
    val title = o.kind.label
    fun m(v: Long) = Money.format(v, o.currency)
    // The source-number label depends on the kind. A sales order names a quote, a sales return
    // names an invoice, and both purchase kinds reuse the purchase-order label.
    val head = listOfNotNull(
        t("Date") to o.madeOn.pretty(),
        o.dueOn?.let { t("Expected") to it.pretty() },
        o.reference?.takeIf { it.isNotBlank() }?.let { t("Reference") to it },
        // The document this one was made from.
        o.sourceNumber?.takeIf { it.isNotBlank() }?.let {
            (when (o.kind) {
                OrderKind.SALES_ORDER -> t("Quote")
                OrderKind.SALES_RETURN -> t("Invoice")
                else -> OrderKind.PURCHASE_ORDER.label
            }) to it
        },
    )
    // Mirrors the invoice total lines, with exclusive taxes before delivery and inclusive ones
    // after, but has no fee line and no adjustments.
    val lines = buildList {
        add(TotalLine(t("Subtotal"), m(s.subtotal)))
        if (s.discount > 0L) add(TotalLine(
            if (o.discountBp > 0) t("Discount {0}%", Money.percent(o.discountBp)) else t("Discount"),
            "-${m(s.discount)}"))
        if (!s.inclusive) s.taxes.forEach { x ->
            val n = x.tax.name + " " + Money.percent(x.tax.rateBp) + "%"
            add(TotalLine(n, m(x.amount)))
        }
        if (s.shipping > 0L) add(TotalLine(t("Delivery"), m(s.shipping)))
        if (s.inclusive) s.taxes.forEach { x ->
            add(TotalLine(t("Includes {0}", x.tax.name + " " + Money.percent(x.tax.rateBp) + "%"), m(x.amount)))
        }
        add(TotalLine(t("Total"), m(s.total), strong = true))
    }
    // The order says where the goods go; an empty field must stay off the page.
    val notes = listOfNotNull(
        o.reason?.takeIf { it.isNotBlank() }?.let { t("Reason") to it },
        who?.shippingAddress?.takeIf { o.kind == OrderKind.SALES_ORDER && it.isNotBlank() && it != who.address }?.let { t("Delivery address") to it },
        o.notes?.takeIf { it.isNotBlank() }?.let { t("Notes") to it },
        o.terms?.takeIf { it.isNotBlank() }?.let { t("Terms") to it },
    )
    // Only DRAFT and VOID orders get a stamp, and stampBad is set for every order. The
    // delivery-address note applies only to sales orders whose shipping address differs from the
    // main one.
    return PrintDoc(
        title = title, number = o.number ?: t("Draft"),
        stamp = if (o.status == OrderStatus.DRAFT) t("DRAFT") else if (o.status == OrderStatus.VOID) t("VOID") else "",
        stampBad = true,
        business = o.businessSnapshot ?: business.snapshot(),
        clientHeading = when (o.kind) {
            // This when lists each OrderKind without an else branch, so adding a kind needs a
            // heading here before the code compiles.
            OrderKind.SALES_ORDER -> t("Ordered by"); OrderKind.PURCHASE_ORDER -> t("Supplier")
            OrderKind.SALES_RETURN -> t("Returned by"); OrderKind.PURCHASE_RETURN -> t("Returned to")
        },
        client = who ?: ClientSnapshot(
            if (o.kind.sales) t("Client not chosen") else t("Supplier not chosen")),
        facts = head, items = o.items, currency = o.currency, totals = lines,
        headline = (if (o.kind.back) t("Value of the goods") else t("Order total")) to m(s.total),
        blocks = notes, signLabel = t("Authorised signature"),
    )
}

/**
 * The paper that travels with the goods instead of the one that asks for money:
 * what left, for whom, when — plus room for a name and signature on receipt.
 */
fun printDelivery(d: Document, business: Business, client: Client?): PrintDoc {
    // Passes zero paid and no adjustments, so only the status-based stamps matter. The copy below
    // keeps the stamp only when stampBad is set, which leaves DRAFT or VOID and drops PAID or
    // ACCEPTED. A blank or missing shipping address falls back to the main address, the contact
    // person is cleared, and prices are hidden.
    val doc = printDocument(d, business, client, 0L)
    return doc.copy(
        title = t("Delivery note"),
        stamp = doc.stamp.takeIf { doc.stampBad }.orEmpty(),
        clientHeading = t("Deliver to"),
        // The shipping address, or the main one when none is set.
        client = doc.client.copy(shippingAddress = doc.client.shippingAddress?.ifBlank { doc.client.address }
            ?: doc.client.address, contactPerson = ""),
        facts = listOfNotNull(
            t("Date") to d.issueDate.pretty(),
            t("Invoice") to doc.number,
            d.poNumber?.takeIf { it.isNotBlank() }?.let { t("PO number") to it }),
        totals = emptyList(), headline = t("Items") to d.items.size.toString(),
        blocks = listOfNotNull(
            d.notes?.takeIf { it.isNotBlank() }?.let { t("Notes") to it },
            t("Received in good condition") to "\n" + listOf(t("Name"), t("Signature"), t("Date")).joinToString("   ") { "$it ${"_".repeat(14)}" }),
        prices = false,
    )
}

/**
 * Prints from the adjustment's own snapshots. The tax line appears only for a positive taxAmount,
 * and a refund is headed "Paid to" rather than "Issued to".
 */
fun printAdjustment(a: Adjustment): PrintDoc {
    fun m(v: Long) = Money.format(v, a.currency)
    return PrintDoc(
        title = a.kind.label, number = a.number,
        stamp = if (a.voided) t("VOID") else "", stampBad = a.voided,
        business = a.businessSnapshot,
        clientHeading = if (a.kind == AdjustKind.REFUND) t("Paid to") else t("Issued to"),
        client = a.clientSnapshot,
        facts = listOfNotNull(
            t("Date") to a.madeOn.pretty(),
            t("Invoice") to a.invoiceNumber,
            a.method?.let { t("Method") to it.label },
            a.reference?.takeIf { it.isNotBlank() }?.let { t("Reference") to it },
        ),
        items = emptyList(), currency = a.currency,
        totals = listOfNotNull(
            a.taxAmount.takeIf { it > 0L }?.let { TotalLine(t("Tax in this amount"), m(it)) },
            TotalLine(t("Amount"), m(a.amount), strong = true),
        ),
        headline = a.kind.label to m(a.amount), blocks = listOf(t("Reason") to a.reason),
        signLabel = t("Authorised signature"),
    )
}

/** A period as it reads on a page. */
fun Span.pretty(): String = when {
    // A span whose ends are the same day prints as a single date instead of "X to X".
    from != null && to != null -> if (from == to) from.pretty()
        else t("{0} to {1}", from.pretty(), to.pretty())
    // An open end prints as "From" or "Up to", and a span with neither end reads "All time".
    from != null -> t("From {0}", from.pretty())
    to != null -> t("Up to {0}", to.pretty())
    else -> t("All time")
}

/** The same, called as a function: `pretty(span)`. */
@JvmName("prettySpan")
fun pretty(span: Span): String = span.pretty()

/**
 * Unlike the other builders, this one always uses the live business and client snapshots and the
 * caller's today for the date fact.
 */
fun printStatement(
    s: Statement, business: Business, client: Client, currency: String, span: Span, today: LocalDate,
): PrintDoc {
    // Totals use the full currency format, while the grid cells use Money.format with false.
    fun m(v: Long) = Money.format(v, currency)
    // Empty cell where an entry has nothing in that column.
    fun n(v: Long) = if (v == 0L) "" else Money.format(v, currency, false)
    // Settled amounts show negated as reductions. A negative closing balance reads "In credit"
    // with its absolute value; for example, closing -1500 prints In credit 1500. Payment
    // instructions appear only when the closing balance is positive and details exist. The grid
    // starts with an opening-balance row, then one row per entry carrying its running balance, and
    // its six column shares sum to 1.0.
    return PrintDoc(
        title = t("Statement"), number = span.pretty(), stamp = "", stampBad = false,
        business = business.snapshot(), clientHeading = t("Account of"), client = client.snapshot(),
        facts = listOf(
            t("Date") to today.pretty(),
            t("Period") to span.pretty(),
            t("Currency") to currency,
        ),
        items = emptyList(), currency = currency,
        totals = listOf(
            TotalLine(t("Opening balance"), m(s.opening)),
            TotalLine(t("Charges"), m(s.charged)),
            TotalLine(t("Payments and credits"), m(-s.settled)),
            TotalLine(if (s.closing < 0L) t("In credit") else t("Balance due"),
                m(abs(s.closing)), strong = true),
        ),
        headline = (if (s.closing < 0L) t("In credit") else t("Balance due"))
            to m(abs(s.closing)),
        blocks = listOfNotNull((t("How to pay") to business.paymentDetails)
            .takeIf { business.paymentDetails.isNotBlank() && s.closing > 0L }),
        signLabel = t("Authorised signature"),
        sheets = listOf(Grid("",
            heads = listOf(t("Date"), t("Details"), t("Number"), t("Charge"), t("Paid"), t("Balance")),
            shares = listOf(0.15f, 0.22f, 0.18f, 0.15f, 0.15f, 0.15f), right = 3,
            rows = listOf(listOf("", t("Opening balance"), "", "", "",
                Money.format(s.opening, currency, false))) + s.entries.map { e ->
                listOf(e.date.pretty(), e.what, e.number,
                    n(e.charge),
                    n(e.settled),
                    Money.format(e.balance, currency, false))
            })),
    )
}
