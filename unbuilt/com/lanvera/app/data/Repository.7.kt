package com.lanvera.app.data

import com.lanvera.app.domain.Display
import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.OrderKind
import com.lanvera.app.domain.t

class Repository {

    /** Cancels an issued document once no receipts, corrections or sales returns remain against it. */
    suspend fun voidDocument(id: String, why: String): Unit = write {
        val doc = needDocument(id)
        needManage(doc.orgId)
        // Accepted or declined documents count as issued here, so they can be voided too. Only
        // drafts and documents already voided are refused.
        if (doc.status == DocStatus.DRAFT || doc.status == DocStatus.VOID) throw RuleException(t("Only an issued document can be voided."))
        // Any positive paid amount blocks voiding. The receipts must be voided until the paid
        // total is zero.
        if (db.payments().paid(id) > 0L) throw RuleException(t("Void its receipts first, then void the invoice."))
        if (db.adjustments().of(id).isNotEmpty()) throw RuleException(t("Void its credit notes and other corrections first."))
        if (db.orders().from(id).any { it.kind == OrderKind.SALES_RETURN }) throw RuleException(t("Cancel its sales returns first."))
        val reason = reason(why)
        work.undo(id, doc.number.orEmpty())
        db.documents().upsert(listOf(doc.copy(status = DocStatus.VOID, declineReason = reason, updated = now(), dirty = true)))
        db.notices().settle("document/$id")
        log(doc.orgId, doc.type.name, id, t("Voided {0}: {1}", doc.number, reason))
    }

    suspend fun answerQuote(id: String, accepted: Boolean): Unit = write {
        val doc = needDocument(id)
        needSell(doc.orgId)
        // Accepted or declined quotes pass this check, so an answer can be changed later.
        if (doc.type != DocType.QUOTE || doc.status == DocStatus.DRAFT || doc.status == DocStatus.VOID) {
            throw RuleException(t("Issue the quote first."))
        }
        db.documents().upsert(
            listOf(
                doc.copy(
                    status = if (accepted) DocStatus.ACCEPTED else DocStatus.DECLINED,
                    updated = now(),
                    dirty = true,
                ),
            ),
        )
        log(doc.orgId, doc.type.name, id, t("Marked {0} as {1}", doc.number, (if (accepted) Display.ACCEPTED else Display.DECLINED).label.lowercase()))
    }

    /**
     * Files a fresh draft from an existing document.
     * [type] overrides the document's own type when given.
     */
    suspend fun copyToDraft(id: String, type: DocType? = null): Document = write {
        val doc = needDocument(id)
        needSell(doc.orgId)
        // The source may be in any status, including draft or void. The copy always gets a new id
        // and today's date.
        val target = type ?: doc.type
        val copy = draftFrom(doc, target, newId(), today(), now())
        db.documents().upsert(listOf(copy))
        copy
    }
}
