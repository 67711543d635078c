/*
 * Opens a place for editing by storing it in the shared editing state, but only when manage is
 * true.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.MutableState
import com.lanvera.app.data.Place

internal class PlacesScreenEditAction(
    private val manage: Boolean,
    private val place: Place,
    private val editingState: MutableState<Place?>
) : () -> Unit {
    override fun invoke() {
        if (manage) editingState.value = place
    }
}
