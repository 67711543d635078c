/*
 * Renders one stock move row in the history list. The row is labelled with the item's name from
 * names, or "Item" when the id is absent, and with the move kind. Clicking it navigates to
 * "stock/" plus the move's item id.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.lanvera.app.data.Place
import com.lanvera.app.data.Service
import com.lanvera.app.data.StockMove
import com.lanvera.app.domain.t

class StockHistoryItem(
    private val items: List<StockMove>,
    private val names: Map<String, Service>,
    private val nav: Nav,
    private val places: State<List<Place>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val m: StockMove = items[index]
        val list: List<Place> = places.value
        val name: String = names[m.itemId]?.name ?: t("Item")
        return MoveRow(m, list, name, m.kind.label, remember(nav, m) { { nav.open("stock/" + m.itemId) } })
    }
}
