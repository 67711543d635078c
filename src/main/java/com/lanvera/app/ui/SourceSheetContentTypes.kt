/*
 * Turns a per-order content-type function into an index lookup over a fixed list, as lazy lists
 * need.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Order

internal class SourceSheetContentTypes(
    private val contentType: (Order) -> Any?,
    private val items: List<Order>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
