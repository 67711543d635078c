/*
 * Orders rows by client name; the given comparator must handle null names.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.DocRow

internal class DocByClient(private val keyComparator: Comparator<String?>) : Comparator<DocRow> {
    override fun compare(a: DocRow, b: DocRow): Int = keyComparator.compare(a.clientName, b.clientName)
}
