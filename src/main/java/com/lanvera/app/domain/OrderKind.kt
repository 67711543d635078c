/*
 * Four order kinds, each with singular and plural English names, a two-letter number prefix, a
 * sales flag, and a back flag set only on the two returns.
 */
package com.lanvera.app.domain

enum class OrderKind(val en: String, val many: String, val prefix: String, val sales: Boolean, val back: Boolean) {
    SALES_ORDER("Sales order",     "Sales orders",     "SO", true,  false),
    PURCHASE_ORDER("Purchase order",   "Purchase orders",   "PO", false, false),
    SALES_RETURN("Sales return",    "Sales returns",    "SR", true,  true),
    PURCHASE_RETURN("Purchase return", "Purchase returns", "PR", false, true);

    val label get() = t(en)
    val plural get() = t(many)
}
