/*
 * Shows a loading placeholder until the ledger is loaded, then keeps only the expenses that match
 * the search text and hands them to expenseList inside a lazy column. The search text is state
 * owned by the caller, and typing writes back into it.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import com.lanvera.app.data.Ledger
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.t

// Expenses list body, with its search field and lazy list. The rows are built by
// LazyListScope.expenseList(list, ledger, role, nav).
@Composable
internal fun ExpensesContent(
    ledger: State<Ledger>,
    search: MutableState<String>,
    role: Role,
    nav: Nav,
    pad: PaddingValues,
) {
    if (!ledger.value.loaded) { Loading(pad); return }
    // A blank or whitespace-only query trims to "", which every string contains, so all expenses
    // are shown.
    val q = search.value.trim()
    val list = ledger.value.expenses.filter {
        // The match ignores case, so "Fuel" finds "fuel".
        listOf(it.category, it.supplier, it.description, it.reference).any { v -> v.contains(q, true) }
    }
    Column(Modifier.fillMaxSize().padding(pad)) {
        // This checks the unfiltered list, so the field stays visible even when a query matches
        // nothing.
        if (ledger.value.expenses.isNotEmpty()) {
            SearchField(search.value, t("Search expenses")) { search.value = it }
        }
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 96.dp),
        ) { expenseList(list, ledger, role, nav) }
    }
}
