/*
 * Builds one lazy-list row for an expense, with a fallback title, a date and category subtitle,
 * and the formatted amount.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.lanvera.app.data.Expense
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.pretty

class ExpenseItemContent(private val items: List<Any?>, private val role: Role, private val nav: Nav) {
    /**
     * The item at this index must be an Expense, or the cast throws.
     */
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) { val e = items[index] as Expense
        // The title falls back from supplier to description to category to the translated
        // "Expense", so a blank supplier and description with category "Fuel" gives "Fuel".
        val title = e.supplier.ifBlank { e.description.ifBlank { e.category.ifBlank { t("Expense") } } }
        val sub = pretty(e.spentOn) + " · " + e.category.ifBlank { t("Other") }
        // A tap opens the expense only when role.canBank, and the remembered click lambda is
        // rebuilt when role, nav or the expense changes.
        RecordRow(title, sub, Money.format(e.amount, e.currency), leading = { Initials(e.category.ifBlank { t("Other") }) }, onClick = remember(role, nav, e) { { if (role.canBank) nav.open("expense/${e.id}") } })
    }
}
