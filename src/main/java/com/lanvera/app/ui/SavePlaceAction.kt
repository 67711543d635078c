/*
 * Saves a copy of the place with the name and address currently held in the edit states, keeping
 * its other fields.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.MutableState
import com.lanvera.app.data.Place
import com.lanvera.app.data.Work

internal class SavePlaceAction(
    private val work: Work,
    private val place: Place,
    private val nameState: MutableState<String>,
    private val addressState: MutableState<String>
) : suspend () -> Unit {
    override suspend fun invoke() {
        work.savePlace(
            place.copy(
                name = nameState.value,
                address = addressState.value.trim()
            )
        )
    }
}
