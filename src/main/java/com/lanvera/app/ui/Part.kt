package com.lanvera.app.ui

import com.lanvera.app.domain.t

/** The four parts of an order, named in English. */
enum class Part(val en: String) {
    OVERVIEW("Overview"),
    TASKS("Tasks"),
    TIME("Time"),
    MONEY("Money"),
    ;
    /**
     * Computed through t() on every read, never stored.
     */
    val label: String get() = en.t()
}
