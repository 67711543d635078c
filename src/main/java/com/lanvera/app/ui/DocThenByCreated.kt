/*
 * Wraps a comparator and breaks its ties by creation time, oldest first, giving equal rows a
 * repeatable order.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.DocRow

internal class DocThenByCreated(private val first: Comparator<DocRow>) : Comparator<DocRow> {
    override fun compare(a: DocRow, b: DocRow): Int {
        val c = first.compare(a, b); return if (c != 0) c else compareValues(a.doc.createdAt, b.doc.createdAt)
    }
}
