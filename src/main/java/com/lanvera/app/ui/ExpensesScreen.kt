/*
 * Builds the expenses screen from the app graph. It reads the ledger and the role from the cloud
 * preferences as lifecycle-aware state, then hands them, with a saveable search string, to a
 * Screen scaffold. The top-bar scan action and the add button appear only for roles that can bank,
 * and each one leads to a navigation call.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Add
import androidx.compose.material.icons.twotone.DocumentScanner
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.Business
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.t

@Composable
fun ExpensesScreen(nav: Nav, business: Business) {
    val g = LocalGraph.current; val repo = g.repo
    val ledger = repo.ledger.collectAsStateWithLifecycle()
    // The role is read with .value here, so a change in the cloud preferences recomposes this
    // whole screen, while the ledger State is passed on unread.
    val role = g.prefs.cloud.collectAsStateWithLifecycle().value.role
    // Search text survives configuration changes.
    val search = rememberSaveable { mutableStateOf("") }
    // Here this is the RowScope of the actions slot, passed explicitly into the helper.
    Screen(t("Expenses"), onBack = { nav.back() }, actions = { expensesActions(role, nav, this) },
        fab = { expensesFab(role, nav) },
        content = { pad -> ExpensesContent(ledger, search, role, nav, pad) })
}

/** Scanning a receipt from the top bar, for roles that can bank. */
@Composable
private fun expensesActions(role: Role, nav: Nav, scope: RowScope) {
    if (role.canBank) IconButton(onClick = { nav.scanReceipt() }) { Icon(Icons.TwoTone.DocumentScanner, t("Scan a receipt")) }
}

/** Adding an expense by hand, for roles that can bank. */
@Composable
private fun expensesFab(role: Role, nav: Nav) {
    // A role that cannot bank emits nothing, so the slot stays empty instead of showing a disabled
    // button.
    if (role.canBank) ExtendedFloatingActionButton(
        text = { Text(t("Add expense")) },
        icon = { Icon(Icons.TwoTone.Add, null) },
        onClick = { nav.newExpense() },
    )
}
