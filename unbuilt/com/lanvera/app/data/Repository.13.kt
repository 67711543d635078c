package com.lanvera.app.data

import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.Period
import com.lanvera.app.domain.report
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest

class Repository(
    private val db: AppDatabase,
    private val prefs: Prefs,
    private val work: Work,
    val ledger: StateFlow<Ledger>,
    val notices: Flow<List<Notice>>,
    private val now: () -> Long = { System.currentTimeMillis() },
    private val today: () -> LocalDate =
        { LocalDate.now(com.lanvera.app.domain.Clock.ZONE) },
) {
    val business: Flow<Business?> = prefs.active.flatMapLatest { id ->
        if (id == null) db.business().active() else db.business().watch(id)
    }

    // Runs recurring items, drops notices that no longer apply, rebuilds the
    // current ones for every business and prunes old entries.
    suspend fun checkReminders() {
        runRecurring()
        val settings = prefs.notices.value
        val day = today()
        // On a Monday, previousOrSame returns that same day, so the week always starts today or
        // earlier.
        val monday = day.with(
            java.time.temporal.TemporalAdjusters.previousOrSame(java.time.DayOfWeek.MONDAY)
        )

        // A document notice is marked read once its document no longer needs attention.
        for (n in db.notices().unread().filter {
            // Team notices are never marked read here, even when they point at a document.
            it.route.startsWith("document/") && it.kind != NoticeKind.TEAM
        }) {
            val doc = document(n.route.removePrefix("document/"))
            val live = when {
                doc == null -> false
                // A draft-ready notice stays unread only while the document is still a draft.
                // Every other kind needs an issued document.
                n.kind == NoticeKind.DRAFT_READY -> doc.status == DocStatus.DRAFT
                doc.status != DocStatus.ISSUED -> false
                doc.type == DocType.QUOTE -> true
                else -> stateOf(doc).let { (gross, owes) -> owes < gross }
            }
            if (!live) db.notices().read(n.id)
        }
        // The same for stock and task notices that no longer stand.
        for (n in db.notices().unread().filter {
            it.kind == NoticeKind.LOW_STOCK || it.kind == NoticeKind.TASK_DUE
        }) if (!work.stands(n)) db.notices().read(n.id)

        val made = mutableListOf<Notice>()
        for (b in db.business().all()) {
            val l = ledgerOf(b.id).first()
            // The id depends only on the business and the week's Monday, so every run in the same
            // week builds the same id.
            val weekId = "WEEK|${b.id}|$monday"

            val weekPaid = l.payments
                .filter {
                    // Covers the previous full week. If Monday is the 8th, this counts payments
                    // dated the 1st to the 7th.
                    !it.voided && it.currency == b.currency &&
                        it.paidOn >= monday.minusDays(7) && it.paidOn < monday
                }
                .sumOf { it.amount }
            val outstanding = report(l, b.currency, Period.ALL, day).outstanding
            val summary = Notice(
                id = weekId, businessId = b.id, kind = NoticeKind.WEEK,
                amount = weekPaid, owed = outstanding, currency = b.currency,
                day = monday, route = "reports", createdAt = now(),
            )
            // The summary is offered only from Monday to Wednesday, and only when something was
            // paid or is still owed.
            val summaryNote = if (day >= monday.plusDays(3) || (summary.amount <= 0L && summary.owed <= 0L)) {
                null
            } else {
                summary
            }

            made.addAll(l.documents.mapNotNull { noticeFor(it, day, settings.lead, now()) } + listOfNotNull(summaryNote))
            made.addAll(work.notices(b, day))
        }
        val nudgeNotices = nudges(day, monday)
        val allNudges = nudgeNotices + listOfNotNull(update())
        val told = prefs.notifiedOverdue
        db.notices().add((made + allNudges)
            // Groups switched off in settings are left out.
            .filter { it.kind.group !in settings.off }
            // Late notices for documents already notified are flagged as such.
            .map { n ->
                if (n.kind.group == NoticeGroup.LATE && n.route.removePrefix("document/") in told) n.copy(overdue = true) else n
            })
        // Drop notices older than 90 days.
        db.notices().prune(now() - 90L * 86_400_000L)
    }

}
