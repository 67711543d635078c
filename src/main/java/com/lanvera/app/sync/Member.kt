/*
 * Serializable membership record linking a user to an organisation by role; displayName and email
 * decode as empty strings when absent.
 */
package com.lanvera.app.sync

import kotlinx.serialization.Serializable

@Serializable
data class Member(
    val orgId: String,
    val userId: String,
    val displayName: String = "",
    val email: String = "",
    val role: String,
)
