/*
 * Checks calculateTotals against sums worked out by hand. It takes line items, applied taxes, a
 * percentage discount in basis points, a fixed discount, and optional shipping, fee and
 * tax-inclusive flag. It returns a Totals holding the subtotal, discount, tax lines, total and
 * those extras. The compound cases share one net amount, so the inclusive result can be checked
 * against the exclusive one.
 */
package com.lanvera.app.domain

import kotlin.test.Test
import kotlin.test.assertEquals

class CalculatorTest {
    /**
     * Rates are in basis points: 1500 is 15 %, as the 810 on 5400 below shows.
     */
    private val vat = AppliedTax("vat", "VAT", 1500)

    // 2.5 × 3000 less a 20 % line discount is 6000 taxable; 4000 is not taxable.
    private val items = listOf(
        LineItem("1", name = "Design", quantityMilli = 2500, unitPrice = 3000, discountBp = 2000),
        LineItem("2", name = "Delivery", unitPrice = 4000, taxable = false),
    )

    @Test
    fun `a percentage discount overrides the fixed one and is shared pro rata onto taxable lines`() {
        // 10 % of 10000; taxable 6000 carries 600 of it, so VAT is 15 % of 5400.
        assertEquals(Totals(10000, 1000, listOf(TaxLine(vat, 810)), 9810), calculateTotals(items, listOf(vat), 1000, 500))
    }

    @Test
    fun `a fixed discount applies without a percentage and never passes the subtotal`() {
        // 2500 off 10000 puts 1500 on the 6000 taxable share, so VAT is 15 % of 4500, which is
        // 675, and the total is 10000 − 2500 + 675.
        assertEquals(Totals(10000, 2500, listOf(TaxLine(vat, 675)), 8175), calculateTotals(items, listOf(vat), 0, 2500))
        // A 20000 discount is cut to the 10000 subtotal, which leaves nothing to tax and a total
        // of zero.
        assertEquals(Totals(10000, 10000, listOf(TaxLine(vat, 0)), 0), calculateTotals(items, listOf(vat), 0, 20000))
    }

    private val levy = AppliedTax("levy", "Levy", 1000)
    private val compoundVat = AppliedTax("cvat", "VAT", 500, compound = true)

    @Test
    fun `tax exclusive prices add simple taxes, then the compound tax on net plus those, then shipping and fee`() {
        val cement = listOf(LineItem("1", name = "Cement", quantityMilli = 4000, unitPrice = 2500))
        // compoundVat is passed first but worked out after the levy, and the tax lines keep the
        // order they were given in.
        val totals = calculateTotals(cement, listOf(compoundVat, levy), 0, 0, shipping = 700, fee = 300)
        // Levy 10 % of 10000; VAT 5 % of 11000. Shipping and fee are not taxed.
        assertEquals(Totals(10000, 0, listOf(TaxLine(compoundVat, 550), TaxLine(levy, 1000)), 12550, false, 700, 300), totals)
    }

    @Test
    fun `tax inclusive prices strip the taxes back out and do not raise the total`() {
        val cement = listOf(LineItem("1", name = "Cement", unitPrice = 11550))
        // Only the 700 of shipping is added on top: 11550 + 700 = 12250, and the subtotal stays at
        // the gross 11550.
        val totals = calculateTotals(cement, listOf(compoundVat, levy), 0, 0, inclusive = true, shipping = 700)
        // 11550 gross is 10000 net: the same tax lines as above, inside the price.
        assertEquals(Totals(11550, 0, listOf(TaxLine(compoundVat, 550), TaxLine(levy, 1000)), 12250, true, 700), totals)
        // taxTotal adds up the tax lines: 550 + 1000.
        assertEquals(1550L, totals.taxTotal)
    }
}
