package com.lanvera.app.sync

import kotlinx.serialization.Serializable

/** A share-link record. */
@Serializable
data class Share(
    val id: String,
    val expiresAt: String,
    val revokedAt: String? = null,
    val views: Int = 0,
    val firstViewedAt: String? = null,
    val lastViewedAt: String? = null,
    val createdAt: String,
)
