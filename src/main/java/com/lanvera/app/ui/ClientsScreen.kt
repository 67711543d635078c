/*
 * Shows the clients from the repository flow, filtered by a saved search text, with each client's
 * owed balance looked up in a map that owedBy builds from the ledger. Import takes two steps: the
 * open-file picker reads rows into incoming, a Confirm dialog appears while incoming is non-null,
 * and confirming passes the rows to the repository's importClients, which returns the added and
 * skipped counts. Export hands saveClients a State that always holds the latest list. When
 * LocalDesk supplies a desk, that desk draws the list as its own table; otherwise each client is
 * drawn as a row of a lazy column.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.FileDownload
import androidx.compose.material.icons.twotone.FileUpload
import androidx.compose.material.icons.twotone.PersonAdd
import androidx.compose.material.icons.twotone.People
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.Business
import com.lanvera.app.data.Client
import com.lanvera.app.data.Ledger
import com.lanvera.app.domain.t

/** The clients, searchable, with what each owes; import from and export to a CSV file. */
@Composable
fun ClientsScreen(nav: Nav, business: Business) {
    val g = LocalGraph.current
    val actions = rememberActions()
    // Until the flow first emits, clients is empty, so the no-clients state shows for that moment.
    val clients by g.repo.clients.collectAsStateWithLifecycle(emptyList())
    val ledger by g.repo.ledger.collectAsStateWithLifecycle()
    // The role gates only import and adding a client; the export button is shown to every role.
    val role = g.prefs.cloud.collectAsStateWithLifecycle().value.role
    var search by rememberSaveable { mutableStateOf("") }
    // Rows read from a file, waiting for the import to be confirmed.
    val incoming = remember { mutableStateOf<List<Client>?>(null) }
    // rememberUpdatedState keeps one State whose value is replaced with the newest clients on each
    // composition, so a save callback that holds it reads the current list when it runs.
    val all = rememberUpdatedState<List<Client>?>(clients)
    // Keyed on the ledger, so the owed map is rebuilt only when a new ledger value arrives, not on
    // every search keystroke.
    val owed = remember(ledger) { owedBy(ledger) }
    val shown = remember(clients, search) { clients.filter { matches(it, search) } }
    val open = rememberOpenFile(listOf("text/csv")) { source -> actions.run { readClients(actions, source, incoming) } }
    val save = rememberSaveFile("text/csv") { sink -> actions.run { saveClients(actions, sink, all) } }
    // Owed amounts are keyed by client id and document currency, so a client with a blank currency
    // is looked up under the business currency. For example, a client with currency "" in a "GHS"
    // business is looked up as (id, "GHS").
    fun currency(c: Client) = c.currency.ifBlank { business.currency }

    Screen(
        t("Clients"),
        actions = {
            if (role.canSell) IconButton(onClick = open) { Icon(Icons.TwoTone.FileUpload, t("Import clients from a CSV file")) }
            IconButton(onClick = { save(t("Clients") + ".csv") }) { Icon(Icons.TwoTone.FileDownload, t("Save clients as a CSV file")) }
        },
        fab = {
            if (role.canSell) ExtendedFloatingActionButton(
                onClick = { nav.editClient() },
                icon = { Icon(Icons.TwoTone.PersonAdd, null) },
                text = { Text(t("Add client")) },
            )
        },
    ) { pad ->
        Column(Modifier.fillMaxSize().padding(pad)) {
            SearchField(search, t("Search clients")) { search = it }
            val desk = LocalDesk.current
            // The order of the branches matters: an empty client list shows the add-or-import hint
            // even if search text is present, and only a non-empty list that matches nothing shows
            // the try-another hint.
            when {
                clients.isEmpty() -> EmptyState(Icons.TwoTone.People, t("No clients yet"), t("Add the people and companies you bill, or import them from a CSV file."))
                shown.isEmpty() -> EmptyState(Icons.TwoTone.People, t("No client matches"), t("Try another name, phone or email."))
                // The desk gets only the amount owed in the client's own currency, 0 when there is
                // none. The detail line falls back from contact person to phone to email, skipping
                // blank values.
                desk != null -> desk.Clients(
                    nav, shown, { owed[it.id to currency(it)] ?: 0L },
                    { it.contactPerson.ifBlank { it.phone.ifBlank { it.email } } },
                    Modifier.weight(1f),
                )
                else -> LazyColumn(Modifier.weight(1f)) {
                    items(shown.size, { shown[it].id }, itemContent = clientListItem(shown, owed, business, nav))
                }
            }
        }
    }

    // The dialog stays composed while incoming holds rows, and dismissing it sets incoming back to
    // null.
    incoming.value?.let { rows ->
        Confirm(
            t("Import clients"),
            t("Add {0} clients from the file? Those already here are skipped.", rows.size),
            t("Import"),
            onDismiss = { incoming.value = null },
        ) {
            actions.run {
                // Clients that are already stored are counted as skipped rather than added again.
                val (added, skipped) = g.repo.importClients(rows)
                actions.say(t("Clients added: {0}. Already here: {1}.", added, skipped))
            }
        }
    }
}

/** What each client owes, by client id and currency. */
internal fun owedBy(ledger: Ledger): Map<Pair<String, String>, Long> =
    ledger.documents.filter { it.display.isOwed() && it.doc.clientId != null }
        .groupBy { it.doc.clientId!! to it.doc.currency }
        .mapValues { (_, rows) -> rows.sumOf { it.balance } }

/** Whether the search text is in the client's name, contact, email, phone or tags. */
private fun matches(c: Client, search: String): Boolean {
    // Trimming makes a search of only spaces count as empty, so every client matches.
    val s = search.trim()
    // A case-insensitive substring test on each of the five fields. For example, "ann" matches a
    // client named "Joanna", and it also matches a client whose tags contain "Annual".
    return s.isEmpty() || listOf(c.name, c.contactPerson, c.email, c.phone, c.tags).any { it.contains(s, ignoreCase = true) }
}

/** The owed amount's colour: the error colour while something is owed. */
@Composable
internal fun ClientDueLabel(due: Long): Color =
    if (due > 0) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface

/** The colour of a client's detail line; dimmed further for an archived client. */
@Composable
internal fun ClientDetailsLabel(c: Client): Color =
    MaterialTheme.colorScheme.onSurfaceVariant.let { if (c.archived) it.copy(alpha = 0.6f) else it }

/**
 * Builds a ClientOpenAction for the client and invokes it at once.
 */
internal fun openClient(nav: Nav, c: Client) = ClientOpenAction(nav, c)()
