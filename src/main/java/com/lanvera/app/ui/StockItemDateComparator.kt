/*
 * Reverses natural LocalDate order by comparing b to a, and returns zero for equal dates.
 */
package com.lanvera.app.ui

import java.time.LocalDate
import java.util.Comparator

// Orders dates newest first
class StockItemDateComparator : Comparator<LocalDate> {
    @Override
    override fun compare(a: LocalDate, b: LocalDate): Int = b.compareTo(a)
}
