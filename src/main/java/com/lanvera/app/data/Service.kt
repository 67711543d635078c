package com.lanvera.app.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.lanvera.app.domain.ItemKind
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** A catalog item of an organisation; `dirty` is local-only and never serialized. */
@Serializable
@Entity(tableName = "services", indices = [Index("dirty")])
data class Service(
    @PrimaryKey override val id: String,
    val orgId: String,
    val name: String,
    val description: String = "",
    val category: String = "",
    val unit: String = "",
    val price: Long = 0,
    val taxable: Boolean = true,
    @ColumnInfo(defaultValue = "0") val cost: Long = 0,
    @ColumnInfo(defaultValue = "SERVICE") val kind: ItemKind = ItemKind.SERVICE,
    @ColumnInfo(defaultValue = "") val code: String = "",
    @ColumnInfo(defaultValue = "0") val trackStock: Boolean = false,
    val lowMilli: Long? = null,
    val archived: Boolean = false,
    val createdAt: Long = 0,
    override val updatedAt: Long = 0,
    val deleted: Boolean = false,
    @Transient override val dirty: Boolean = false,
) : SyncRow
