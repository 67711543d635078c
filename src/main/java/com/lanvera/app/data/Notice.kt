package com.lanvera.app.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.lanvera.app.domain.DateStyle
import com.lanvera.app.domain.Formats
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.NumberStyle
import com.lanvera.app.domain.t
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * An inbox entry recording something that happened to the user: a reminder,
 * a repeating invoice waiting, a payment received.
 */
@Entity(tableName = "notices", indices = [Index("orgId")])
data class Notice(
    @PrimaryKey val id: String,
    val orgId: String,
    val kind: NoticeKind,
    val who: String = "",           // the client, teammate or item named, if any
    val number: String = "",        // the document the notice is about
    val amount: Long = 0L,
    val owed: Long = 0L,            // what is still outstanding, for the weekly figure
    val currency: String = "",
    val date: LocalDate? = null,    // the date a deadline notice counts down to
    val message: String = "",       // free text, such as a teammate's comment
    val route: String = "",         // where tapping the notice takes you
    val at: Long = 0L,
    val read: Boolean = false,
    // Whether the alert for this entry has been delivered.
    val posted: Boolean = false,
) {
    /** The line a row leads with. */
    fun title(today: LocalDate): String {
        // With no date, days is 0, so the deadline kinds use their "today" wording. Days is
        // negative once the date has passed.
        val days = date?.let { ChronoUnit.DAYS.between(today, it) } ?: 0L
        return when (kind) {
            // For example, a date three days ahead gives "due in 3 days". Any past date falls to
            // the last branch.
            NoticeKind.DUE_SOON -> when {
                days > 1 -> t("{0} is due in {1} days", number, days)
                days == 1L -> t("{0} is due tomorrow", number)
                days == 0L -> t("{0} is due today", number)
                else -> t("{0} was coming due", number)
            }
            NoticeKind.DUE_TODAY -> if (days == 0L) t("{0} is due today", number)
                else t("{0} reached its due date", number)
            NoticeKind.OVERDUE -> t("{0} is overdue", number)
            NoticeKind.LATE -> t("{0} is more than a week late", number)
            // Only 1 and 0 days get their own wording. Every other count, earlier or later, reads
            // as the last day.
            NoticeKind.QUOTE_ENDING -> when {
                days == 1L -> t("{0} expires tomorrow", number)
                days == 0L -> t("{0} expires today", number)
                else -> t("{0} reached its last day", number)
            }
            NoticeKind.DRAFT_READY -> t("A repeat invoice is ready")
            // Falls back to a generic title when no teammate is named.
            NoticeKind.TEAM -> if (who.isBlank()) t("Your team") else who
            NoticeKind.PAID -> t("{0} is paid in full", number)
            NoticeKind.WEEK -> t("Your week in figures")
            NoticeKind.ACCOUNT -> t("Sign in again to keep syncing")
            NoticeKind.LOW_STOCK -> t("{0} is running low", who)
            NoticeKind.TASK_DUE -> message
            NoticeKind.SIGN_UP -> t("Create your free account")
            NoticeKind.UPGRADE -> t("Get more from Lanvera")
            NoticeKind.UPDATE -> t("Lanvera {0} is ready", number)  // number carries the version
        }
    }

    /** The sentence that tells the user what to do. */
    fun text(number: NumberStyle = Formats.number, date: DateStyle = Formats.date): String = when (kind) {
        NoticeKind.DUE_SOON, NoticeKind.DUE_TODAY ->
            t("{0} owes {1}, due {2}.", who, amount.amount(number), this.date?.let { date.write(it) })
        NoticeKind.OVERDUE, NoticeKind.LATE ->
            t("{0} owes {1}, due {2}. Send a reminder?", who, amount.amount(number), this.date?.let { date.write(it) })
        NoticeKind.QUOTE_ENDING ->
            t("{0} has not answered your quote for {1}.", who, amount.amount(number))
        NoticeKind.DRAFT_READY ->
            t("Check the draft for {0}, {1}, and issue it.", who, amount.amount(number))
        NoticeKind.TEAM -> message
        NoticeKind.PAID -> t("{0} has paid {1}.", who, amount.amount(number))
        NoticeKind.WEEK -> t("{0} came in last week. {1} is still owed to you.", amount.amount(number), owed.amount(number))
        NoticeKind.ACCOUNT -> t("Your records are safe on this phone, but are not being backed up.")
        // `this.number` is needed because the `number` parameter shadows it. Here it carries the
        // quantity left, while the title names the item through who.
        NoticeKind.LOW_STOCK -> t("{0} left in stock. Order more?", this.number)
        NoticeKind.TASK_DUE -> t("{0}, due {1}", who, this.date?.let { date.write(it) })
        NoticeKind.SIGN_UP -> t("Your records are only on this phone. Create an account to back them up and use them on other phones.")
        NoticeKind.UPGRADE -> t("A pack adds premium designs, your logo and watermark on every page, more invoices and full reports.")
        NoticeKind.UPDATE -> t("Update to get the latest fixes and features. Your records stay as they are.")
    }

    /**
     * Every amount is formatted in this notice's own currency.
     */
    private fun Long.amount(number: NumberStyle) = Money.format(this, currency, true, number)
}
