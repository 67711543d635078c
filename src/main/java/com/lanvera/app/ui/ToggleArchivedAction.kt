/*
 * Saves a copy of the place with its archived flag inverted, leaving its other fields unchanged.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Place
import com.lanvera.app.data.Work

internal class ToggleArchivedAction(
    private val work: Work,
    private val place: Place
) : suspend () -> Unit {
    override suspend fun invoke() {
        work.savePlace(place.copy(archived = !place.archived))
    }
}
