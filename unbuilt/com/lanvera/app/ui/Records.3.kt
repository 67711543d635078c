package com.lanvera.app.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.lanvera.app.data.Business
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.printAdjustment
import com.lanvera.app.share.Messages

/** Shows the adjustment with the given id, with its send and void sheets. */
@Composable fun CorrectionScreen(nav: Nav, business: Business, id: String) {
    val graph = LocalGraph.current
    val ledgerState = graph.repo.ledger.collectAsStateWithLifecycle()
    // Starts empty, so until clients load, contact details come from the snapshot.
    val clientsState = graph.repo.clients.collectAsStateWithLifecycle(initialValue = emptyList())
    val role = graph.prefs.cloud.collectAsStateWithLifecycle().value.role
    val actions = rememberActions()
    // "send" or "void" opens the matching sheet; "" shows none.
    val sheet = rememberSaveable { mutableStateOf("") }
    val a = ledgerState.value.adjustments.firstOrNull { it.id == id }
    // No adjustment with this id: an untitled screen is shown and no print or sheet is built.
    if (a == null) {
        Screen("", nav::back) { pad: PaddingValues -> screenBody(ledgerState, pad) }
        return
    }
    val page = verifyPage(business, id)
    // Rebuilt only when the adjustment or the verify page changes, so opening or closing a sheet
    // does not render the document again.
    val print = remember(a, page) { printAdjustment(a).coded(page) }
    Screen(a.number, nav::back,
        actions = { correctionRow(a, role, sheet, this) },
        bottom = { correctionActions(a, sheet) }
    ) { pad: PaddingValues -> correctionContent(nav, a, print, business, pad) }
    // A client's current phone or email wins; if the client is not found or the field is blank,
    // the snapshot stored on the adjustment is used instead.
    val client = clientsState.value.firstOrNull { it.id == a.clientId }
    val s = sheet.value
    when (s) {
        "send" -> SendSheet(
            title = t("Send {0}", a.number), doc = print, business = business,
            message = Messages.adjustment(a), phone = client?.phone?.ifBlank { null } ?: a.clientSnapshot.phone,
            email = client?.email?.ifBlank { null } ?: a.clientSnapshot.email, onDismiss = { sheet.value = "" }
        )
        "void" -> ReasonSheet(
            t("Void {0}?", a.number),
            t("It stays in your records marked Void, and the invoice goes back to what it was before. This cannot be undone."),
            t("Void it"), { sheet.value = "" }
        ) { why -> reasonConfirmed(actions, graph, id, why) }
    }
}
