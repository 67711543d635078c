/*
 * Adds the expense section to a lazy list. It shows a first-run prompt when the ledger has no
 * expenses, or a short note when only the given list is empty. It then lays out each month as a
 * header row followed by that month's expense rows.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.ShoppingCart
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanvera.app.data.Expense
import com.lanvera.app.data.Ledger
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.t
import java.time.YearMonth

/**
 * Only list is rendered; the ledger's full expense collection decides which empty message appears.
 */
internal fun LazyListScope.expenseList(list: List<Expense>, ledgerState: State<Ledger>, role: Role, nav: Nav) {
    if (ledgerState.value.expenses.isEmpty()) item {
        // Primary action for the first run: capture a receipt. Offered only to
        // roles that can bank.
        val onScan = remember(nav) {
            { nav.scanReceipt() }
        }
        EmptyState(
            icon = Icons.TwoTone.ShoppingCart,
            title = t("No expenses yet"),
            body = t("Write down what the business spends, and Reports shows what is left."),
            cta = if (role.canBank) t("Scan a receipt") else null,
            onCta = onScan,
        )
    } else if (list.isEmpty()) item {
        // Expenses exist, but none are in the current list.
        Text(
            t("Nothing in that month."),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        )
    }
    // groupBy keeps keys in order of first appearance, so sections follow list order; if the same
    // month appears twice with another month in between, its rows still merge into one section.
    val grouped = list.groupBy { YearMonth.from(it.spentOn) }
    grouped.forEach { (month, rows) ->
        item(key = month.toString()) {
            // Each month's total, one per currency.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Bottom,
            ) {
                // Month 3 renders as "03", so the header reads "03/" plus the year.
                Heading("${month.monthValue.toString().padStart(2, '0')}/${month.year}")
                // Amounts are summed within each currency and never across them; joinToString
                // separates the per-currency totals with ", ".
                Hint(
                    rows
                        .groupBy { it.currency }
                        .map { (currency, list) -> Money.format(list.sumOf { it.amount }, currency) }
                        .joinToString(),
                )
            }
        }
        // Row keys are expense ids, and month headers use YearMonth strings (yyyy-MM); Compose
        // rejects duplicate keys in one lazy list.
        items(rows.size, key = { rows[it].id }) { ExpenseItemContent(rows, role, nav)(this, it) }
    }
}
