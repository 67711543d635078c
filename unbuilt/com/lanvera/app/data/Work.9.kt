package com.lanvera.app.data

import com.lanvera.app.domain.AdjustKind
import com.lanvera.app.domain.t

import kotlinx.coroutines.flow.Flow

class Work(
    internal val r: Repository,
    internal val db: AppDatabase,
    private val orders: Flow<List<Order>>,
) {
    suspend fun credit(id: String): Adjustment? = r.write {
        val o = needOrder(id)
        r.needCorrect(o.orgId)
        if (!o.live) throw RuleException(t("Only a confirmed return can be credited."))
        val doc = o.sourceId?.let { r.document(it) }
            ?: throw RuleException(t("This return is not linked to an invoice."))
        // Refuse when a credit note that is not voided already exists.
        o.adjustmentId?.let { adjustmentId -> r.adjustment(adjustmentId)?.takeIf { !it.voided } }
            ?.let { throw RuleException(t("This return already has a credit note.")) }
        // Capped by the invoice's stateOf value, e.g. total 120 with 80 reported credits 80.
        val amount = minOf(o.total, r.stateOf(doc).first)
        // Nothing is written and the return stays unlinked when the cap is zero or below.
        if (amount <= 0) return@write null
        // Dated no earlier than the return or the invoice issue date.
        val adj = r.adjust(
            doc.id,
            AdjustKind.CREDIT,
            amount,
            t("Goods returned, {0}: {1}", o.number, o.reason).take(300),
            maxOf(o.madeOn, doc.issueDate),
        )
        // The stored link makes a repeat call fail until this credit note is voided.
        db.orders().upsert(
            listOf(o.copy(adjustmentId = adj.id, updatedAt = r.now(), dirty = true)),
        )
        adj
    }
}
