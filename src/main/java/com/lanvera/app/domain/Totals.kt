package com.lanvera.app.domain

/** The money summary of a document. [inclusive], [shipping] and [fee] default to false and 0. */
data class Totals(
    val subtotal: Long,
    val discount: Long,
    val taxes: List<TaxLine>,
    val total: Long,
    val inclusive: Boolean = false,
    val shipping: Long = 0,
    val fee: Long = 0,
) {
    /**
     * Zero when there are no tax lines.
     */
    val taxTotal: Long get() = taxes.sumOf { it.amount }
}
