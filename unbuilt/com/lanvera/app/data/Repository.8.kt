package com.lanvera.app.data

import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.Method
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.Numbering
import com.lanvera.app.domain.t
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow

class Repository(
    private val db: AppDatabase,
    private val now: () -> Long,
) {

    val clients: Flow<List<Client>> = db.clients().all()

    val notices: Flow<List<Notice>> = db.notices().all()

    // ---- the document itself ----

    /** Start a fresh copy of a document, with the link back to where it came from. */
    private suspend fun draftFrom(d: Document, type: DocType, id: String, date: LocalDate, stamp: Long): Document =
        d.copy(
            // Identity. Fresh id, starts open for changes.
            id = id,
            number = null,
            type = type,
            status = DocStatus.DRAFT,

            providerPublicToken = null,
            providerDocumentUrl = null,

            // Dates. The terms of the *new* document, not of the one copied.
            issueDate = date,
            dueDate = date.plusDays(
                (d.clientId?.let { db.clients().byIds(listOf(it)).firstOrNull()?.dueDays }
                    ?: businessOf(d.orgId).dueDays).toLong(),
            ),

            // Only a proforma copied into a quote stays a proforma.
            proforma = d.proforma && type == DocType.QUOTE,
            payments = "",
            quoteId = d.id,

            // Provenance.
            createdBy = actor,
            approvedBy = null,
            createdAt = stamp,
            updatedAt = stamp,

            // Sync state.
            dirty = true,
        )

    // ---- payments ----

    suspend fun payment(id: String): Payment? = db.payments().byIds(listOf(id)).firstOrNull()

    suspend fun recordPayment(
        documentId: String,
        amount: Long,
        method: Method,
        reference: String,
        notes: String,
        paidOn: LocalDate,
    ): Payment = write {
        // Throws if no document has this id.
        val d = db.documents().byIds(listOf(documentId)).first()
        needBank(d.orgId)
        // Zero and negative amounts are both rejected.
        if (amount <= 0L) {
            throw RuleException(t("Enter an amount above zero."))
        }
        val b = businessOf(d.orgId)
        // The balance is worked out from the document as loaded: a total of 10000 with 4000
        // already paid and 6000 recorded now gives a balance of 0.
        savePayment(
            Payment(
                id = newId(),
                orgId = b.id,
                invoiceNumber = "",
                documentId = d.id,
                clientId = d.clientId,
                clientSnapshot = d.clientSnapshot,
                businessSnapshot = b.snapshot(),
                invoiceTotal = d.total,
                balanceAfter = d.total - d.amountPaid - amount,
                amount = amount,
                currency = d.currency,
                method = method,
                reference = reference.trim(),
                notes = notes.trim(),
                paidOn = paidOn,
            ),
            b,
        )
    }

    /** A receipt for money that belongs to no document. */
    suspend fun standaloneReceipt(
        client: Client,
        description: String,
        amount: Long,
        currency: String,
        method: Method,
        reference: String,
        notes: String,
        paidOn: LocalDate,
    ): Payment = write {
        needBank(client.orgId)
        if (description.isBlank()) {
            throw RuleException(t("Say what the payment was for."))
        }
        if (amount <= 0L) {
            throw RuleException(t("Enter an amount above zero."))
        }
        val b = businessOf(client.orgId)
        // With no document linked, the client and its snapshot come straight from the client
        // passed in.
        savePayment(
            Payment(
                id = newId(),
                orgId = b.id,
                invoiceNumber = "",
                documentId = null,
                clientId = client.id,
                clientSnapshot = client.snapshot(),
                businessSnapshot = b.snapshot(),
                description = description.trim(),
                amount = amount,
                currency = currency,
                method = method,
                reference = reference.trim(),
                notes = notes.trim(),
                paidOn = paidOn,
            ),
            b,
        )
    }

    /** Numbers and stores a payment, marks its document paid once nothing is owed, and logs it. */
    private suspend fun savePayment(p: Payment, b: Business): Payment {
        // The count given is the business's payments still marked dirty.
        needRoom(
            b.id,
            "receipts",
            db.payments().dirty(b.id).size,
            t("Your plan has no more receipts this month."),
        )
        // Payments from documents and standalone receipts share one receipt series per business.
        // The number is chosen before this payment is stored, so its own number is not among the
        // existing ones.
        val number = Numbering.next(
            b.receiptPrefix,
            series(b.id),
            db.payments().numbers(b.id),
            b.numberDigits,
            b.numberStart,
        )
        val kept = p.copy(
            invoiceNumber = number,
            createdAt = now(),
            updatedAt = now(),
            createdBy = actor,
            dirty = true,
        )
        db.payments().upsert(listOf(kept))
        // Only an exact zero balance counts as paid; a payment larger than what was owed leaves a
        // negative balance and raises no paid notice. Standalone receipts never get here because
        // they have no document.
        if (kept.documentId != null && kept.balanceAfter == 0L) {
            // Settles the document's earlier notices first, matched by the same "document/<id>"
            // target that the new paid notice uses.
            db.notices().settle("document/${kept.documentId}")
            // The id is built from the payment id, so there is one paid notice per payment. It is
            // stored already seen.
            db.notices().add(
                listOf(
                    Notice(
                        id = "PAID|${kept.id}",
                        orgId = b.id,
                        kind = NoticeKind.PAID,
                        headline = kept.clientSnapshot.name,
                        referenceNumber = kept.invoiceNumber,
                        amount = kept.invoiceTotal,
                        currency = kept.currency,
                        target = "document/${kept.documentId}",
                        seenAt = now(),
                        active = true,
                        dirty = true,
                    ),
                ),
            )
        }
        log(b.id, "PAYMENT", kept.id, t("Recorded {0} from {1} ({2})", Money.format(kept.amount, kept.currency), kept.clientSnapshot.name, number))
        return kept
    }
}
