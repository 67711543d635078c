package com.lanvera.app.ui

/** Default content type: none. */
@Suppress("NOTHING_TO_INLINE")
inline fun adminItemNullContentType(): (Any?) -> Any? {
    // The item is ignored, so every item shares one null content type.
    return { item: Any? ->
        null
    }
}
