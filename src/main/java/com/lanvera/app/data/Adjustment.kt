/*
 * Stores an adjustment made against an invoice document as a Room row that also serializes with
 * kotlinx, keeping client and business snapshots beside the amounts.
 */
package com.lanvera.app.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.lanvera.app.domain.AdjustKind
import com.lanvera.app.domain.Method
import java.time.LocalDate
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The indexes on documentId, clientId and dirty serve queries that filter by those columns.
 */
@Serializable
@Entity(tableName = "adjustments",
        indices = [Index("documentId"), Index("clientId"), Index("dirty")])
/**
 * Because dirty is Transient with a default of false, serialization drops it and every
 * deserialized row arrives with dirty false.
 */
data class Adjustment(
    @PrimaryKey override val id: String,
    val orgId: String,
    val kind: AdjustKind,
    val number: String,

    val documentId: String,
    val clientId: String,
    val clientSnapshot: ClientSnapshot,
    val businessSnapshot: BusinessSnapshot,
    val invoiceNumber: String,

    val amount: Long,
    val taxAmount: Long = 0,
    val currency: String,

    @Serializable(with = DateSerializer::class)
    val madeOn: LocalDate,
    val reason: String,

    val method: Method? = null,
    val reference: String = "",

    val voided: Boolean = false,
    val voidReason: String = "",
    val createdByName: String = "",
    val createdAt: Long = 0,
    override val updatedAt: Long = 0,
    val deleted: Boolean = false,
    @Transient override val dirty: Boolean = false,
) : SyncRow
