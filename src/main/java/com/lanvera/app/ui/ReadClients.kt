/*
 * Loads clients from a source into the incoming state, or tells the user when none could be read.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.MutableState

import com.lanvera.app.data.Client
import com.lanvera.app.domain.t

internal suspend fun readClients(
    actions: Actions, source: Source, incoming: MutableState<List<Client>?>,
) {
    val list = readClientRows(source)
    // A null result and an empty list get the same message, and incoming is left unchanged.
    if (list.isNullOrEmpty()) actions.say(t("No clients found. The file must be a CSV whose first row names the columns, with one called Name."))
    else incoming.value = list
}
