/*
 * Document-list filters, each pairing an English name with a test on a display status; label runs
 * that name through t on each read.
 */
package com.lanvera.app.ui

import com.lanvera.app.domain.Display
import com.lanvera.app.domain.t

// Filters for the document list by display status.
enum class Filter(val en: String, val match: (Display) -> Boolean) {
    ALL("All", { true }),
    DRAFT("Draft", { it == Display.DRAFT }),
    UNPAID("Unpaid", { it.isOwed() }),
    OVERDUE("Overdue", { it == Display.OVERDUE }),
    /**
     * PAID also matches OVERPAID, and SENT below matches EXPIRED.
     */
    PAID("Paid", { it == Display.PAID || it == Display.OVERPAID }),
    SENT("Sent", { it == Display.SENT || it == Display.EXPIRED }),
    ACCEPTED("Accepted", { it == Display.ACCEPTED }),
    DECLINED("Declined", { it == Display.DECLINED }),
    ;

    val label get() = t(en)
}
