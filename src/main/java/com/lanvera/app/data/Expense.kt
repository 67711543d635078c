package com.lanvera.app.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.lanvera.app.domain.Method
import java.time.LocalDate
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

// ---------------------------------------------------------------------------
// Expenses — money spent.
// ---------------------------------------------------------------------------

@Serializable
@Entity(tableName = "expenses", indices = [Index("dirty")])
data class Expense(
    @PrimaryKey override val id: String,
    val orgId: String,
    @Serializable(with = DateSerializer::class) val spentOn: LocalDate,
    val category: String = "",
    val supplier: String = "",
    val description: String = "",
    val amount: Long,
    val taxAmount: Long = 0L,
    val currency: String,
    val method: Method = Method.CASH,
    val reference: String = "",
    val projectId: String? = null,
    val orderId: String? = null,
    val createdByName: String = "",
    val createdAt: Long = 0L,
    override val updatedAt: Long = 0L,
    val deleted: Boolean = false,
    // Stored locally only; never serialized.
    @Transient override val dirty: Boolean = false,
) : SyncRow
