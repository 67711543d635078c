/*
 * Writes the current clients as CSV to a sink, then tells the user they were saved.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.State

import com.lanvera.app.data.Client
import com.lanvera.app.domain.t

internal suspend fun saveClients(
    actions: Actions, sink: Sink, clients: State<List<Client>?>,
) {
    writeClientsCsv(sink, clients)
    actions.say(t("Clients saved."))
}
