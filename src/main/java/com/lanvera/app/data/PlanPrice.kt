package com.lanvera.app.data

import kotlinx.serialization.Serializable

/** One plan price (currency × period). [months] is derived from [period]. */
@Serializable
data class PlanPrice(
    val currency: String,
    val period: String,
    val amount: Long,
) {
    /**
     * Getter with no backing field, so it is recomputed and never serialized.
     */
    val months get() = monthsOf(period)
}
