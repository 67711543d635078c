/*
 * Sorts Bits ascending by top plus bottom; equal sums count as ties.
 */
package com.lanvera.app.domain

import java.util.Comparator

class ReceiptTextRowsComparator : Comparator<Bit> {
    override fun compare(a: Bit, b: Bit): Int = (a.top + a.bottom).compareTo(b.top + b.bottom)
}
