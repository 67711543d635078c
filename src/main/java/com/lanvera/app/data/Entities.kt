package com.lanvera.app.data

import com.lanvera.app.domain.AdjustKind
import java.util.UUID

/** Non-voided credits and withholdings minus debits; refunds don't count. */
fun List<Adjustment>.less(): Long =
    filter { !it.voided }.sumOf { when (it.kind) {
        // Debits count negative, so credit 500 plus debit 200 gives 200 less 500, that is 300.
        AdjustKind.CREDIT, AdjustKind.WITHHELD -> it.amount; AdjustKind.DEBIT -> -it.amount; AdjustKind.REFUND -> 0L } }

/** Total of refunds that weren't voided. */
fun List<Adjustment>.refunded(): Long =
    filter { !it.voided && it.kind == AdjustKind.REFUND }.sumOf { it.amount }

/**
 * Random UUID text, so ids can be made without asking the database.
 */
fun newId(): String = UUID.randomUUID().toString()
