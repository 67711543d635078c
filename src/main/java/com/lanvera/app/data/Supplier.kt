package com.lanvera.app.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A row in the `suppliers` table.
 */
@Serializable
@Entity(tableName = "suppliers", indices = [Index("dirty")])
data class Supplier(
    @PrimaryKey override val id: String,
    val orgId: String,
    val name: String,
    val contactPerson: String = "",
    val email: String = "",
    val phone: String = "",
    val address: String = "",
    val taxId: String = "",
    val notes: String = "",
    val archived: Boolean = false,
    val createdAt: Long = 0,
    override val updatedAt: Long = 0,
    val deleted: Boolean = false,
    @Transient override val dirty: Boolean = false,
) : SyncRow {
    /** A party snapshot built from this supplier's contact details. */
    fun snapshot() = ClientSnapshot(name, contactPerson, email, phone, address, taxId)
}
