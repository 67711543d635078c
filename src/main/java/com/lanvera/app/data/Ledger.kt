/*
 * Holds the loaded lists of documents, payments, adjustments, expenses and orders, plus a loaded
 * flag.
 */
package com.lanvera.app.data

data class Ledger(
    val documents: List<DocRow> = emptyList(),
    val payments: List<Payment> = emptyList(),
    val loaded: Boolean = false,
    val adjustments: List<Adjustment> = emptyList(),
    val expenses: List<Expense> = emptyList(),
    val orders: List<Order> = emptyList(),
)
