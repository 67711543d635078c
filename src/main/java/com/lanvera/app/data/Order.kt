package com.lanvera.app.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.lanvera.app.domain.AppliedTax
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.OrderKind
import com.lanvera.app.domain.OrderStatus
import com.lanvera.app.domain.Totals
import com.lanvera.app.domain.calculateTotals
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import java.time.LocalDate

/**
 * The shared row behind the ordering documents, one table for every [OrderKind].
 *
 * The stored [subtotal], [discountTotal], [taxTotal] and [total] columns are a
 * cache of [totals]; [withTotals] writes them back.
 */
@Serializable
@Entity(
    tableName = "orders",
    indices = [
        Index(value = ["clientId"]),
        Index(value = ["supplierId"]),
        Index(value = ["sourceId"]),
        Index(value = ["dirty"]),
    ],
)
data class Order(
    @PrimaryKey override val id: String,
    val orgId: String,
    val kind: OrderKind,
    val status: OrderStatus = OrderStatus.DRAFT,

    val number: String? = null,

    val clientId: String? = null,
    val supplierId: String? = null,
    val partySnapshot: ClientSnapshot? = null,
    val businessSnapshot: BusinessSnapshot? = null,

    val items: List<LineItem> = emptyList(),
    val taxes: List<AppliedTax> = emptyList(),
    val currency: String,
    @Serializable(with = DateSerializer::class) val madeOn: LocalDate,
    @Serializable(with = DateSerializer::class) val dueOn: LocalDate? = null,
    val discountBp: Int = 0,
    val discountAmount: Long = 0,
    val taxInclusive: Boolean = false,

    val shipping: Long = 0,

    // Cached totals, filled in by withTotals().
    val subtotal: Long = 0,
    val discountTotal: Long = 0,
    val taxTotal: Long = 0,
    val total: Long = 0,

    val reference: String = "",
    val reason: String = "",
    val notes: String = "",
    val terms: String = "",

    val sourceId: String? = null,
    val sourceNumber: String = "",
    val placeId: String? = null,
    val received: Map<String, Long> = emptyMap(),
    val adjustmentId: String? = null,
    @Serializable(with = DateSerializer::class) val doneOn: LocalDate? = null,
    val voidReason: String = "",

    val createdByName: String = "",

    val sentAt: Long? = null,

    val createdAt: Long = 0,
    override val updatedAt: Long = 0,
    val deleted: Boolean = false,
    @Transient override val dirty: Boolean = false,
) : SyncRow {

    /** The client for sales kinds, the supplier otherwise. */
    val partyId: String? get() = if (kind.sales) clientId else supplierId

    // Always recomputed from items, taxes, discounts and shipping; the cached columns are never
    // read here, so they go stale after any edit until withTotals runs.
    fun totals(): Totals = calculateTotals(
        items = items,
        taxes = taxes,
        discountBp = discountBp,
        discountAmount = discountAmount,
        inclusive = taxInclusive,
        shipping = shipping,
    )

    /** This doc with its computed totals written back into the cached columns. */
    fun withTotals(): Order {
        // Computed once so all four cached columns come from the same result.
        val t = totals()
        // Only the four total columns change; every other field, dirty and updatedAt included,
        // carries over as it was.
        return copy(
            subtotal = t.subtotal,
            discountTotal = t.discount,
            taxTotal = t.taxTotal,
            total = t.total,
        )
    }

    /** Not deleted and either open or done. */
    val live: Boolean
        get() = !deleted && status.let { it == OrderStatus.OPEN || it == OrderStatus.DONE }
}
