package com.lanvera.app.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * One entry of an admin audit log: when it happened, which action was
 * taken, and an optional reason and e-mail.
 *
 * `detail` is a loose JSON object, so entries for different actions can
 * carry different fields. It defaults to an empty object.
 */
@Serializable
data class AdminLog(
    val at: String,
    val action: String,
    val reason: String? = null,
    val email: String? = null,
    val detail: JsonObject = JsonObject(emptyMap()),
)
