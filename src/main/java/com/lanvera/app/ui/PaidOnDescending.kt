/*
 * Orders payments newest paid date first; swapped arguments put any null date last.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Payment

internal class PaidOnDescending : Comparator<Payment> {
    override fun compare(a: Payment, b: Payment): Int = compareValues(b.paidOn, a.paidOn)
}
