/*
 * Renders one stock move row labelled by its kind, and clicking it calls openSource for that move.
 * The click handler is remembered per move and nav, so it is recreated only when either one
 * changes.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.lanvera.app.data.Place
import com.lanvera.app.data.StockMove

class StockItem(private val items: List<StockMove>, private val nav: Nav, private val places: State<List<Place>>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val m: StockMove = items[index]
        val list: List<Place> = places.value
        // The fourth MoveRow argument is left at its default
        return MoveRow(m, list, m.kind.label, onClick = remember(m, nav) { { openSource(m, nav) } })
    }
}
