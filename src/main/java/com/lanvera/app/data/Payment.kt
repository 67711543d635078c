package com.lanvera.app.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.lanvera.app.domain.Method
import java.time.LocalDate
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A payment received from a client, stored in the `payments` table.
 *
 * [documentId] is nullable: a payment need not be tied to a specific document.
 */
@Serializable
@Entity(
  tableName = "payments",
  indices = [Index("documentId"), Index("clientId"), Index("dirty")],
)
/**
 * Because dirty is transient, a payment decoded from serialized data always arrives with dirty
 * false, whatever the sender held. The indices on documentId, clientId and dirty serve queries
 * filtering on those columns. voidReason also has a column-level default, not just a Kotlin one.
 */
data class Payment(
  @PrimaryKey override val id: String,
  val orgId: String,
  val number: String,
  /** The document this payment belongs to — null when it isn't tied to one. */
  val documentId: String? = null,
  val clientId: String,
  val clientSnapshot: ClientSnapshot,
  val businessSnapshot: BusinessSnapshot,
  val invoiceNumber: String = "",
  val invoiceTotal: Long = 0L,
  val balanceAfter: Long = 0L,
  val description: String = "",
  /** Amount in [currency]. */
  val amount: Long,
  val currency: String,
  val method: Method,
  val reference: String = "",
  val notes: String = "",
  @Serializable(with = DateSerializer::class) val paidOn: LocalDate,
  val voided: Boolean = false,
  @ColumnInfo(defaultValue = "") val voidReason: String = "",
  val receivedBy: String = "",
  val createdAt: Long = 0L,
  override val updatedAt: Long = 0L,
  val deleted: Boolean = false,
  /** Local sync flag; never serialized. */
  @Transient override val dirty: Boolean = false,
) : SyncRow
