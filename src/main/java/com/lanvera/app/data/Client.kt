/*
 * Maps one row of the Room "clients" table and is also kotlinx-serializable, except that the dirty
 * flag is left out of serialized output because it is marked Transient; it implements SyncRow
 * through id, updatedAt and dirty.
 */
package com.lanvera.app.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@Entity(
    tableName = "clients",
    indices = [Index("dirty")],
)
data class Client(
    @PrimaryKey override val id: String,
    val orgId: String,
    val name: String,
    val contactPerson: String = "",
    val email: String = "",
    val phone: String = "",
    val address: String = "",
    val taxId: String = "",
    val currency: String = "",
    val notes: String = "",
    @ColumnInfo(defaultValue = "0") val person: Boolean = false,
    @ColumnInfo(defaultValue = "") val shippingAddress: String = "",
    @ColumnInfo(defaultValue = "") val tags: String = "", // comma-separated tag names
    val dueDays: Int? = null,
    @ColumnInfo(defaultValue = "0") val discountBp: Int = 0, // basis points
    @ColumnInfo(defaultValue = "") val logoData: String = "",
    val archived: Boolean = false,
    val createdAt: Long = 0,
    override val updatedAt: Long = 0,
    val deleted: Boolean = false,
    @Transient override val dirty: Boolean = false,
) : SyncRow {
    /**
     * Copies only the name, contact and address fields into a ClientSnapshot, leaving out ids,
     * flags, timestamps and pricing.
     */
    fun snapshot() = ClientSnapshot(name, contactPerson, email, phone, address, taxId, shippingAddress)
    /**
     * Splits on commas, trims each part and drops blanks, so " vip, ,net " gives [vip, net] and an
     * empty tags string gives an empty list.
     */
    val tagList get() = tags.split(',').map { it.trim() }.filter { it.isNotEmpty() }
}
