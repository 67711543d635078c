/*
 * Adapts a per-move key function into a lookup by list index.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.StockMove

class StockHistoryItemKey(private val key: (StockMove) -> Any, private val items: List<StockMove>) : (Int) -> Any {
    @Override
    override fun invoke(index: Int): Any = key(items[index])
}
