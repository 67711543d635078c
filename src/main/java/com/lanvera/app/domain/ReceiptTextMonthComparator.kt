/*
 * Sorts strings by length, longest first; equal lengths count as ties.
 */
package com.lanvera.app.domain

import java.util.Comparator

class ReceiptTextMonthComparator : Comparator<String> {
    override fun compare(a: String, b: String): Int =
        b.length.compareTo(a.length)
}
