package com.lanvera.app.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.lanvera.app.data.Business
import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.Period
import com.lanvera.app.domain.statement
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.printStatement
import com.lanvera.app.share.Messages

@Composable
fun StatementScreen(nav: Nav, business: Business, clientId: String) {
    val repo = LocalGraph.current.repo
    val ledger by repo.ledger.collectAsStateWithLifecycle()
    val clients by repo.clients.collectAsStateWithLifecycle(emptyList())
    val client = clients.firstOrNull { it.id == clientId }
    // The placeholder also shows while the ledger is still loading, not only for an unknown client
    // id.
    if (client == null || !ledger.loaded) {
        Screen(t("Statement"), nav::back) {
            Row(Modifier.fillMaxSize().padding(16.dp)) {
                Text(t("No such client."), color = Ink70, fontSize = 14.sp)
            }
        }
        return
    }
    val today = repo.today()
    val period = rememberSaveable { mutableStateOf(Period.ALL) }
    val own = rememberOwnSpan(today)
    // Currencies this record involves — the client's own currency (or the business's when
    // the client has none), plus any currency an issued document of theirs was raised in.
    // A record holding more than one currency is printed one at a time rather than summed
    // across them.
    val currencies = (listOf(client.currency.ifBlank { business.currency }) +
        ledger.documents
            .filter { it.doc.clientId == clientId && it.doc.status == DocStatus.ISSUED }
            .map { it.doc.currency }).distinct()
    val pick = rememberSaveable { mutableStateOf(currencies.first()) }
    // A saved pick can drop out of the list when the ledger changes; it then falls back to the
    // first entry, which always exists because the client's or business's currency is always
    // listed.
    val currency = if (pick.value in currencies) pick.value else currencies.first()
    // Saved so an open send sheet survives recreation; only the sheet's dismiss clears it.
    val sending = rememberSaveable { mutableStateOf(false) }
    // The span is resolved from the chosen period against today and any custom span.
    val span = period.value.span(today, own.value)
    // The statement is rebuilt only when the ledger, chosen currency or date span changes.
    val result = remember(ledger, currency, span) { statement(ledger, clientId, currency, span) }
    val print = remember(result, client, business, span) {
        printStatement(result, business, client, currency, span, today)
    }
    Screen(
        title = t("Statement"),
        onBack = nav::back,
        actions = { statementActions(sending) },
    ) { pad ->
        statementBody(period, own, currencies, currency, pick, print, business, client, result, pad)
    }
    if (sending.value) {
        SendSheet(t("Send statement"), print, business,
            Messages.statement(client, business, result.closing, currency),
            client.phone, client.email,
            dismiss = { sending.value = false })
    }
}
