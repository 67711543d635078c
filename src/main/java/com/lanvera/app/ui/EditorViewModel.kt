package com.lanvera.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanvera.app.Graph
import com.lanvera.app.data.Client
import com.lanvera.app.data.Document
import com.lanvera.app.data.Place
import com.lanvera.app.data.Project
import com.lanvera.app.data.Tax
import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

// The document being edited. Edits are saved 600 ms after the last change.
class EditorViewModel(
    private val graph: Graph,
    private val id: String,
    type: DocType,
    clientId: String,
) : ViewModel() {

    private val state = MutableStateFlow<Document?>(null)
    val draft: StateFlow<Document?> = state

    // What the form picks from, kept current while the editor is open.
    val clients: StateFlow<List<Client>> = graph.repo.clients.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val taxes: StateFlow<List<Tax>> = graph.repo.taxes.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val projects: StateFlow<List<Project>> = graph.repo.work.projects.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val places: StateFlow<List<Place>> = graph.repo.work.places.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    private var unsaved = false
    private var saving: Job? = null

    init {
        viewModelScope.launch {
            // Takes the current client list once. An unknown clientId gives a null client.
            val client = graph.repo.clients.first().find { it.id == clientId }
            // Returning to a draft continues that draft; otherwise a new one is made under this id.
            state.value = graph.repo.document(id) ?: graph.repo.newDocument(type, client).copy(id = id)
        }
    }

    fun change(f: (Document) -> Document) {
        // Changes made before the draft has loaded are dropped.
        val d = state.value ?: return
        val next = f(d)
        // A change that leaves the draft equal neither marks it unsaved nor restarts the save
        // timer.
        if (next == state.value) return
        state.value = next
        unsaved = true
        // Each change cancels the pending save, so the write happens only after 600 ms without
        // further edits.
        saving?.cancel()
        saving = viewModelScope.launch { delay(600); flush() }
    }

    // Write the draft out now. Safe to call twice.
    suspend fun flush() {
        val d = state.value ?: return
        // Only drafts are written from the editor.
        if (d.status != DocStatus.DRAFT) return
        // An untouched draft that is already stored needs no rewrite.
        if (!unsaved && graph.repo.document(id) != null) return
        unsaved = false
        try {
            graph.repo.saveDraft(d)
        } catch (e: Throwable) {
            // A write that did not finish leaves the draft unsaved.
            unsaved = true
            throw e
        }
    }

    // Saves edits not yet written, on the app scope so clearing the model doesn't cancel it.
    override fun onCleared() {
        val d = state.value ?: return
        // Failures are caught so a failed save can't throw on the app scope.
        if (unsaved || saving?.isCompleted == false) graph.scope.launch { runCatching { graph.repo.saveDraft(d) } }
    }
}
