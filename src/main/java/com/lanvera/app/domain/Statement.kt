package com.lanvera.app.domain

/** One customer's account — opening balance, entries, closing balance. */
data class Statement(
    val opening: Long,
    val entries: List<Entry>,
    val closing: Long,
) {
    /**
     * Recomputed from entries on every read; empty entries give 0. The opening and closing
     * balances are stored, not derived from these sums.
     */
    val charged get() = entries.sumOf { it.charge }
    val settled get() = entries.sumOf { it.settled }
}
