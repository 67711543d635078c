/*
 * Three document kinds; label passes the English name through t on every read.
 */
package com.lanvera.app.ui

import com.lanvera.app.domain.t

enum class Kind(val en: String) {
    INVOICES("Invoices"), QUOTES("Quotes"), RECEIPTS("Receipts");

    val label get() = t(en)
}
