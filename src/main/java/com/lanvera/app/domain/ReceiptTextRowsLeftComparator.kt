/*
 * Sorts Bits by left, smallest first; equal lefts count as ties.
 */
package com.lanvera.app.domain

import java.util.Comparator

class ReceiptTextRowsLeftComparator : Comparator<Bit> {
    override fun compare(a: Bit, b: Bit): Int = a.left.compareTo(b.left)
}
