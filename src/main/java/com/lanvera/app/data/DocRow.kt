package com.lanvera.app.data

import com.lanvera.app.domain.Display

/**
 * A [Document] together with its client's name, what has been paid against it,
 * its [display] and the amount [less] taken off its total.
 */
data class DocRow(
    val doc: Document,
    val clientName: String,
    /** What has been paid against this document. */
    val paid: Long,
    val display: Display,
    /** The amount taken off the document's total; 0 when none. */
    val less: Long = 0,
) {
    /** The document's total after [less]. */
    val due: Long get() = doc.total - less
    /**
     * Total 10000, less 1000, paid 4000: due 9000, balance 5000. It turns negative when overpaid.
     */
    val balance: Long get() = due - paid
}
