/*
 * Draws one document row of a lazy list, picked by index, with the client name, the number and
 * issue date, and the formatted total.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.lanvera.app.data.DocRow
import com.lanvera.app.domain.Money
import com.lanvera.app.pdf.pretty

internal class SourceSheetDocItem(
    private val items: List<DocRow>,
    private val onPick: (DocRow) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val r = items[index]
        // The click lambda is remembered per onPick and row, so recomposition reuses it until
        // either changes.
        RecordRow(
            title = r.clientName,
            subtitle = "${r.doc.number} · ${r.doc.issueDate.pretty()}",
            amount = Money.format(r.doc.total, r.doc.currency),
            leading = { Initials(r.clientName) },
            onClick = remember(onPick, r) { { onPick(r) } },
        )
    }
}
