/*
 * Looks up the item at an index and returns its content type.
 */
package com.lanvera.app.ui

private class DocumentsItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(idx: Int): Any? = contentType(items[idx])
}
