/*
 * Builds an Expense from the form's Compose states on top of the record it started from, saves it,
 * and closes the screen. expenseNow does the copy, trimming the free-text fields and parsing the
 * date. saveExpenseAndClose then saves, keeps the draft's slips on the IO dispatcher when needed,
 * and navigates back, in that order.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.MutableState
import com.lanvera.app.data.Expense
import com.lanvera.app.data.Repository
import com.lanvera.app.domain.Method
import com.lanvera.app.scan.Slips
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.time.LocalDate

/** Saves the expense and, if it came from a draft, keeps its slips. */
internal suspend fun saveExpenseAndClose(
    repo: Repository, nav: Nav, start: Expense,
    amount: MutableState<Long>, tax: MutableState<Long>,
    currency: MutableState<String>, date: MutableState<String>,
    category: MutableState<String>, supplier: MutableState<String>,
    description: MutableState<String>, method: MutableState<Method>,
    reference: MutableState<String>, project: MutableState<String?>,
    drafted: MutableState<Boolean>, id: String,
) {
    // expenseNow runs before saveExpense. A date not in ISO yyyy-MM-dd form makes LocalDate.parse
    // throw, so nothing is saved and the screen stays open.
    repo.saveExpense(expenseNow(
        start, amount, tax, currency, date, category, supplier,
        description, method, reference, project,
    ))
    // Slips are kept only when the form came from a draft. Otherwise this step is skipped.
    if (drafted.value) withContext(Dispatchers.IO) { Slips.keep(id) }
    nav.back()
}

/** The expense as the form holds it now, on top of what it started from. */
internal fun expenseNow(
    start: Expense,
    amount: MutableState<Long>, tax: MutableState<Long>,
    currency: MutableState<String>, date: MutableState<String>,
    category: MutableState<String>, supplier: MutableState<String>,
    description: MutableState<String>, method: MutableState<Method>,
    reference: MutableState<String>, project: MutableState<String?>,
): Expense = start.copy(
    amount = amount.value,
    taxAmount = tax.value,
    currency = currency.value,
    spentOn = LocalDate.parse(date.value),
    category = category.value.trim(),
    supplier = supplier.value.trim(),
    description = description.value.trim(),
    method = method.value,
    reference = reference.value.trim(),
    projectId = project.value,
)
