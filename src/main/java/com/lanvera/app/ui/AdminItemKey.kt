package com.lanvera.app.ui

/** Key of the item at an index. */
@Suppress("NOTHING_TO_INLINE")
inline fun adminItemKey(items: List<Any?>, noinline key: (Any?) -> Any?): (Int) -> Any? {
    // items[i] is read on each call; an out-of-range index throws.
    return { i: Int ->
        key(items[i])
    }
}
