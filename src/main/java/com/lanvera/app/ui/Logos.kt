/*
 * Caches decoded images keyed by their source string, behind one lock shared by all callers.
 */
package com.lanvera.app.ui

import androidx.compose.ui.graphics.ImageBitmap
import com.lanvera.app.share.Pictures

/** Decoded logos, least-recently-used first out, at most 60 kept. */
internal object Logos {

    /**
     * Access order plus removeEldestEntry drops the least recently read entry once a put takes the
     * size past 60.
     */
    private val kept = object : LinkedHashMap<String, ImageBitmap>(64, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, ImageBitmap>) = size > 60
    }

    @Synchronized
    fun of(data: String): ImageBitmap? {
        if (data.isEmpty()) return null
        kept[data]?.let { return it }
        val decoded = Pictures.image(data) ?: return null
        kept[data] = decoded
        return decoded
    }
}
