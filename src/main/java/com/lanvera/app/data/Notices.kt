/*
 * Picks at most one notice kind for a document row from its type, owed state and days left until
 * due, then builds the Notice.
 */
package com.lanvera.app.data

import com.lanvera.app.domain.Display
import com.lanvera.app.domain.DocType

import java.time.LocalDate
import java.time.temporal.ChronoUnit

fun noticeFor(r: DocRow, today: LocalDate, lead: Int, now: Long): Notice? {
    val d = r.doc
    val left = ChronoUnit.DAYS.between(today, d.dueDate)
    val kind: NoticeKind? = when {
        // Quotes skip the owed check and notify only while sent, on their last day or the day
        // before; left is negative once the due date has passed.
        d.type == DocType.QUOTE ->
            if (r.display == Display.SENT && left in 0..1) NoticeKind.QUOTE_ENDING else null
        !r.display.isOwed() -> null
        left == 0L -> NoticeKind.DUE_TODAY
        left in 1..lead.toLong() -> NoticeKind.DUE_SOON
        // The first week late is OVERDUE and days 7 to 30 are LATE; beyond 30 days late, or
        // further ahead than lead, nothing is produced.
        left in -6L..-1L -> NoticeKind.OVERDUE
        left in -30L..-7L -> NoticeKind.LATE
        else -> null
    }
    kind ?: return null
    // The same kind and document always give the same id.
    return Notice(
        id = "$kind|${d.id}",
        orgId = d.orgId,
        kind = kind,
        who = r.clientName,
        number = d.number ?: "",
        amount = if (d.type == DocType.QUOTE) d.total else r.balance,
        currency = d.currency,
        date = d.dueDate,
        route = "document/${d.id}",
        at = now
    )
}
