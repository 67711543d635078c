/*
 * Date presets that turn today's date into an inclusive Span; OWN hands back the span the caller
 * gives, and ALL returns Span() with its defaults.
 */
package com.lanvera.app.domain

import java.time.LocalDate

/** Period presets. */
enum class Period(val en: String) {
    TODAY("Today"),
    THIS_MONTH("This month"),
    LAST_MONTH("Last month"),
    THIS_QUARTER("This quarter"),
    LAST_QUARTER("Last quarter"),
    THIS_YEAR("This year"),
    LAST_YEAR("Last year"),
    ALL("All time"),
    OWN("Choose dates");

    val label get() = t(en)

    /** The inclusive date span for this preset, for today's date; OWN returns
     *  the given own span. */
    fun span(today: LocalDate, own: Span = Span()): Span {
        val month = today.withDayOfMonth(1)
        // Quarter start: for August, (8 - 1) / 3 * 3 + 1 = 7, so the quarter begins on July 1.
        val quarter = month.withMonth(((today.monthValue - 1) / 3) * 3 + 1)
        val year = today.withDayOfYear(1)
        return when (this) {
            TODAY -> Span(today, today)
            THIS_MONTH -> spanMonths(month, 1)
            LAST_MONTH -> spanMonths(month.minusMonths(1), 1)
            THIS_QUARTER -> spanMonths(quarter, 3)
            LAST_QUARTER -> spanMonths(quarter.minusMonths(3), 3)
            THIS_YEAR -> spanMonths(year, 12)
            LAST_YEAR -> spanMonths(year.minusYears(1), 12)
            ALL -> Span()
            OWN -> own
        }
    }

    /**
     * The end is the day before count months later: first = April 1 with count = 3 gives July 1
     * minus one day, which is June 30.
     */
    private fun spanMonths(first: LocalDate, count: Long) =
        Span(first, first.plusMonths(count).minusDays(1))
}
