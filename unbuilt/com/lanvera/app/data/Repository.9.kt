package com.lanvera.app.data

import com.lanvera.app.domain.t

class Repository(
    val db: AppDatabase,
) {

    // ---------------- Payments ----------------

    suspend fun voidPayment(id: String, why: String): Unit = write {
        val p = payment(id) ?: throw RuleException(t("This receipt no longer exists."))
        needManage(p.orgId)
        val reason = reason(why)
        // A receipt with no document skips the refund check.
        val doc = p.documentId?.let { document(it) }
        if (doc != null) {
            // A receipt whose money was partly refunded cannot be voided until
            // the refund is voided.
            val (_, paid) = stateOf(doc)
            // If the document's net paid total is below this receipt's amount (say 60 paid against
            // a 100 receipt after a 40 refund), voiding it would take the total below zero.
            if (paid < p.amount) {
                throw RuleException(t("Part of this money was refunded. Void the refund first."))
            }
        }
        // The row is kept and flagged as voided, not deleted.
        db.payments().upsert(
            listOf(p.copy(voided = true, voidedReason = reason, updatedAt = now(), dirty = true)),
        )
        log(p.orgId, "PAYMENT", id, t("Voided receipt {0}: {1}", p.number, reason))
    }

    suspend fun adjustment(id: String): Adjustment? = db.adjustments().byIds(listOf(id)).firstOrNull()
}
