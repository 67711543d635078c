/*
 * Orders rows by number as text; a missing number sorts first as empty.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.DocRow

// Document sort comparators
internal class DocByNumber : Comparator<DocRow> {
    override fun compare(a: DocRow, b: DocRow): Int = compareValues(a.doc.number ?: "", b.doc.number ?: "")
}
