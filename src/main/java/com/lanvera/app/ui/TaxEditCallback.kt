package com.lanvera.app.ui

import androidx.compose.runtime.MutableState
import com.lanvera.app.data.Tax

/**
 * Sets [tax] as the tax being edited in [editingDelegate].
 */
internal class TaxEditCallback(
    private val tax: Tax,
    private val editingDelegate: MutableState<Tax?>,
) : () -> Unit {
    /**
     * Composables reading editingDelegate recompose with this tax as the edited one.
     */
    override fun invoke() {
        editingDelegate.value = tax
    }
}
