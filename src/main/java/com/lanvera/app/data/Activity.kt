package com.lanvera.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** Business audit trail entry. */
@Serializable
@Entity(tableName = "activity")
data class Activity(
    @PrimaryKey
    override val id: String,
    val orgId: String,
    val entityType: String,
    val entityId: String? = null,
    val message: String,
    val actorName: String = "",
    override val updatedAt: Long = 0L,
    val deleted: Boolean = false,
    @Transient override val dirty: Boolean = false,
) : SyncRow
