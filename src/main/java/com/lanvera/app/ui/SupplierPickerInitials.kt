/*
 * Draws initials from one supplier's name when it is invoked as a composable.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.Composable
import com.lanvera.app.data.Supplier

internal class SupplierPickerInitials(private val s: Supplier) {
    @Composable operator fun invoke() = Initials(s.name)
}
