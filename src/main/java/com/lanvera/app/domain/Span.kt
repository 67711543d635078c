package com.lanvera.app.domain

import java.time.LocalDate

/** Period filter — whichever bounds are provided. Pure date comparison, both bounds inclusive. */
data class Span(val from: LocalDate? = null, val to: LocalDate? = null) {
    /**
     * A null bound leaves that side open, so Span() contains every date and Span(from = d)
     * contains d itself.
     */
    operator fun contains(d: LocalDate) =
        (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))
}
