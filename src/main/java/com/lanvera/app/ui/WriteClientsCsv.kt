/*
 * Encodes the clients held in state as UTF-8 CSV and writes them to a sink on the IO dispatcher,
 * closing the stream afterward.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.State

import com.lanvera.app.data.Client
import com.lanvera.app.domain.clientsCsv

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.text.Charsets

/**
 * A null client list is written as the CSV of an empty list.
 */
internal suspend fun writeClientsCsv(sink: Sink, clients: State<List<Client>?>) = withContext(Dispatchers.IO) {
    // a UTF-8 byte order mark ahead of the CSV
    sink.open().use { it.write(("\ufeff" + clientsCsv(clients.value ?: emptyList())).toByteArray(Charsets.UTF_8)) }
}
