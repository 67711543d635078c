package com.lanvera.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanvera.app.Graph
import com.lanvera.app.data.Order
import com.lanvera.app.domain.OrderKind
import com.lanvera.app.domain.OrderStatus
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

// Holds one order being edited and does debounced autosave.
class OrderViewModel(
    private val graph: Graph,
    private val id: String,
    kind: OrderKind,
    party: String,
) : ViewModel() {
    private val state = MutableStateFlow<Order?>(null)

    /** The draft being edited, null until it has loaded or been created. */
    val draft: StateFlow<Order?> = state

    private var saving: Job? = null
    private var unsaved = false

    init {
        viewModelScope.launch {
            val existing = graph.repo.work.order(id)
            if (existing != null) {
                state.value = existing
            } else {
                // A fresh draft, placed under the id this view model was given.
                val fresh = graph.repo.work.newOrder(kind, party.ifEmpty { null })
                // Replaces whatever id newOrder gave, so later lookups and saves by id find this
                // draft.
                state.value = fresh.copy(id = id)
            }
        }
    }

    // Any edit to the draft goes here: it updates the UI at once, then saves a
    // moment later, so a burst of edits makes a single write.
    fun change(f: (Order) -> Order) {
        // Edits made before the draft has loaded are dropped.
        val current = state.value ?: return
        val next = f(current)
        // An edit that changes nothing neither marks the draft unsaved nor restarts the save
        // timer.
        if (next == state.value) return
        state.value = next
        unsaved = true
        saving?.cancel()
        saving = viewModelScope.launch {
            // Each new edit cancels this job, so a burst only writes after 600 ms of quiet.
            delay(600)
            flush()
        }
    }

    // Writes the draft now. Only an order still in DRAFT status is written, and
    // without pending edits only when it is not stored yet.
    suspend fun flush() {
        val current = state.value ?: return
        if (current.status != OrderStatus.DRAFT) return
        // A fresh draft that was never stored is written even without edits.
        if (!unsaved && graph.repo.work.order(id) != null) return
        // Cleared before the write, so an edit made during the save marks it unsaved again.
        unsaved = false
        try {
            graph.repo.work.saveOrder(current)
        } catch (e: Throwable) {
            // A write that did not finish leaves the draft unsaved.
            unsaved = true
            throw e
        }
    }

    // Leaving mid-typing must not shave characters off the draft. This runs on
    // the process-wide scope: the view model's own scope is already cancelled
    // by the time it is cleared, so a write launched there never starts. Only a
    // draft with pending edits is written.
    override fun onCleared() {
        val current = state.value
        if ((unsaved || saving?.isCompleted == false) && current != null) {
            graph.scope.launch { runCatching { graph.repo.work.saveOrder(current) } }
        }
    }
}
