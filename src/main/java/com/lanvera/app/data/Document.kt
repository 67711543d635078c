/*
 * Represents an invoice-type document as both a Room row in the documents table and a
 * kotlinx-serializable record, and takes part in syncing through SyncRow. Its line items, taxes,
 * discount, shipping and fee feed calculateTotals. The stored subtotal, discountTotal, taxTotal
 * and total fields are only set from that result by withTotals.
 */
package com.lanvera.app.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.lanvera.app.domain.AppliedTax
import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.Totals
import com.lanvera.app.domain.calculateTotals
import com.lanvera.app.domain.t
import java.time.LocalDate
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@Entity(
    tableName = "documents",
    indices = [Index("clientId"), Index("dirty")],
)
data class Document(
    @PrimaryKey override val id: String,
    val orgId: String,
    val type: DocType,
    val status: DocStatus = DocStatus.DRAFT,
    val number: String? = null,
    val clientId: String? = null,
    val clientSnapshot: ClientSnapshot? = null,
    val businessSnapshot: BusinessSnapshot? = null,
    val items: List<LineItem> = emptyList(),
    val taxes: List<AppliedTax> = emptyList(),
    val currency: String,
    @Serializable(DateSerializer::class) val issueDate: LocalDate,
    @Serializable(DateSerializer::class) val dueDate: LocalDate,
    val discountBp: Int = 0,
    val discountAmount: Long = 0,           // flat discount
    // computed totals, filled in by withTotals()
    val subtotal: Long = 0,
    val discountTotal: Long = 0,
    val taxTotal: Long = 0,
    val total: Long = 0,
    val poNumber: String = "",
    val notes: String = "",
    val terms: String = "",
    @ColumnInfo(defaultValue = "0") val proforma: Boolean = false,
    @ColumnInfo(defaultValue = "0") val taxInclusive: Boolean = false,
    @ColumnInfo(defaultValue = "0") val shipping: Long = 0,
    @ColumnInfo(defaultValue = "0") val fee: Long = 0,
    @ColumnInfo(defaultValue = "") val feeName: String = "",
    val rateMicro: Long? = null,            // exchange rate in micros
    @ColumnInfo(defaultValue = "") val voidReason: String = "",
    val projectId: String? = null,
    val placeId: String? = null,
    val sourceId: String? = null,
    val createdByName: String = "",
    val sentAt: Long? = null,
    val createdAt: Long = 0,
    override val updatedAt: Long = 0,
    val deleted: Boolean = false,
    @Transient override val dirty: Boolean = false,
) : SyncRow {
    // number-free display title
    val title: String get() = if (proforma) t("Proforma invoice") else type.label
    // Works only from the inputs each time it is called, so it never reads the stored total
    // fields.
    fun totals(): Totals = calculateTotals(items, taxes, discountBp, discountAmount, taxInclusive, shipping, fee)
    // The stored totals stay as they were until this runs, so any change to items, taxes,
    // discounts, shipping or fee needs it afterwards.
    fun withTotals(): Document {
        val t = totals()
        // The copy changes no other field, including updatedAt and dirty, and the totals' discount
        // value goes into discountTotal.
        return copy(subtotal = t.subtotal, discountTotal = t.discount, taxTotal = t.taxTotal, total = t.total)
    }
}
