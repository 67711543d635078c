/*
 * Two Compose screens read the view model's data flow and recompose whenever it emits. The
 * statement screen keeps the picked currency, period and custom span in remembered state, then
 * asks the view model for a statement and its printable document, and shows the signed closing
 * balance above a page preview. The expenses screen sorts and filters expenses by a search string.
 * Its receipt scanning and add actions depend on the role's banking right, and each row opens the
 * editor route with the expense's id.
 */
package com.lanvera.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CameraAlt
import androidx.compose.material.icons.twotone.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.lanvera.app.data.Business
import com.lanvera.app.data.newId
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.Period
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.Statement
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.PrintDoc
import kotlin.math.abs

/** Statement of a client's balance over a chosen period, with a print preview and a send action. */
@Composable
fun StatementScreen(nav: Nav, business: Business, clientId: String) {
    val data by nav.vm.data.collectAsState()
    // first throws NoSuchElementException if no client has this id.
    val client = data.clients.first { it.id == clientId }
    // Base currency comes first, followed by distinct billable currencies other than base; base
    // EUR with billables USD, EUR, USD gives [EUR, USD].
    val currencies = remember { derivedStateOf { listOf(business.baseCurrency) + nav.billable.map { it.currency }.filter { it != business.baseCurrency }.distinct() } }.value
    var chosen by remember { mutableStateOf(client.currency) }
    var period by remember { mutableStateOf<Period>(Period.ThisMonth) }
    var own by remember { mutableStateOf(monthSpan()) }
    var sending by remember { mutableStateOf(false) }
    // If the remembered choice is not offered, the base currency is used without overwriting
    // chosen.
    val currency = if (chosen in currencies) chosen else business.baseCurrency

    // Statement and print document are rebuilt on each recomposition from the current period span
    // and currency.
    val s: Statement = nav.vm.statement(clientId, currency, period.span(own))
    val print: PrintDoc = nav.vm.statementDocument(s)
    PrintWorkspace(
        bottom = { BottomAction(t("Send statement")) { sending = true } },
    ) { pad ->
        FormColumn(pad) {
            PeriodChoice(period, own, { period = it }, { own = it })
            // Chips appear only when there is more than one currency, and each label is the
            // currency code itself.
            if (currencies.size > 1) Chips(currencies, currency, { it }, onPick = { chosen = it })
            // A negative closing balance means the client is in credit; the amount is shown unsigned.
            Panel { ValueRow(client.name, ""); ValueRow(if (s.closing < 0L) t("In credit") else t("Balance due"), Money.format(abs(s.closing), currency), true) }
            PagePreview(print, business)
        }
    }
}

/** Searchable list of expenses; adding one and scanning receipts need banking rights. */
@Composable
fun ExpensesScreen(nav: Nav) {
    // Role is read per recomposition and gates both the scan action and the add button.
    val role: Role = nav.vm.role.collectAsState().value
    val data by nav.vm.data.collectAsState()
    var search by remember { mutableStateOf("") }
    // Newest first, then case-insensitive match on payee or category; a blank search keeps every
    // expense.
    val items = remember { derivedStateOf { data.expenses.sortedByDescending { it.date }.filter { search.isBlank() || it.payee.contains(search, true) || it.category.contains(search, true) } } }.value
    // A new expense opens under a fresh id from newId.
    Screen(
        actions = { if (role.canBank) IconButton(onClick = { nav.scanReceipt() }) { Icon(Icons.Outlined.CameraAlt, t("Scan receipt")) } },
        fab = { if (role.canBank) Fab(t("Add expense"), Icons.TwoTone.Add) { nav.open("expense/" + newId()) } },
    ) { pad ->
        FormColumn(pad) {
            SearchBar(search, { search = it })
            if (items.isEmpty()) Placeholder(t("No expenses yet"), t("Every purchase reduces what the business has."))
            else items.forEach { ExpenseRow(it) { nav.open("expense/${it.id}") } }
        }
    }
}
