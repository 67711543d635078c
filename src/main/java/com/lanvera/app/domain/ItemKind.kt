/*
 * Lists the two kinds of line item; label passes each one's English name to t.
 */
package com.lanvera.app.domain

enum class ItemKind(val en: String) {
    SERVICE("Service"), GOOD("Product");

    val label get() = t(en)
}
