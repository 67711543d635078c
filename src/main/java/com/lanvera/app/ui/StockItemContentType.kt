/*
 * Turns a list index into the content type of the stock move there.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.StockMove

class StockItemContentType(private val contentType: (StockMove) -> Any?, private val items: List<StockMove>) : (Int) -> Any? {
    @Override
    override fun invoke(index: Int): Any? = contentType(items.get(index))
}
