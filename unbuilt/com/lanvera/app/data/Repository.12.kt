package com.lanvera.app.data

import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.nextOccurrence
import java.util.UUID
import kotlinx.coroutines.flow.Flow

class Repository {
    // ---- Recurring

    val recurring: Flow<List<Recurring>>

    val notices: Flow<List<Notice>>

    suspend fun saveRecurring(r: Recurring) {
        write {
            needSell(r.orgId)
            db.recurring().upsert(listOf(r.copy(updatedAt = now(), dirty = true)))
        }
    }

    /**
     * Runs all due recurring entries: drafts an invoice from the source document for each due
     * occurrence up to today and advances the next date. Idempotent through document ids derived
     * from the entry id and the occurrence date. Returns the number of drafts created.
     */
    suspend fun runRecurring(): Int {
        val ready = runRecurringReady()
        if (ready.isEmpty()) return 0
        val result =
            write {
                var made = 0
                // Queried again inside write; the earlier call only returns 0 early when nothing
                // is due.
                for (r in runRecurringReady()) {
                    val src0 = document(r.sourceDocumentId)
                    var src: Document? = src0
                    var next = r.nextDate
                    var steps = 0
                    // At most 60 occurrences are caught up per entry and run.
                    while (src != null && !next.isAfter(today()) && (r.endDate == null || !next.isAfter(r.endDate)) && steps++ < 60) {
                        // Name-based UUID of the entry id and occurrence date, so a rerun derives
                        // the same id and the existence check skips occurrences already drafted.
                        val id = UUID.nameUUIDFromBytes("${r.id}|$next".toByteArray()).toString()
                        val exists = db.documents().byIds(listOf(id)).isNotEmpty()
                        if (!exists) {
                            // Issue time is midnight UTC of the occurrence date.
                            val issued = next.atStartOfDay().toInstant(java.time.ZoneOffset.UTC).toEpochMilli()
                            val draft = draftFrom(src!!, DocType.INVOICE, id, next, issued)
                            db.documents().upsert(listOf(draft))
                            // The draft is saved either way; only the notice depends on the WORK
                            // group being on.
                            if (NoticeGroup.WORK !in prefs.notices.value.off) {
                                db.notices().add(
                                    listOf(
                                        Notice(
                                            logKey = "DRAFT_READY|$id",
                                            orgId = r.orgId,
                                            kind = NoticeKind.DRAFT_READY,
                                            name = src.clientSnapshot?.name.orEmpty(),
                                            amount = draft.total,
                                            currency = draft.currency,
                                            dueAt = next,
                                            deepLink = "document/$id",
                                            recordedAt = now(),
                                        ),
                                    ),
                                )
                            }
                            made++
                        }
                        next = nextOccurrence(r.startDate, r.frequency, next)
                    }
                    // Deactivates when the source document is gone or the next date passes
                    // endDate; hitting the 60-step cap leaves it active with a past nextDate for
                    // the next run.
                    val active = (src != null) && (r.endDate == null || !next.isAfter(r.endDate))
                    db.recurring().upsert(
                        listOf(
                            r.copy(nextDate = next, active = active, updatedAt = now(), dirty = true),
                        ),
                    )
                }
                made
            }
        return result
    }
}
