package com.lanvera.app.data

import com.lanvera.app.domain.AdjustKind
import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.Method
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.Numbering
import com.lanvera.app.domain.t
import java.time.LocalDate

class Repository(val db: AppDatabase, internal val now: () -> Long, internal val actor: String) {

    // ===== Adjustments — credits, debits, and refunds ==========================
    // A credit and a refund remove nothing: each is a new, numbered document,
    // and every payment stays as it was.

    suspend fun adjust(
        documentId: String, kind: AdjustKind, amount: Long, why: String,
        madeOn: LocalDate, method: Method? = null, reference: String = "",
    ): Adjustment = write {
        val d = needDocument(documentId)
        needCorrect(d.orgId)

        if (d.type != DocType.INVOICE || d.status != DocStatus.ISSUED)
            throw RuleException(t("Only an issued invoice can be corrected."))
        if (amount <= 0) throw RuleException(t("Enter an amount above zero."))
        val reason = reason(why)

        // These figures come from before this adjustment, so the caps below use the prior state.
        val (due, paid) = stateOf(d)

        // Credits and withholdings are capped by what is due, refunds by what was paid.
        if (kind == AdjustKind.CREDIT || kind == AdjustKind.WITHHELD) {
            // Debits have no cap.
            if (amount > due)
                throw RuleException(t("That is more than the invoice is worth, {0}.", Money.format(due, d.currency)))
        }
        if (kind == AdjustKind.REFUND) {
            if (amount > paid)
                throw RuleException(t("That is more than the client has paid, {0}.", Money.format(paid, d.currency)))
        }

        val b = businessOf(d.orgId)
        val series = Numbering.next(kind.prefix, series(b.id),
            db.adjustments().numbers(b.id, kind), b.numberDigits)

        // Pro-rate the tax that rides inside `amount`.
        val tax = if (kind == AdjustKind.CREDIT || kind == AdjustKind.DEBIT) {
            // Tax is pro-rated by the invoice's tax share and capped at the amount. For example,
            // 500 against a total of 1000 carrying 200 tax gives 100. A zero total gives 0, so
            // nothing divides by zero. Refunds and withholdings carry no tax.
            if (d.total > 0) Money.mulDiv(amount, d.taxTotal, d.total).coerceAtMost(amount) else 0L
        } else 0L

        // The method is kept only for refunds and dropped for other kinds.
        val adj = Adjustment(
            id = newId(), orgId = d.orgId, kind = kind, number = series,
            documentId = d.id, clientId = d.clientId!!, clientSnapshot = d.clientSnapshot!!,
            businessSnapshot = b.snapshot(), currency = d.currency,
            againstNumber = d.number!!, amount = amount, taxPortion = tax,
            date = madeOn, reason = reason,
            method = if (kind == AdjustKind.REFUND) method else null,
            reference = reference.trim(),
            actor = actor, createdAt = now(), updatedAt = now(), dirty = true,
        )
        db.adjustments().upsert(listOf(adj))

        // Once nothing is left due, settle the document's notices.
        val (newDue, newPaid) = stateOf(d)
        // The state is read again after the write, so this adjustment counts. Notices settle once
        // what is due no longer exceeds what is paid.
        if (newDue <= newPaid) db.notices().settle("document/${d.id}")

        log(d.orgId, "ADJUSTMENT", adj.id, t("{0} {1} on {2} for {3}: {4}",
            kind.label, series, d.number, Money.format(amount, d.currency), reason))
        adj
    }

    suspend fun voidAdjustment(id: String, why: String) = write {
        val a = adjustment(id) ?: throw RuleException(t("This record no longer exists."))
        needManage(a.orgId)
        val reason = reason(why)
        // Voiding twice changes nothing. The first reason and log entry stand.
        if (!a.voided) {
            db.adjustments().upsert(listOf(a.copy(
                voided = true, voidReason = reason,
                updatedAt = now(), dirty = true,
            )))
            log(a.orgId, "ADJUSTMENT", id, t("Voided {0}: {1}", a.number, reason))
        }
    }

    // ===== Expenses ============================================================

    suspend fun expense(id: String): Expense? = db.expenses().byIds(listOf(id)).firstOrNull()

}
