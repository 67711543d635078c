package com.lanvera.app.data

import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.onStart

class RepositoryLedgerWatch(private val repository: Repository) {
    suspend operator fun invoke(collector: kotlinx.coroutines.flow.FlowCollector<Ledger>, id: String) {
        // The action from ledgerStart() runs before ledgerOf(id) starts being collected.
        repository.ledgerOf(id).onStart(ledgerStart()).also { flow ->
            collector.emitAll(flow)
        }
    }
}

/** Starts a watched ledger with an empty one, not yet loaded, until its first snapshot. */
internal fun ledgerStart(): suspend kotlinx.coroutines.flow.FlowCollector<Ledger>.() -> Unit = { emit(Ledger()) }
