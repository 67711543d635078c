package com.lanvera.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A work location of an org. The org default site is the one with `id == orgId`. [archived] keeps
 * the place but marks it retired; [deleted] is a soft delete so the removal propagates through
 * sync. [dirty] is local-only and never serialized.
 */
@Serializable
@Entity(tableName = "places")
data class Place(
    @PrimaryKey override val id: String,
    val orgId: String,
    val name: String,
    val address: String = "",
    val archived: Boolean = false,
    val createdAt: Long = 0,
    override val updatedAt: Long = 0,
    val deleted: Boolean = false,
    @Transient override val dirty: Boolean = false,
) : SyncRow
