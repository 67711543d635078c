package com.lanvera.app.ui

/** Default item key: none. */
@Suppress("NOTHING_TO_INLINE")
inline fun adminItemNullKey(): (Any?) -> Any? {
    // The item is ignored, so every item gets the same null key.
    return { item: Any? ->
        null
    }
}
