package com.lanvera.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Block
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.Business
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.printReceipt
import com.lanvera.app.share.Messages

@Composable
fun ReceiptScreen(nav: Nav, business: Business, id: String) {
    val graph = LocalGraph.current
    val repo = graph.repo
    val ledger by repo.ledger.collectAsStateWithLifecycle()
    // Until clients load, this list is empty, so the send sheet falls back to the receipt's client
    // snapshot.
    val clients by repo.clients.collectAsStateWithLifecycle(initialValue = emptyList())
    val role = graph.prefs.cloud.collectAsStateWithLifecycle().value.role
    val actions = rememberActions()
    // An empty string means no sheet is open. The choice is saveable, so an open sheet comes back
    // after the activity is recreated.
    var sheet by rememberSaveable { mutableStateOf("") }
    // A receipt missing from the ledger gets an empty screen with only a way back.
    val p = ledger.payments.firstOrNull { it.id == id } ?: run {
        Screen(t("Receipt"), onBack = { nav.back() }) { }; return
    }
    // The printed copy carries the code of the receipt's verification page.
    val page = verifyPage(business, id)
    // Rebuilt only when the payment or the verification page changes, not on every recomposition.
    val print = remember(p, page) { printReceipt(p).coded(page) }
    Screen(p.number, onBack = { nav.back() }, actions = {
        var menu by remember { mutableStateOf(false) }
        if (role != null) {
            // Linking needs a cloud role and is not offered without one.
            TextButton(onClick = { sheet = "link" }) { Text(t("Link")) }
        }
        if (p.voidedAt == null) IconButton(onClick = { menu = true }) { Icon(Icons.Outlined.MoreVert, null) }
        DropdownMenu(menu, { menu = false }) {
            DropdownMenuItem(text = { Text(t("Void")) }, onClick = { menu = false; sheet = "void" },
                leadingIcon = { Icon(Icons.Outlined.Block, null, tint = MaterialTheme.colorScheme.error) })
        }
    }, {
        // A voided receipt cannot be sent, and its overflow menu with Void is hidden too.
        if (p.voidedAt == null) Button(onClick = { sheet = "send" }) { Text(t("Send")) }
    }) { padding ->
        Column(Modifier.padding(padding)) {
            Text(p.number)
        }
    }
    // If the client is gone or a field is blank, the phone or email from the receipt's snapshot is
    // used instead.
    val client = clients.firstOrNull { it.id == p.clientId }

    when (sheet) {
        "send" -> SendSheet(
            headline = t("Send {0}", p.number), print = print, business = business,
            message = Messages.receipt(p),
            phone = client?.phone?.ifBlank { null } ?: p.clientSnapshot.phone,
            email = client?.email?.ifBlank { null } ?: p.clientSnapshot.email,
            onDone = { sheet = "" }, onLink = { sheet = "link" })
        "link" -> LinkSheet(nav, business, print, "payment_id", id,
            p.clientSnapshot, false, onDone = { sheet = "" })
        "void" -> ReasonSheet(t("Void {0}?", p.number),
            t("The receipt stays in your records marked Void, and the amount is owed again on the invoice. This cannot be undone."),
            t("Void it"), onDismiss = { sheet = "" }) { why ->
            actions.run { repo.voidPayment(id, why) }
        }
    }
}
