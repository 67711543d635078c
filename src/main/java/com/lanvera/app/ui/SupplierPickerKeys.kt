/*
 * Turns a per-supplier key function into an index-to-key lookup, for lazy list item keys.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Supplier

internal class SupplierPickerKeys(
    private val key: (Supplier) -> Any,
    private val items: List<Supplier>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
