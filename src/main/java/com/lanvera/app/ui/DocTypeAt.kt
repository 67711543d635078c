/*
 * Adapts a per-item content-type function to an index lookup over a fixed list.
 */
package com.lanvera.app.ui

internal class DocTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
