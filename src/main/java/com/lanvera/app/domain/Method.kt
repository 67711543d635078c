/*
 * Enumerates payment methods, each keeping an English name that label passes through t.
 */
package com.lanvera.app.domain

enum class Method(val en: String) { CASH("Cash"), MOBILE_MONEY("Mobile money"), BANK_TRANSFER("Bank transfer"), CARD("Card"), CHEQUE("Cheque"), OTHER("Other");
val label: String get() = t(en) }
