/*
 * Turns a list index into the content type computed from the item at that index.
 */
package com.lanvera.app.ui

class ProjectItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
