/*
 * Builds the localized plain-text mail bodies that go with invoices, quotes, adjustments, delivery
 * notes, orders, statements, links, reminders and receipts. Each function joins fragments passed
 * through t with numbered placeholders. Amounts are formatted by Money.format in the record's
 * currency and dates by pretty. Every body opens with hello's greeting and ends with the business
 * name. Conditional fragments depend on the balance, overdue state or payment link, so the wording
 * changes with the amounts given.
 */
package com.lanvera.app.share

import com.lanvera.app.data.Adjustment
import com.lanvera.app.data.Business
import com.lanvera.app.data.BusinessSnapshot
import com.lanvera.app.data.Client
import com.lanvera.app.data.ClientSnapshot
import com.lanvera.app.data.Document
import com.lanvera.app.data.Order
import com.lanvera.app.data.Payment
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.pretty

/** Mail bodies that go with the documents sent to clients. */
object Messages {

    /** Greets the contact person, or the client by name when there is none. */
    private fun hello(c: ClientSnapshot): String {
        // A contact made only of spaces counts as blank, so the client's name is used instead.
        val who = if (c.contactPerson.isBlank()) c.name else c.contactPerson
        return t("Hello {0},", who)
    }

    fun document(d: Document, balance: Long): String {
        // Missing snapshots fall back to default-constructed ones, so the greeting and signature
        // are still built.
        val c = d.clientSnapshot ?: ClientSnapshot()
        val b = d.businessSnapshot ?: BusinessSnapshot()
        // Any type other than INVOICE gets the quote wording. For an invoice with balance 500 the
        // sentence ends ", due on <date>."; with balance 0 or less it ends ". It has been paid in
        // full."
        return if (d.type == DocType.INVOICE)
            t("{0}\n\nPlease find attached invoice {1} for {2}", hello(c), d.number, Money.format(d.total, d.currency)) +
                (if (balance > 0) t(", due on {0}.", pretty(d.dueDate)) else t(". It has been paid in full.")) +
                t("\n\nThank you,\n{0}", b.name)
        else
            t("{0}\n\nPlease find attached quote {1} for {2}, valid until {3}.\n\nThank you,\n{4}",
                hello(c), d.number, Money.format(d.total, d.currency), pretty(d.dueDate), b.name)
    }

    /**
     * The adjustment's snapshots are used directly, with no fallback, and its kind label is
     * lowercased to fit mid-sentence.
     */
    fun adjustment(a: Adjustment): String =
        t("{0}\n\nPlease find attached {1} {2} for {3}, on invoice {4}.\n\nThank you,\n{5}",
            hello(a.clientSnapshot), a.kind.label.lowercase(), a.number, Money.format(a.amount, a.currency),
            a.invoiceNumber, a.businessSnapshot.name)

    /**
     * The document's own number is quoted as the invoice number. With no business snapshot the
     * signature line is empty.
     */
    fun delivery(d: Document): String {
        val c = d.clientSnapshot ?: ClientSnapshot()
        return t("{0}\n\nPlease find attached the delivery note for invoice {1}.\n\nThank you,\n{2}",
            hello(c), d.number, d.businessSnapshot?.name ?: "")
    }

    fun order(o: Order): String {
        val c = o.partySnapshot ?: ClientSnapshot()
        return t("{0}\n\nPlease find attached {1} {2} for {3}.\n\nThank you,\n{4}",
            hello(c), o.kind.label.lowercase(), o.number, Money.format(o.total, o.currency), o.businessSnapshot?.name ?: "")
    }

    /**
     * A balance of zero or less leaves out the balance sentence altogether.
     */
    fun statement(c: Client, b: Business, balance: Long, currency: String): String =
        t("{0}\n\nPlease find attached your statement of account.", hello(c.snapshot())) +
            (if (balance > 0) t(" The balance due is {0}.", Money.format(balance, currency)) else "") +
            t("\n\nThank you,\n{0}", b.name)

    /**
     * The open link is always included. The payment section appears only when pay is non-empty.
     */
    fun link(subject: String, client: ClientSnapshot, business: String, open: String, pay: String): String =
        t("{0}\n\nYou can open {1} here:\n{2}", hello(client), subject, open) +
            (if (pay.isEmpty()) "" else t("\n\nTo pay online:\n{0}", pay)) +
            t("\n\nThank you,\n{0}", business)

    /**
     * The amount quoted is the balance passed in, not the invoice total. overdue only switches the
     * tense of the due-date phrase.
     */
    fun reminder(d: Document, balance: Long, overdue: Boolean): String {
        val c = d.clientSnapshot ?: ClientSnapshot()
        val b = d.businessSnapshot ?: BusinessSnapshot()
        return t("{0}\n\nThis is a friendly reminder that {1} on invoice {2} ", hello(c), Money.format(balance, d.currency), d.number) +
            (if (overdue) t("was due on {0}", pretty(d.dueDate)) else t("is due on {0}", pretty(d.dueDate))) +
            t(". A copy is attached.\n\nIf you have already paid, please ignore this message.\n\nThank you,\n{0}", b.name)
    }

    /**
     * The remaining-balance sentence appears only when the payment is tied to a document and
     * balanceAfter is above 0. The body ends with just the business name, since it already opens
     * with thanks.
     */
    fun receipt(p: Payment): String =
        t("{0}\n\nThank you for your payment of {1}. Receipt {2} is attached.",
            hello(p.clientSnapshot), Money.format(p.amount, p.currency), p.number) +
            (if (p.documentId != null && p.balanceAfter > 0)
                t(" The balance on invoice {0} is {1}.", p.invoiceNumber, Money.format(p.balanceAfter, p.currency)) else "") +
            "\n\n" + p.businessSnapshot.name
}
