package com.lanvera.app.ui

import com.lanvera.app.data.Expense
import com.lanvera.app.data.Repository
import com.lanvera.app.scan.Slips
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Saves the expense with its flag set, drops its slips and leaves the screen. */
internal suspend fun discardExpense(
    repo: Repository, existing: Expense?, nav: Nav, id: String,
) {
    // A null existing throws here, before anything is saved or dropped.
    repo.saveExpense(existing!!.copy(deleted = true))
    // Slips go only after the flagged save succeeds.
    withContext(Dispatchers.IO) { Slips.drop(id) }
    nav.back()
}
