/*
 * A click handler bound to one supplier, which passes that supplier to onPick.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Supplier

internal class SupplierPickerPick(private val onPick: (Supplier) -> Unit, private val s: Supplier) : () -> Unit {
    override fun invoke() = onPick(s)
}
