/*
 * Orders document rows by total ascending, with any null total first.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.DocRow

internal class DocByTotal : Comparator<DocRow> {
    override fun compare(a: DocRow, b: DocRow): Int = compareValues(a.doc.total, b.doc.total)
}
