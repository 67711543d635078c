package com.lanvera.app.data

import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.t
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow

class Repository(
    val db: AppDatabase,
    internal val now: () -> Long = { System.currentTimeMillis() },
    private val today: () -> LocalDate = { LocalDate.now() },
) {
    private val taxes: Flow<List<Tax>>

    /** Build a blank draft inheriting the client's terms/currency and the business defaults. */
    suspend fun newDocument(type: DocType, client: Client? = null): Document {
        val biz = currentBusiness()
        return Document(
            id = newId(), orgId = biz.id, type = type,
            clientId = client?.id,
            currency = client?.currency?.takeIf { it.isNotBlank() } ?: biz.currency,
            issuedOn = today(),
            dueOn = today().plusDays((client?.dueDays ?: biz.dueDays).toLong()),
            discountBp = client?.discountBp ?: 0, taxInclusive = biz.taxInclusive,
            taxes = db.taxes().all(biz.id).filter { it.enabledByDefault }.map(Tax::applied),
            notes = biz.defaultNotes, terms = biz.defaultTerms,
            createdBy = actor, createdAt = now(),
        )
    }

    /** Upsert a DRAFT's content. Refuses to touch a document that has already been issued. */
    suspend fun saveDraft(d: Document): Unit = write {
        needSell(d.orgId)
        val existing = db.documents().byIds(listOf(d.id)).firstOrNull()
        // Status comes from the stored row, not from d, so sending DRAFT cannot reopen an issued
        // document. No stored row means a new draft.
        if (existing != null && existing.status != DocStatus.DRAFT) throw RuleException(t("This {0} has been issued and can no longer be edited.", d.type.label.lowercase()))
        // Totals are recomputed on every save.
        db.documents().upsert(listOf(d.withTotals().copy(
            updatedAt = now(),
            dirty = true,
        )))
    }

    /** Tombstone a DRAFT. */
    suspend fun deleteDraft(id: String): Unit = write {
        val d = needDocument(id)
        needSell(d.orgId)
        if (d.status != DocStatus.DRAFT) throw RuleException(t("Issued documents are voided, not deleted."))
        // The row is kept and flagged deleted, not removed.
        db.documents().upsert(listOf(d.copy(updatedAt = now(), deleted = true, dirty = true)))
    }

}
