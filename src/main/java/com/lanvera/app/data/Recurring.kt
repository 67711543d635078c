/*
 * Stores a recurring schedule linking an org, a client and a source document to a frequency and
 * start, next and optional end dates, as a Room row encoded with kotlinx serialization and exposed
 * through SyncRow.
 */
package com.lanvera.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.lanvera.app.domain.Frequency
import java.time.LocalDate
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Because dirty is kotlinx Transient, it is left out of the serialized form and decodes as false,
 * while Room still keeps it as a column.
 */
@Serializable
@Entity(tableName = "recurring")
data class Recurring(
    @PrimaryKey override val id: String,
    val orgId: String,
    val clientId: String,
    val sourceDocumentId: String,
    val frequency: Frequency,
    @Serializable(with = DateSerializer::class) val startDate: LocalDate,
    @Serializable(with = DateSerializer::class) val nextDate: LocalDate,
    @Serializable(with = DateSerializer::class) val endDate: LocalDate? = null,
    val active: Boolean = true,
    val createdAt: Long = 0,
    override val updatedAt: Long = 0,
    val deleted: Boolean = false,
    @Transient override val dirty: Boolean = false,
) : SyncRow
