/*
 * Computes invoice totals from line items, taxes, discount, shipping and fee. The discount is
 * spread over taxable lines in proportion to their net. Simple taxes use the taxable base, and
 * compound taxes use that base plus all simple taxes.
 */
package com.lanvera.app.domain

fun calculateTotals(
    items: List<LineItem>,
    taxes: List<AppliedTax>,
    discountBp: Int,
    discountAmount: Long,
    inclusive: Boolean = false,
    shipping: Long = 0,
    fee: Long = 0,
): Totals {
    val subtotal = items.sumOf { it.net }
    // A basis-point rate wins over the fixed amount, so 1500 bp on 20000 gives 3000; the result is
    // clamped to 0..subtotal.
    val discount = (if (discountBp > 0) Money.mulDiv(subtotal, discountBp.toLong(), 10_000L) else discountAmount).coerceIn(0L, subtotal)
    val taxableNet = items.filter { it.taxable }.sumOf { it.net }
    // Taxable lines carry their share of the discount: 6000 taxable of 10000 with discount 1000
    // leaves 5400.
    val taxableAfterDisc = if (subtotal == 0L) 0L else taxableNet - Money.mulDiv(discount, taxableNet, subtotal)
    val taxableBase =
        if (!inclusive) taxableAfterDisc else {
            // Prices already contain the taxes: strip the simple rates and the compound rates back out
            val sumSimple = taxes.filter { !it.compound }.sumOf { it.rateBp }
            val sumComp = taxes.filter { it.compound }.sumOf { it.rateBp }
            // Divides out both rate factors, so a 10% simple rate turns 11000 back into 10000.
            Money.mulDiv(taxableAfterDisc, 100_000_000L, (10_000L + sumSimple) * (10_000L + sumComp))
        }
    val simple = taxes.filter { !it.compound }.associateWith { Money.mulDiv(taxableBase, it.rateBp.toLong(), 10_000L) }
    val compoundBase = taxableBase + simple.values.sum()
    val taxLines = taxes.map { TaxLine(it, simple[it] ?: Money.mulDiv(compoundBase, it.rateBp.toLong(), 10_000L)) }
    val afterDisc = subtotal - discount + shipping + fee
    // Inclusive taxes already sit inside the prices, so only exclusive taxes are added to the
    // total.
    val taxTotal = if (inclusive) 0L else taxLines.sumOf { it.amount }
    return Totals(subtotal, discount, taxLines, afterDisc + taxTotal, inclusive, shipping, fee)
}
