package com.lanvera.app.data

import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.Numbering
import com.lanvera.app.domain.t

class Repository(
    val db: AppDatabase,
    val prefs: Prefs,
    val work: Work,
    internal val now: () -> Long = { System.currentTimeMillis() },
) {
    /* ── Invoices ──────────────────────────────────────────────────────────── */

    /** Issues it. From this moment the number, the parties and the terms can no longer change. */
    suspend fun issue(id: String): Document = write {
        val doc = needDocument(id)
        needSell(doc.orgId)
        val what = doc.title.lowercase()
        if (doc.status != DocStatus.DRAFT) throw RuleException(t("This {0} has already been issued.", what))
        // A set client id that matches no stored client is rejected by the same message as a
        // missing one.
        val client = if (doc.clientId == null) null else db.clients().byIds(listOf(doc.clientId)).firstOrNull()
            ?: throw RuleException(t("Choose a client first."))
        if (client == null) throw RuleException(t("Choose a client first."))
        if (doc.items.isEmpty()) throw RuleException(t("Add at least one item first."))
        if (doc.dueDate < doc.issueDate) throw RuleException(t("The due date is before the issue date."))
        if (doc.type == DocType.INVOICE) {
            // Counts only issued invoices still marked dirty, meaning not yet synced, plus none of
            // the drafts.
            val already = db.documents().dirty(doc.orgId).count { it.type == DocType.INVOICE && it.status != DocStatus.DRAFT }
            needRoom(doc.orgId, "invoices", already, t("Your plan has no more invoices this month."))
        }

        val business = businessOf(doc.orgId)
        if (doc.type == DocType.INVOICE && doc.currency != business.currency) {
            val plan = prefs.planOf(business.id)
            // With no plan stored for the business, foreign-currency invoices are allowed.
            if (plan != null && !plan.may("currencies")) {
                throw RuleException(t("Your plan does not include invoices in other currencies."))
            }
        }

        val prefix = if (doc.type == DocType.INVOICE) business.invoicePrefix else business.quotePrefix
        // Numbers are drawn from existing numbers of the same type, so invoices and quotes form
        // separate series.
        val number = Numbering.next(prefix, series(business.id), db.documents().numbers(business.id, doc.type), business.numberDigits, business.numberStart)
        val issued = doc.withTotals().copy(
            status = DocStatus.ISSUED,
            number = number,
            clientSnapshot = client.snapshot(),
            businessSnapshot = business.snapshot(),
            rateMicro = if (doc.currency != business.currency) doc.rateMicro else null,
            updatedAt = now(),
            dirty = true,
        )
        db.documents().upsert(listOf(issued))
        if (issued.type == DocType.INVOICE) work.sold(issued)
        log(doc.orgId, doc.type.name, doc.id, t("Issued {0} {1} to {2} for {3}", what, number, client.name, Money.format(issued.total, doc.currency)))
        issued
    }

    suspend fun markSent(id: String) = write {
        // Missing documents or users without selling rights are ignored silently; drafts are never
        // stamped as sent.
        val doc = document(id) ?: return@write
        if (!prefs.cloud.value.role(doc.orgId).canSell) return@write
        if (doc.status != DocStatus.DRAFT) db.documents().upsert(listOf(doc.copy(sentAt = now(), updatedAt = now(), dirty = true)))
    }

}
