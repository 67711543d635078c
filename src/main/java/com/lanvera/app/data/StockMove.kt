package com.lanvera.app.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.lanvera.app.domain.MoveKind
import java.time.LocalDate
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * One row of the stock ledger: a movement of an item at a place.
 */
@Serializable
@Entity(
    tableName = "stock_moves",
    indices = [Index("itemId"), Index("sourceId"), Index("dirty")],
)
/**
 * The dirty flag is a Room column but is left out of serialization, so a decoded move always
 * arrives with dirty false. quantityMilli stores 2.5 units as 2500, keeping fractional quantities
 * as whole numbers.
 */
data class StockMove(
    @PrimaryKey override val id: String,
    val orgId: String,
    val itemId: String,
    val placeId: String,
    val kind: MoveKind = MoveKind.OTHER,
    /** Quantity in thousandths of a unit. */
    val quantityMilli: Long,
    @Serializable(with = DateSerializer::class) val movedOn: LocalDate,
    /** The record this move came from, when it came from one. */
    val sourceId: String? = null,
    val sourceNumber: String = "",
    val note: String = "",
    val createdByName: String = "",
    val createdAt: Long = 0,
    override val updatedAt: Long = 0,
    val deleted: Boolean = false,
    @Transient override val dirty: Boolean = false,
) : SyncRow
