package com.lanvera.app.domain

import kotlinx.serialization.Serializable

/**
 * A single, fully-populated line. [quantityMilli] is the quantity in thousandths and
 * [discountBp] the line discount in basis points.
 */
@Serializable
data class LineItem(
    val id: String,
    val serviceId: String? = null,
    val name: String,
    val description: String = "",
    val unit: String = "",
    val quantityMilli: Long = 1000L,
    val unitPrice: Long = 0,
    val discountBp: Int = 0,
    val taxable: Boolean = true,
    val code: String = "",
) {
    /** Line net = qty*price less line discount. */
    val net: Long get() {
        // Quantity is in thousandths, so 2500 (2.5 units) at price 400 gives gross 1000.
        val gross = Money.mulDiv(quantityMilli, unitPrice, 1000L)
        // The discount is taken from the gross: 1500 bp on 1000 removes 150, net 850.
        return gross - Money.mulDiv(gross, discountBp.toLong(), 10000L)
    }
}
