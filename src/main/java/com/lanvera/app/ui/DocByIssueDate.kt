/*
 * Orders document rows by issue date ascending, with any null date first.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.DocRow

internal class DocByIssueDate : Comparator<DocRow> {
    override fun compare(a: DocRow, b: DocRow): Int = compareValues(a.doc.issueDate, b.doc.issueDate)
}
