package com.lanvera.app.domain

import java.time.LocalDate

// Core business rules.

/**
 * Resolve the displayed status. Precedence: DRAFT > VOID > quote states > OVERPAID > CREDITED >
 * PAID > OVERDUE > PART_PAID > UNPAID.
 */
fun displayStatus(
    type: DocType,
    status: DocStatus,
    total: Long,
    paid: Long,
    due: LocalDate,
    today: LocalDate,
    credited: Boolean = false,
): Display = when {
    status == DocStatus.DRAFT -> Display.DRAFT
    status == DocStatus.VOID -> Display.VOID
    // A quote expires only after its due day; on that day it still shows SENT.
    type == DocType.QUOTE -> when (status) {
        DocStatus.ACCEPTED -> Display.ACCEPTED
        DocStatus.DECLINED -> Display.DECLINED
        else -> if (today.isAfter(due)) Display.EXPIRED else Display.SENT
    }
    paid > total -> Display.OVERPAID
    // A zero total shows CREDITED only when flagged; otherwise it falls through to PAID.
    total == 0L && credited -> Display.CREDITED
    paid == total -> Display.PAID                    // also covers a settled zero total
    today.isAfter(due) -> Display.OVERDUE
    paid > 0 -> Display.PART_PAID
    else -> Display.UNPAID
}

/**
 * The first occurrence of a schedule starting at [start] that falls strictly after [after].
 */
fun nextOccurrence(start: LocalDate, frequency: Frequency, after: LocalDate): LocalDate {
    // Each date is computed from start rather than the last one, so month ends keep: Jan 31 gives
    // Feb 28, then Mar 31.
    var k = 0L
    while (true) {
        val d = when (frequency) {
            Frequency.WEEKLY -> start.plusWeeks(k)
            Frequency.MONTHLY -> start.plusMonths(k)
            Frequency.QUARTERLY -> start.plusMonths(k * 3)
            Frequency.YEARLY -> start.plusYears(k)
        }
        if (d.isAfter(after)) return d
        k++
    }
}
