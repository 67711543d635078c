/*
 * Removes a draft's slips off the main thread, then resets the form's Compose state on the
 * caller's context once that work returns.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.lanvera.app.scan.Slips
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Discards the open draft's slips and resets the draft state. */
internal suspend fun clearDraft(
    id: String, drafted: MutableState<Boolean>,
    pictures: MutableIntState, note: MutableState<String>,
) {
    withContext(Dispatchers.IO) { Slips.drop(id) }
    drafted.value = false
    // Each call raises the count by one, for example from 3 to 4, rather than resetting it.
    pictures.intValue++
    note.value = ""
}
