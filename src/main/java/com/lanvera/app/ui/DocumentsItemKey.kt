package com.lanvera.app.ui

/** Maps a list index to the key of the document at that index. */
private class DocumentsItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * p1 must be a valid index into items, or the lookup throws.
     */
    override fun invoke(p1: Int): Any? = key(items[p1])
}
