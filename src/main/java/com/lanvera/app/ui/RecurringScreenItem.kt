/*
 * Renders one row of a lazy list of recurring entries: it takes the entry at the given index,
 * finds its source document in the current ledger, and shows both in a padded panel through
 * RecurringRowPanel. The removal state is shared with that panel.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanvera.app.data.Ledger
import com.lanvera.app.data.Recurring
import com.lanvera.app.data.Repository
import com.lanvera.app.domain.Role

@Suppress("FunctionName")
internal class RecurringScreenItem(
    private val items: List<Recurring>,
    private val ledgerDelegate: State<Ledger>,
    private val role: Role,
    private val actions: Actions,
    private val repo: Repository,
    private val removingDelegate: MutableState<Recurring?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws.
        val r = items[index]
        // Reading the state value here makes the row recompose when the ledger changes.
        val ledger = ledgerDelegate.value
        // Null when no ledger document has a matching id. If several match, the first one is used.
        val source = ledger.documents.firstOrNull { it.doc.id == r.sourceDocumentId }
        Panel(Modifier.padding(horizontal = 16.dp, vertical = 6.dp)) {
            RecurringRowPanel(
                r = r,
                source = source,
                role = role,
                actions = actions,
                repo = repo,
                removing = removingDelegate,
            )
        }
    }
}
