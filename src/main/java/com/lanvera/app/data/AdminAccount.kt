package com.lanvera.app.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** An account as seen by an admin: its plan, overrides, suspension state
 *  and counts of businesses, invoices and receipts. */
@Serializable
data class AdminAccount(
    val id: String,
    val email: String = "",
    val joined: String,
    val plan: String,
    val paidUntil: String? = null,
    val overrides: JsonObject = JsonObject(emptyMap()),
    val suspended: Boolean = false,
    val suspendReason: String = "",
    val businesses: Int = 0,
    val invoices: Int = 0,
    val receipts: Int = 0,
)
