package com.lanvera.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.Business
import com.lanvera.app.domain.Method
import com.lanvera.app.domain.t

@Composable
fun NewReceiptScreen(nav: Nav, business: Business, clientId: String, results: SavedStateHandle) {
    val graph = LocalGraph.current
    val repo = graph.repo
    val clients by repo.clients.collectAsStateWithLifecycle(emptyList())
    val actions = rememberActions()

    // Starts from the passed clientId; a picker choice or a returned result replaces it, and it
    // survives recreation.
    val chosen = rememberSaveable { mutableStateOf(clientId) }
    // Whether the client picker is showing.
    val picking = rememberSaveable { mutableStateOf(false) }
    val what = rememberSaveable { mutableStateOf("") }
    val amount = rememberSaveable { mutableStateOf(0L) }
    // Kept in string form so rememberSaveable can store it in the saved instance state.
    val date = rememberSaveable { mutableStateOf(repo.today().toString()) }
    val method = rememberSaveable { mutableStateOf(Method.CASH) }
    val reference = rememberSaveable { mutableStateOf("") }
    val notes = rememberSaveable { mutableStateOf("") }

    // A client id written into this entry's handle under "client" becomes the
    // chosen client, and the handle entry is cleared again.
    val made by results
        .getStateFlow("client", "")
        .collectAsStateWithLifecycle()
    // Clearing the entry back to empty lets the same id be written again later and still change
    // the key, which reruns this effect.
    LaunchedEffect(made) {
        if (made.isNotEmpty()) {
            chosen.value = made
            results["client"] = ""
        }
    }

    // Null until the clients are loaded or while no listed client is chosen.
    val clientList = clients
    val client = clientList.firstOrNull { it.id == chosen.value }
    // A missing or blank client currency falls back to the business currency.
    val ccy = client?.currency?.takeIf { it.isNotBlank() } ?: business.currency

    val title = t("New receipt")
    Screen(
        title = title,
        onBack = nav::back,
        onSave = { NewReceiptActions(actions, client, nav, repo, what, amount, ccy, method, reference, notes, date) },
        content = { pad ->
            NewReceiptForm(client, picking, what, ccy, amount, date, method, reference, notes, pad)
        },
    )

    // Shown over the screen only while picking is true; dismissing clears that flag.
    if (picking.value) {
        ClientPicker(
            clients = clients,
            onDismiss = { picking.value = false },
            onNew = { newReceiptAddClient(nav, picking) },
            onPick = { newReceiptPickClient(picking, chosen, it) },
        )
    }
}
