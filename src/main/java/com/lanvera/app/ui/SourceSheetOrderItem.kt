/*
 * Draws one order row of a lazy list, picked by index, with the party name, the number and date,
 * and the formatted total.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.lanvera.app.data.Order
import com.lanvera.app.domain.Money
import com.lanvera.app.pdf.pretty

internal class SourceSheetOrderItem(
    private val items: List<Order>,
    private val onPick: (Order) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val o = items[index]
        // A missing party snapshot or name shows as empty text, in both the title and the
        // initials.
        RecordRow(
            title = o.partySnapshot?.name.orEmpty(),
            subtitle = "${o.number} · ${o.madeOn.pretty()}",
            amount = Money.format(o.total, o.currency),
            leading = { Initials(o.partySnapshot?.name.orEmpty()) },
            onClick = remember(onPick, o) { { onPick(o) } },
        )
    }
}
