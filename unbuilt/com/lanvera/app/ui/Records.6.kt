package com.lanvera.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.Business
import com.lanvera.app.domain.t

@Composable
fun ExpensesScreen(nav: Nav, business: Business) {
    val g = LocalGraph.current; val repo = g.repo
    // Collection pauses while the screen is below STARTED and resumes on return.
    val ledger by repo.ledger.collectAsStateWithLifecycle()
    val role = g.prefs.cloud.collectAsStateWithLifecycle().value.role
    // Search text survives configuration changes.
    val search = rememberSaveable { mutableStateOf("") }
    // The same role value is passed to actions, FAB and content, so all three change together when
    // it changes.
    Screen(t("Expenses"), onBack = { nav.back() }, actions = { expensesActions(role, nav, this) },
        fab = { expensesFab(role, nav) },
        content = { pad -> expensesContent(ledger, search, role, nav, pad) })
}
