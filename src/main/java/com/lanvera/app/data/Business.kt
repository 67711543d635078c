/*
 * Holds one business's profile, branding, numbering and reminder settings as a single record that
 * is both a Room row in the "organizations" table and a kotlinx-serializable object. It takes part
 * in syncing through SyncRow's id, updatedAt and dirty. Kotlin defaults fill any setting left out
 * when a Business is built. snapshot copies a few identity and contact fields into a separate
 * BusinessSnapshot.
 */
package com.lanvera.app.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.lanvera.app.domain.DateStyle
import com.lanvera.app.domain.NumberStyle
import com.lanvera.app.domain.Sells
import com.lanvera.app.domain.Template
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@Entity(tableName = "organizations")
data class Business(
    @PrimaryKey override val id: String,
    val name: String,
    val email: String = "",
    val phone: String = "",
    val address: String = "",
    val website: String = "",
    val taxId: String = "",
    val currency: String = "GHS",
    val brandColor: String = "#0027B0",
    @ColumnInfo(defaultValue = "#06C9C0") val accentColor: String = "#06C9C0",
    @ColumnInfo(defaultValue = "0") val gradient: Boolean = false,
    @ColumnInfo(defaultValue = "BOTH") val sells: Sells = Sells.BOTH,
    val template: Template = Template.MODERN,
    val invoicePrefix: String = "INV",
    val receiptPrefix: String = "RCT",
    val quotePrefix: String = "QUO",
    val dueDays: Int = 14,
    @ColumnInfo(defaultValue = "COMMA") val numberStyle: NumberStyle = NumberStyle.COMMA,
    @ColumnInfo(defaultValue = "SHORT_MONTH") val dateStyle: DateStyle = DateStyle.SHORT_MONTH,
    @ColumnInfo(defaultValue = "4") val numberDigits: Int = 4,
    @ColumnInfo(defaultValue = "1") val numberStart: Int = 1,
    val paymentDetails: String = "",
    val defaultNotes: String = "",
    val defaultTerms: String = "",
    @ColumnInfo(defaultValue = "") val registrationNo: String = "",
    @ColumnInfo(defaultValue = "0") val taxInclusive: Boolean = false,
    @ColumnInfo(defaultValue = "1") val verifyCode: Boolean = true,
    @ColumnInfo(defaultValue = "0") val emailReminders: Boolean = false,
    @ColumnInfo(defaultValue = "3") val remindBefore: Int = 3,
    @ColumnInfo(defaultValue = "7") val remindAfter: Int = 7,
    val logoData: String = "",
    val signatureData: String = "",
    @ColumnInfo(defaultValue = "") val footerNote: String = "",
    @ColumnInfo(defaultValue = "") val socials: String = "",
    @ColumnInfo(defaultValue = "0") val watermark: Boolean = false,
    @ColumnInfo(defaultValue = "") val watermarkData: String = "",
    override val updatedAt: Long = 0,
    val deleted: Boolean = false,
    @Transient override val dirty: Boolean = false,
) : SyncRow {
    // Passes the eight fields by position, so their order must match BusinessSnapshot's
    // constructor.
    fun snapshot() = BusinessSnapshot(name, email, phone, address, website, taxId, paymentDetails, registrationNo)
}
