package com.lanvera.app.ui

/** Content type of the item at an index. */
@Suppress("NOTHING_TO_INLINE")
inline fun adminItemContentType(items: List<Any?>, noinline contentType: (Any?) -> Any?): (Int) -> Any? {
    // items[i] is read on each call; an out-of-range index throws.
    return { i: Int ->
        contentType(items[i])
    }
}
