package com.lanvera.app.sync

import kotlin.jvm.Volatile

/** The next item to open, shared across threads; null when there is none. */
object Opened {
    /**
     * Volatile, so a value set on one thread is seen by others.
     */
    @Volatile var next: Pair<Pair<String, String>, String?>? = null
}
