/*
 * Turns a per-order key function into an index-to-key lookup over a fixed list.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Order

internal class SourceSheetKeys(
    private val key: (Order) -> Any,
    private val items: List<Order>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
