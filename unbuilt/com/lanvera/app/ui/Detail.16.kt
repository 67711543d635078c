/*
 * Two Compose screens record money received. PayScreen records a payment against an existing
 * document row and pre-fills the amount with its outstanding balance. NewReceiptScreen records a
 * receipt for a client taken from the pending navigation state. Both keep their form in
 * rememberSaveable state, hold the date as ISO text, and on the bottom action run the repository
 * write inside actions.run and then navigate back.
 */
package com.lanvera.app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.lanvera.app.domain.Method
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.t
import java.time.LocalDate

// ---------------- Record payment ----------------

@Composable
fun PayScreen(nav: Nav, id: String) {
    val repo = (LocalContext.current.applicationContext as LanveRa).repo
    val actions = rememberActions()
    // The row is re-read only when id changes; a null row makes the screen return before composing
    // anything.
    val row = remember(id) { repo.docRow(id) }
    if (row == null) {
        return
    }
    // An empty document currency falls back to the settings currency.
    val currency = row.doc.currency.ifEmpty { repo.settings.currency }
    // The balance is clamped at zero, so a total of 1000 with 1200 paid gives 0 rather than -200.
    val balance = maxOf(row.total - row.paid, 0L)
    val today = LocalDate.now().toString()
    // The amount starts at the full balance and is nullable because the field can be cleared.
    var amount by rememberSaveable { mutableStateOf<Long?>(balance) }
    var date by rememberSaveable { mutableStateOf(today) }
    var method by rememberSaveable { mutableStateOf(Method.entries.first()) }
    var reference by rememberSaveable { mutableStateOf("") }
    var notes by rememberSaveable { mutableStateOf("") }
    var saving by rememberSaveable { mutableStateOf(false) }
    // Negative when the amount entered is more than the balance
    val left = balance - (amount ?: 0L)

    // Save is enabled only when not busy, the amount is above zero and left is not negative; with
    // a balance of 500, entering 600 gives left = -100 and disables it.
    Scaffold(
        bottomBar = {
            BottomAction(
                t("Save and create receipt"),
                !actions.busy && (amount ?: 0L) > 0L && left >= 0L
            ) {
                actions.run {
                    saving = true
                    // The date text comes from LocalDate.toString, so parse reads it back;
                    // nav.back runs after recordPayment returns.
                    repo.recordPayment(row.doc, amount ?: 0L, LocalDate.parse(date), method, reference, notes)
                    nav.back()
                }
            }
        }
    ) { pad ->
        FormColumn(pad) {
            Panel {
                ValueRow(row.doc.number + " \u00b7 " + row.clientName, "")
                ValueRow(t("Balance now"), Money.format(balance, currency), true)
            }
            // Each edit stores the new amount, and the next composition recomputes left, the
            // message and the Save check.
            AmountField(t("Amount received"), balance, currency) { amount = it }
            Text(
                if (left < 0L) t("This is more than the balance.")
                else t("Balance after this payment: {0}", Money.format(left, currency)),
                color = if (left < 0L) MaterialTheme.colorScheme.error
                else MaterialTheme.colorScheme.onSurfaceVariant
            )
            PaymentFields(
                LocalDate.parse(date), { date = it.toString() },
                method, { method = it },
                reference, { reference = it },
                notes, { notes = it }
            )
        }
    }
}

// ---------------- New receipt ----------------

@Composable
fun NewReceiptScreen(nav: Nav, app: LanveRa) {
    val repo = app.repo
    val actions = rememberActions()
    val currency = repo.settings.currency
    // The client is taken only when the pending state is StartReceipt; otherwise it is null.
    val client = (nav.pending as? Pending.StartReceipt)?.client
    var what by rememberSaveable { mutableStateOf("") }
    // The amount starts empty, and a null amount is saved as 0.
    var amount by rememberSaveable { mutableStateOf<Long?>(null) }
    var date by rememberSaveable { mutableStateOf(LocalDate.now().toString()) }
    var method by rememberSaveable { mutableStateOf(Method.entries.first()) }
    var reference by rememberSaveable { mutableStateOf("") }
    var notes by rememberSaveable { mutableStateOf("") }

    Scaffold(
        bottomBar = {
            BottomAction(t("Save receipt"), !actions.busy) {
                // A missing client leaves the button enabled and shows a message instead.
                if (client == null) {
                    actions.say(t("Choose a client first."))
                } else {
                    actions.run {
                        // A standalone receipt always uses the settings currency.
                        repo.addReceipt(
                            client, currency, what, amount ?: 0L,
                            LocalDate.parse(date), method, reference, notes
                        )
                        nav.back()
                    }
                }
            }
        }
    ) { pad ->
        FormColumn(pad) {
            OutlinedTextField(what, { what = it })
            AmountField(t("Amount received"), amount, currency) { amount = it }
            PaymentFields(
                LocalDate.parse(date), { date = it.toString() },
                method, { method = it },
                reference, { reference = it },
                notes, { notes = it }
            )
        }
    }
}
