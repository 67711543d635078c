package com.lanvera.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.domain.Method
import com.lanvera.app.domain.t

// Looks up the ledger row for the given id, keeps the payment form state and shows the screen.
@Composable
fun PayScreen(nav: Nav, id: String) {
    val repo = LocalGraph.current.repo
    val ledger by repo.ledger.collectAsStateWithLifecycle()
    val actions = rememberActions()
    val row = ledger.documents.firstOrNull { it.doc.id == id }
    if (row == null) {
        Screen(t("Record payment"), nav::back) { Txt(t("Invoice not found."), muted = true) }
        return
    }
    val cur = row.doc.currency
    // Starts at the full outstanding balance; null means an empty field.
    var amount by rememberSaveable { mutableStateOf<Long?>(row.balance) }
    var date by rememberSaveable { mutableStateOf(repo.today().toString()) }
    var method by rememberSaveable { mutableStateOf(Method.CASH) }
    var ref by rememberSaveable { mutableStateOf("") }
    var note by rememberSaveable { mutableStateOf("") }
    // Kept with remember, not rememberSaveable, so it starts as null again after the state is
    // recreated.
    var saving by remember { mutableStateOf<Long?>(null) }

    // While saving holds a value it replaces the ledger balance, so the figures shown do not
    // follow ledger updates until saving is cleared.
    val currentBalance = saving ?: row.balance
    // An empty amount counts as zero, e.g. balance 10000 and amount 2500 give 7500.
    val newBalance = currentBalance - (amount ?: 0L)

    Screen(
        t("Record payment"), nav::back,
        onAction = { payScreenActions(actions, newBalance, row, nav, repo, id, amountState = { amount }, { amount = it }, methodState = { method }, { method = it }, refState = { ref }, { ref = it }, noteState = { note }, { note = it }, dateState = { date }, { date = it }, { saving = it }, saving) },
    ) { pad ->
        payScreenContent(currentBalance, cur, amountState = { amount }, { amount = it }, newBalance, dateState = { date }, { date = it }, methodState = { method }, { method = it }, refState = { ref }, { ref = it }, noteState = { note }, { note = it }, row, pad)
    }
}
