package com.lanvera.app.domain

/** An invoice or a quote. */
enum class DocType(val en: String) {
    INVOICE("Invoice"),
    QUOTE("Quote");

    /**
     * Translated through t on each read; en keeps the English source.
     */
    val label get() = t(en)
}
