/*
 * Turns a per-supplier content-type function into an index lookup over a fixed list, as lazy lists
 * need.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Supplier

internal class SupplierPickerContentTypes(
    private val contentType: (Supplier) -> Any?,
    private val items: List<Supplier>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
