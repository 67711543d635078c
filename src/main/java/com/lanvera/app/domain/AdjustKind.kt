/*
 * Defines the four kinds of adjustment to an amount owed, each with English label and description
 * text and a fixed two-letter prefix.
 */
package com.lanvera.app.domain

enum class AdjustKind(val en: String, val aboutEn: String) {
    CREDIT("Credit note", "Lowers what the client owes"),
    DEBIT("Debit note", "Adds to what the client owes"),
    REFUND("Refund", "Money you gave back"),
    WITHHELD("Tax withheld", "Tax the client pays to the state for you");

    val label get() = t(en)
    val about get() = t(aboutEn)
    /**
     * Each kind maps to its own prefix here instead of through the constructor.
     */
    val prefix get() = when (this) {
        CREDIT -> "CN"
        DEBIT -> "DN"
        REFUND -> "RF"
        WITHHELD -> "WT"
    }
}
