package com.lanvera.app.data

import kotlinx.serialization.Serializable

/** A subscription billing event. */
@Serializable
data class PlanBill(
    val plan: String,
    val period: String,
    val amount: Long,
    val currency: String,
    val paidAt: String? = null,
    val reference: String = "",
    val source: String = "PAYSTACK",
)
