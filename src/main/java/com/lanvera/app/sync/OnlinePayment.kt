/*
 * Serializable payment record whose amount is a whole Long, with status and createdAt kept as
 * plain strings.
 */
package com.lanvera.app.sync

import kotlinx.serialization.Serializable

@Serializable
data class OnlinePayment(
    val id: String,
    val amount: Long,
    val currency: String,
    val status: String,
    val createdAt: String,
)
