/*
 * Orders document rows by due date ascending, with any null date first.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.DocRow

internal class DocByDueDate : Comparator<DocRow> {
    override fun compare(a: DocRow, b: DocRow): Int = compareValues(a.doc.dueDate, b.doc.dueDate)
}
