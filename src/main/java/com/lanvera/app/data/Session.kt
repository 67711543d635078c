package com.lanvera.app.data

import kotlinx.serialization.Serializable

/** An authenticated session. */
@Serializable
data class Session(
    val userId: String,
    val email: String,
    val accessToken: String,
    val refreshToken: String,
    val expiresAt: Long,
    val name: String = "",
)
