/*
 * Serializable price of one plan for a currency and period, with the amount held as a Long.
 */
package com.lanvera.app.data

import kotlinx.serialization.Serializable

@Serializable
data class AdminPrice(
    val planId: String,
    val currency: String,
    val period: String,
    val amount: Long,
)
