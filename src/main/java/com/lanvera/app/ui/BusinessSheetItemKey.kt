package com.lanvera.app.ui

import com.lanvera.app.data.Business

/** Maps a list index to the key of the business at that index. */
private class BusinessSheetItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Business>,
) : (Int) -> Any? {
    /**
     * idx must be a valid position in items, or the lookup throws.
     */
    override fun invoke(idx: Int): Any? = key(items[idx])
}
