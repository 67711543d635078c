/*
 * Adapts an item-based content type function to lookup by list index.
 */
package com.lanvera.app.ui

private class RecurringContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
