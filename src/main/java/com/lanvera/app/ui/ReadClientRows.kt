/*
 * Reads a client CSV from a source on the IO dispatcher, decodes it as UTF-8 and parses it into
 * clients.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Client
import com.lanvera.app.domain.clientsFrom

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.text.Charsets

internal suspend fun readClientRows(source: Source): List<Client>? = withContext(Dispatchers.IO) {
    // Reading one byte past the 2,000,000-byte limit separates a file at the limit from a larger
    // one, which returns null; the stream closes either way.
    source.open().use { stream ->
        val text = stream.readNBytesSafe(2_000_000)?.toString(Charsets.UTF_8) ?: return@withContext null
        clientsFrom(text)
    }
}

/** At most [max] bytes of the stream; null when it holds more. */
internal fun java.io.InputStream.readNBytesSafe(max: Int): ByteArray? = readNBytes(max + 1).takeIf { it.size <= max }
