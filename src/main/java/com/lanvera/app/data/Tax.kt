/*
 * A tax definition, stored as a Room row and serialized as a sync payload.
 */
package com.lanvera.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.lanvera.app.domain.AppliedTax
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The kotlinx Transient mark keeps dirty out of encoded payloads, and decoded rows get false. Room
 * still stores it as a column.
 */
@Serializable
@Entity(tableName = "taxes")
data class Tax(
    @PrimaryKey override val id: String,
    val orgId: String,
    val name: String,
    val rateBp: Int,                 // basis points (1500 = 15%)
    val compound: Boolean = false,
    val enabledByDefault: Boolean = true,
    val sortOrder: Int = 0,
    override val updatedAt: Long = 0,
    val deleted: Boolean = false,
    @Transient override val dirty: Boolean = false,
) : SyncRow {
    /**
     * Copies only id, name, rateBp and compound.
     */
    fun applied() = AppliedTax(id, name, rateBp, compound)
}
