package com.lanvera.app.domain

import com.lanvera.app.data.Client
import com.lanvera.app.data.DocRow
import com.lanvera.app.data.Ledger
import com.lanvera.app.data.Order
import com.lanvera.app.data.Payment
import com.lanvera.app.data.newId

import java.time.LocalDate
import java.time.YearMonth
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow

/** Client CSV columns, in order. Headers are translated on export. */
private val CLIENT_COLUMNS = listOf("Name", "Contact person", "Email", "Phone", "Address", "Delivery address", "Tax ID", "Currency", "Tags", "Notes")

/** Adds up a period. Adjustments count on the day they were made.
 *  Outstanding and overdue are what is owed today, not at the end of the period. */
fun report(ledger: Ledger, currency: String, period: Period, today: LocalDate): Report =
    report(ledger, currency, period.span(today), today)

fun report(ledger: Ledger, currency: String, span: Span, today: LocalDate): Report {
    val invoices = ledger.documents.filter { it.doc.type == DocType.INVOICE && it.doc.currency == currency && it.doc.status == DocStatus.ISSUED }
    val day = invoices.filter { it.doc.issueDate in span }
    // Owed invoices come from all dates, not only those issued in the period.
    val owed = invoices.filter { it.display.isOwed() }
    val late = owed.filter { it.display == Display.OVERDUE }
    // Adjustments are counted on the day they were made, and voided ones are left out.
    val fixes = ledger.adjustments.filter { !it.voided && it.currency == currency && it.madeOn in span }
    val spent = ledger.expenses.filter { it.currency == currency && it.spentOn in span }

    // Overdue balance whose days late fall between from and to, counted against today.
    fun lateBalance(from: Long, to: Long) =
        late.filter { ChronoUnit.DAYS.between(it.doc.dueDate, today) in from..to }.sumOf { it.balance }

    fun fixOf(kind: AdjustKind) = fixes.filter { it.kind == kind }

    // Totals by name, zero totals left out, largest first.
    fun <T> ranked(rows: List<T>, name: (T) -> String, value: (T) -> Long): List<Pair<String, Long>> =
        rows.groupBy(name).map { (key, group) -> key to group.sumOf { value(it) } }
            .filter { it.second != 0L }.sortedByDescending { it.second }

    // This is the gross invoice total; credit and debit notes are reported apart.
    val invoiced = day.sumOf { it.doc.total }
    val received = received(ledger.payments, currency) { it in span }
    val tax = day.sumOf { it.doc.taxTotal }
    val outstanding = owed.sumOf { it.balance }
    val overdue = late.sumOf { it.balance }

    // Aging is counted against today, whatever period the rest of the report looks at.
    val aging = listOf(
        t("Not due yet") to owed.filter { it.display != Display.OVERDUE }.sumOf { it.balance },
        t("1–30 days late") to lateBalance(1, 30),
        t("31–60 days late") to lateBalance(31, 60),
        t("61–90 days late") to lateBalance(61, 90),
        t("Over 90 days late") to lateBalance(91, Long.MAX_VALUE),
    )

    // Top clients and products come from the invoices issued in the period.
    val topClients = day.groupBy { it.doc.clientId }.values
        .map { rows -> rows.first().clientName to rows.sumOf { it.doc.total } }
        .sortedByDescending { it.second }.take(5)

    // Products with the same line name merge, summed on line net amounts. Clients, by contrast,
    // are summed on invoice totals.
    val topProducts = day.flatMap { it.doc.items }
        .groupBy { it.name }.map { (name, lines) -> name to lines.sumOf { it.net } }
        .sortedByDescending { it.second }.take(5)

    val credits = fixOf(AdjustKind.CREDIT).sumOf { it.amount }
    val debits = fixOf(AdjustKind.DEBIT).sumOf { it.amount }
    val refunds = fixOf(AdjustKind.REFUND).sumOf { it.amount }
    val withheld = fixOf(AdjustKind.WITHHELD).sumOf { it.amount }
    val expenseParts = spent.sumOf { it.amount }
    val expenseVat = spent.sumOf { it.taxAmount }
    // Tax given back on credit notes, less tax added by debit notes.
    val fixTax = fixOf(AdjustKind.CREDIT).sumOf { it.taxAmount } - fixOf(AdjustKind.DEBIT).sumOf { it.taxAmount }

    // Tax by rate across the period's invoices.
    val taxRates = ranked(day.flatMap { it.doc.totals().taxes },
        { it.tax.name + " " + Money.percent(it.tax.rateBp) + "%" }, { it.amount })

    // Payments by method, on the day they were paid.
    val methods = ranked(ledger.payments.filter { !it.voided && it.currency == currency && it.paidOn in span },
        { it.method.label }, { it.amount })

    // Spending by category, largest first.
    val categories = ranked(spent, { it.category.ifBlank { t("Other") } }, { it.amount })

    // Completed purchase returns in the period.
    val returns = ledger.orders.filter { settled(it, currency) && it.doneOn!! in span }.sumOf { it.total }

    // Positional: this order must match the constructor of Report.
    return Report(invoiced, received, tax, outstanding, overdue, late.size, aging,
        topClients, topProducts,
        credits, debits, refunds, withheld,
        expenseParts, expenseVat, fixTax,
        taxRates, methods, categories, day.size, returns)
}

/** A completed, undeleted purchase return in the currency. */
private fun settled(o: Order, currency: String) =
    o.kind == OrderKind.PURCHASE_RETURN && o.status == OrderStatus.DONE && o.currency == currency && o.doneOn != null && !o.deleted

/** How many slots, from the start, reach up to the last one not ahead of today; at least one. */
fun List<Slot>.begun(): Int =
    (indexOfLast { !it.ahead } + 1).coerceAtLeast(1)

/** Chart slots over the span, sized to its length: days, weeks, months or years.
 *  An open end runs to today or the latest date in the books; an open start
 *  to five months back or the earliest date in the books. */
internal fun slots(ledger: Ledger, currency: String, span: Span, today: LocalDate): List<Slot> {
    val invoices = ledger.documents
        .filter { it.doc.type == DocType.INVOICE && it.doc.currency == currency && it.doc.status == DocStatus.ISSUED }
        .map { it.doc }
    val payments = ledger.payments.filter { !it.voided && it.currency == currency }
    val fixes = ledger.adjustments.filter { !it.voided && it.currency == currency }
    val expenses = ledger.expenses.filter { it.currency == currency }
    val returns = ledger.orders.filter { settled(it, currency) }

    val days = invoices.map { it.issueDate } +
        payments.map { it.paidOn } + fixes.map { it.madeOn } + expenses.map { it.spentOn } +
        returns.map { it.doneOn!! }
    val end = span.to ?: maxOf(today, days.maxOrNull() ?: today)
    // With an open start, a mid-June today reaches back to the 1st of January, or earlier if the
    // books go back further.
    val start = span.from ?: minOf(today.withDayOfMonth(1).minusMonths(5), days.minOrNull() ?: today)
    // If an open start falls after the end, from is pulled back to the end, so there is always at
    // least one slot.
    val from = minOf(end, start)
    val length = ChronoUnit.DAYS.between(from, end) + 1
    val locale = Locale.getDefault()

    // The slot starts tiling the period; the slot size follows the period's length.
    val windows = generateSequence(from) { d ->
        when {
            length <= 10 -> d.plusDays(1)
            length <= 62 -> d.plusDays(7)
            // A month step always lands on the 1st, so a span starting mid-month has a short first
            // slot. Week steps count from the span's start, not from any weekday.
            length <= 740 -> d.withDayOfMonth(1).plusMonths(1)
            else -> d.withDayOfYear(1).plusYears(1)
        }
    }.takeWhile { it <= end }.toList()

    // Each slot ends the day before the next one starts, and the last slot ends at the end, so the
    // slots neither gap nor overlap.
    return windows.mapIndexed { number, at ->
        val last = windows.getOrNull(number + 1)?.minusDays(1) ?: end
        val thru = Span(at, last)

        fun slotFix(kind: AdjustKind) = fixes.filter { it.kind == kind && it.madeOn in thru }.sumOf { it.amount }

        val stone = when {
            length <= 10 -> at.dayOfMonth.toString()
            // A final week cut down to one day shows a single date.
            length <= 62 -> if (at == last) at.dayOfMonth.toString()
                else "${at.dayOfMonth}–${last.dayOfMonth}"
            length <= 740 -> at.month.getDisplayName(TextStyle.SHORT_STANDALONE, locale)
            else -> at.year.toString()
        }
        // Chart sales are net of credit notes and include debit notes, unlike the report's
        // invoiced figure, which is the plain invoice total.
        val sales = invoices.filter { it.issueDate in thru }.sumOf { it.total } -
            slotFix(AdjustKind.CREDIT) + slotFix(AdjustKind.DEBIT)
        val received = payments.filter { it.paidOn in thru }.sumOf { it.amount }
        // Refunds count as money out, alongside expenses.
        val spendReturns = expenses.filter { it.spentOn in thru }.sumOf { it.amount } +
            slotFix(AdjustKind.REFUND)

        // Expenses and refunds out, less completed supplier returns.
        Slot(thru, stone, sales, received, spendReturns - returns.filter { it.doneOn!! in thru }.sumOf { it.total })
            .let { it.copy(ahead = at > today && it.sales == 0L) }
    }
}

/** The period of the same length just before span, or null for an open span.
 *  A span still running is matched only up to today. */
fun before(span: Span, today: LocalDate): Span? {
    val from = span.from ?: return null
    val end = span.to ?: return null
    // Today is kept inside the span: a span wholly in the future counts as its first day only, and
    // a span wholly in the past counts in full.
    val endThe = minOf(end, maxOf(today, from))
    // Whole months step back by whole months.
    if (from.dayOfMonth == 1 && end.plusDays(1).dayOfMonth == 1) {
        // For example, the 1st of January through the end of March is 3 months, so the earlier
        // period starts on the 1st of October.
        val months = ChronoUnit.MONTHS.between(from, end.plusDays(1))
        val start = from.minusMonths(months)
        // A finished period steps back by whole months. A period still running matches only the
        // days elapsed so far, and never runs into the period itself. For example, a month running
        // up to the 10th is compared with the 1st to the 10th of the month before.
        val stop =
            if (endThe == end) from.minusDays(1)
            else minOf(start.plusDays(ChronoUnit.DAYS.between(from, endThe)), from.minusDays(1))
        return Span(start, stop)
    }
    // Both ends are counted. A seven-day run compares with the seven days ending the day before
    // from.
    val days = ChronoUnit.DAYS.between(from, endThe) + 1
    return Span(from.minusDays(days), from.minusDays(1))
}

/** Whole per cent from then to now, capped at ±999; null when then is not positive. */
internal fun change(now: Long, then: Long): Int? {
    // A zero or negative base would divide by zero or flip the sign.
    if (then <= 0) return null
    // Rounded to whole per cent; for example, 150 against 100 gives 50.
    return Math.round((now - then) * 100.0 / then).coerceIn(-999L, 999L).toInt()
}

/** Gridline values for a bar chart, in minor units, from zero up past the peak. */
internal fun ticks(most: Long, currency: String): List<Long> {
    val unit = 10.0.pow(Money.decimals(currency))
    // Works in whole currency units: a peak of zero still scales as one unit, and a quarter of
    // that unit sets the step size. The step never drops below one unit.
    val top = (most / unit).coerceAtLeast(1.0) / 4

    // The smallest step of 1, 2, 5 or 10 times a power of ten that covers a quarter of the peak.
    val step = listOf(1.0, 2.0, 5.0, 10.0).map { it * 10.0.pow(floor(log10(top))) }
        .first { it >= top * 0.9999 }.coerceAtLeast(1.0)
    // The small nudge keeps an exact multiple from gaining an extra gridline. For example, with
    // two decimals a peak of 123456 gives a quarter of 308.64 in whole units and a step of 500, so
    // the count is 3 and the ticks are 0, 50000, 100000 and 150000.
    val count = ceil(most / unit / step - 1e-9).toInt().coerceAtLeast(1)

    return (0..count).map { Math.round(it * step * unit) }
}

/** Sum of the payments in the currency, voids left out, whose date passes on. */
fun received(payments: List<Payment>, currency: String, on: (LocalDate) -> Boolean) =
    payments.filter { !it.voided && it.currency == currency && on(it.paidOn) }.sumOf { it.amount }

/** Money received in each of the last six months, oldest first; a quiet month shows as zero. */
fun lastSixMonths(payments: List<Payment>, currency: String, today: LocalDate): List<Pair<YearMonth, Long>> =
    (5 downTo 0).map { back -> YearMonth.from(today).minusMonths(back.toLong()) }.map { m -> m to received(payments, currency) { YearMonth.from(it) == m } }

/** Money invoiced in each of the last six months, oldest first. Only issued invoices count. */
fun invoicedLastSixMonths(ledger: Ledger, currency: String, today: LocalDate): List<Pair<YearMonth, Long>> =
    (5 downTo 0).map { back -> YearMonth.from(today).minusMonths(back.toLong()) }.map { m ->
        m to ledger.documents
            .filter { it.doc.type == DocType.INVOICE && it.doc.status == DocStatus.ISSUED && it.doc.currency == currency && YearMonth.from(it.doc.issueDate) == m }
            .sumOf { it.doc.total }
    }

/** Issued invoices in one currency issued within span: what was paid on them,
 *  what is owed and not yet due, and what is overdue. */
fun standing(ledger: Ledger, currency: String, span: Span = Span()): Standing {
    val docs = ledger.documents.filter {
        it.doc.type == DocType.INVOICE && it.doc.status == DocStatus.ISSUED &&
            it.doc.currency == currency && it.doc.issueDate in span
    }
    // Paid amounts below zero count as zero. Not yet due means owed but not overdue.
    return Standing(
        docs.sumOf { it.paid.coerceAtLeast(0) },
        docs.filter { it.display.isOwed() && it.display != Display.OVERDUE }.sumOf { it.balance },
        docs.filter { it.display == Display.OVERDUE }.sumOf { it.balance },
    )
}

/** Unpaid, due within the week including today, most urgent first. */
fun comingDue(ledger: Ledger, today: LocalDate): List<DocRow> =
    ledger.documents
        .filter { it.display.isOwed() && it.doc.dueDate >= today && it.doc.dueDate <= today.plusDays(7) }
        .sortedBy { it.doc.dueDate }

/** The base currency first, then every other currency the books use. Drafts don't count. */
fun currenciesIn(ledger: Ledger, base: String): List<String> = buildList {
    // Added first so that distinct keeps the base currency at the front.
    add(base)
    ledger.documents.filter { it.doc.status != DocStatus.DRAFT }.forEach { add(it.doc.currency) }
    ledger.payments.forEach { add(it.currency) }
    ledger.expenses.forEach { add(it.currency) }
    ledger.orders.filter { it.kind == OrderKind.PURCHASE_RETURN && it.status == OrderStatus.DONE }.forEach { add(it.currency) }
}.distinct()

/** A client's account in one currency: invoices, payments against invoices and
 *  adjustments, in the order they happened, with the balance after each. */
fun statement(ledger: Ledger, clientId: String, currency: String, span: Span): Statement {
    class Move(val date: LocalDate, val at: Long, val what: String, val number: String, val charge: Long, val settled: Long)

    val moves = mutableListOf<Move>()
    ledger.documents.filter { it.doc.clientId == clientId && it.doc.type == DocType.INVOICE && it.doc.status == DocStatus.ISSUED && it.doc.currency == currency }
        .forEach { with(it.doc) { moves += Move(issueDate, createdAt, t("Invoice"), number.orEmpty(), total, 0) } }

    // Only payments tied to a document count; unapplied payments stay off the statement.
    ledger.payments.filter { it.clientId == clientId && !it.voided && it.documentId != null && it.currency == currency }
        .forEach { p -> moves += Move(p.paidOn, p.createdAt, t("Payment, {0}", p.method.label.lowercase()), p.number, 0, p.amount) }

    ledger.adjustments.filter { it.clientId == clientId && !it.voided && it.currency == currency }
        .forEach { a ->
            val adds = a.kind == AdjustKind.DEBIT || a.kind == AdjustKind.REFUND
            // Debit notes and refunds raise what the client owes. Every other kind lowers it.
            moves += Move(a.madeOn, a.createdAt, a.kind.label, a.number, if (adds) a.amount else 0, if (adds) 0 else a.amount)
        }

    // Creation time orders moves that fall on the same day. Moves after the span's end are left
    // out entirely.
    val inRange = moves.filter { span.to == null || it.date <= span.to }
        .sortedWith(compareBy({ it.date }, { it.at }))

    // Moves before the span only make up the opening balance.
    val before = inRange.filter { span.from != null && it.date < span.from }
    val within = inRange.filterNot { span.from != null && it.date < span.from }

    // For example, an invoice of 100 and a payment of 40 before the span open it at 60.
    val opening = before.sumOf { it.charge - it.settled }
    var owed = opening
    val rows = within.map { m ->
        owed += m.charge - m.settled
        Entry(m.date, m.what, m.number, m.charge, m.settled, owed)
    }
    return Statement(opening, rows, owed)
}

/** One CSV cell, quoted when needed. */
private fun cell(v: String): String {
    // Spreadsheets treat a leading = + - @ as a formula, so an apostrophe goes in front.
    val safe = if (v.firstOrNull()?.let { it in "=+-@\t\r" } == true) "'$v" else v
    // Quotes are doubled inside quoted cells, so a"b is written as "a""b".
    return if (safe.any { it in ",\"\n\r" }) "\"" + safe.replace("\"", "\"\"") + "\"" else safe
}

/** Builds CSV text, one line per row, with CRLF line ends. */
private fun sheet(build: (row: (List<String>) -> Unit) -> Unit): String = buildString {
    // CRLF line ends are used between rows.
    build { append(it.joinToString(",")); append("\r\n") }
}

fun csv(ledger: Ledger, period: Period, today: LocalDate, base: String = ""): String =
    csv(ledger, period.span(today), base)

/** Invoices, receipts, adjustments, expenses and orders in the span, one row each. Voided rows stay and say so. */
fun csv(ledger: Ledger, span: Span, base: String = ""): String = sheet { add ->
    fun row(vararg c: String) = add(c.toList())
    fun plain(v: Long, currency: String) = Money.format(v, currency, false, NumberStyle.PLAIN)

    // The base-currency header goes through cell because the translated text may hold a comma or
    // quote.
    row(
        t("Type"), t("Number"), t("Date"), t("Due"), t("Client"), t("Status"),
        t("Currency"), t("Subtotal"), t("Discount"), t("Tax"), t("Total"),
        t("Paid"), t("Balance"), t("Method"), t("Reference"), t("Delivery and fees"), cell(t("Value in {0}", base)), t("Notes"),
    )

    ledger.documents.filter { it.doc.type == DocType.INVOICE && it.doc.status != DocStatus.DRAFT && it.doc.issueDate in span }.forEach {
        val d = it.doc
        // Value in the base currency; empty when no rate was kept or there is no base.
        val value = when {
            d.currency == base -> plain(d.total, d.currency)
            // Converted with the rate kept on the invoice. The value is given in the base
            // currency.
            d.rateMicro != null && base.isNotEmpty() -> plain(Money.convert(d.total, d.currency, base, d.rateMicro!!), base)
            else -> ""
        }
        // The cells must follow the header's column order. A voided invoice shows a zero balance
        // but keeps what was paid.
        row(t("Invoice"), cell(d.number.orEmpty()), d.issueDate.toString(), d.dueDate.toString(), cell(it.clientName), it.display.label,
            d.currency, plain(d.subtotal, d.currency), plain(d.discountTotal, d.currency), plain(d.taxTotal, d.currency), plain(d.total, d.currency),
            plain(it.paid, d.currency), plain(if (d.status == DocStatus.VOID) 0 else it.balance, d.currency), "", "",
            plain(d.shipping + d.fee, d.currency), value, cell(d.voidReason))
    }

    // Voided receipts stay in the list. The amount fills both Total and Paid.
    ledger.payments.filter { it.paidOn in span }.forEach {
        val amount = plain(it.amount, it.currency)
        row(t("Receipt"), cell(it.number), it.paidOn.toString(), "", cell(it.clientSnapshot.name), if (it.voided) t("Void") else t("Received"),
            it.currency, "", "", "", amount, amount, "", it.method.label, cell(it.reference), "", "", cell(it.voidReason))
    }

    ledger.adjustments.filter { it.madeOn in span }.forEach {
        // For an adjustment that is not voided, the status column carries the invoice it refers
        // to.
        row(it.kind.label, cell(it.number), it.madeOn.toString(), "", cell(it.clientSnapshot.name), if (it.voided) t("Void") else cell(it.invoiceNumber),
            it.currency, "", "", plain(it.taxAmount, it.currency), plain(it.amount, it.currency), "", "",
            it.method?.label.orEmpty(),
            cell(it.reference), "", "", cell(it.reason))
    }

    ledger.expenses.filter { it.spentOn in span }.forEach {
        row(t("Expense"), "", it.spentOn.toString(), "", cell(it.supplier), cell(it.category), it.currency,
            "", "", plain(it.taxAmount, it.currency), plain(it.amount, it.currency), "", "",
            it.method.label, cell(it.reference), "", "", cell(it.description))
    }

    // Orders: reference falls back to the source document's number.
    ledger.orders.filter { it.live && it.madeOn in span }.forEach { o ->
        row(o.kind.label, cell(o.number.orEmpty()), o.madeOn.toString(), o.dueOn?.toString().orEmpty(),
            cell(o.partySnapshot?.name.orEmpty()),
            if (o.status == OrderStatus.DONE) t("Completed") else t("Confirmed"),
            o.currency, plain(o.subtotal, o.currency), plain(o.discountTotal, o.currency), plain(o.taxTotal, o.currency), plain(o.total, o.currency),
            "", "", "", cell(o.reference.ifBlank { o.sourceNumber }), plain(o.shipping, o.currency), "", cell(o.reason))
    }
}

/** All clients as CSV, translated header first. */
fun clientsCsv(clients: List<Client>): String = sheet { add ->
    add(CLIENT_COLUMNS.map { t(it) })
    clients.forEach { c ->
        add(listOf(c.name, c.contactPerson, c.email, c.phone, c.address, c.shippingAddress, c.taxId, c.currency, c.tags, c.notes).map { cell(it) })
    }
}

/** Parses CSV text into rows of trimmed cells. The separator is whichever of
 *  comma, semicolon or tab is most common in the first line. Empty rows are dropped. */
fun readCsv(text: String): List<List<String>> {
    // The byte-order mark is removed so that it does not stick to the first header.
    val s = text.removePrefix("\ufeff")
    val first = s.lineSequence().firstOrNull() ?: ""
    // On a tie the earlier of comma, semicolon and tab wins, so a first line with no separator
    // reads as comma-separated.
    val mark = listOf(',', ';', '\t').maxBy { m -> first.count { it == m } }
    val rows = mutableListOf<List<String>>()
    var row = mutableListOf<String>()
    val cell = StringBuilder()
    var quoted = false

    fun endCell() {
        // Quoted cells are trimmed too, so spaces at their edges are lost.
        row.add(cell.toString().trim())
        cell.clear()
    }

    fun endRow() {
        endCell()
        // A row whose cells are all empty is dropped, including the empty row left after a final
        // line break.
        if (row.any { it.isNotEmpty() }) rows.add(row)
        row = mutableListOf()
    }

    var i = 0
    while (i < s.length) {
        val c = s[i]
        // This check comes before the toggle, so a doubled quote inside quotes adds one quote and
        // does not end the quoted text.
        if (quoted && c == '"' && s.getOrNull(i + 1) == '"') {
            // A doubled quote inside quotes is one quote.
            cell.append('"')
            i++
        } else if (c == '"' && (quoted || cell.isBlank())) {
            // A quote opens quoted text only at the start of a cell (blanks before it are
            // allowed). A quote later in an unquoted cell is kept as text.
            quoted = !quoted
        } else if (quoted) {
            // Inside quotes, separators and line breaks are part of the cell.
            cell.append(c)
        } else if (c == mark) {
            endCell()
        } else if (c == '\n') {
            endRow()
        } else if (c != '\r') {
            cell.append(c)
        }
        i++
    }
    // Closes a last row that has no line break after it.
    endRow()
    return rows
}

/** Clients read from CSV text, matching headers by column name, its translation
 *  or a common alias. Null when there is no header or no name column. */
fun clientsFrom(text: String): List<Client>? {
    val rows = readCsv(text)
    val heads = rows.firstOrNull() ?: return null
    val also = mapOf(
        "Name" to listOf("client", "company", "customer", "clientname", "companyname", "customername", "fullname"),
        "Email" to listOf("emailaddress", "mail"),
        "Phone" to listOf("phonenumber", "mobile", "telephone", "whatsapp", "whatsappnumber"),
        "Contact person" to listOf("contact", "contactname"),
        "Tax ID" to listOf("tin", "vatnumber", "taxnumber"),
        "Delivery address" to listOf("shippingaddress"),
    )
    val at = CLIENT_COLUMNS.associateWith { c ->
        val names = listOf(plainKey(c), plainKey(t(c))) + (also[c] ?: emptyList())
        // Each column takes the first header that matches, or -1 when no header matches.
        heads.indexOfFirst { plainKey(it) in names }
    }
    // Without a column for names there is nothing to import.
    if (at["Name"]!! < 0) return null

    // Rows without a name are skipped. Emails without an @ and currencies that are not three
    // letters are stored as empty.
    return rows.drop(1).mapNotNull { r ->
        if (readField(r, at, "Name").isBlank()) null
        else Client(
            newId(), "", readField(r, at, "Name", 160), readField(r, at, "Contact person"),
            readField(r, at, "Email").takeIf { '@' in it } ?: "",
            readField(r, at, "Phone"), readField(r, at, "Address"), readField(r, at, "Tax ID"),
            readField(r, at, "Currency").uppercase().takeIf { Regex("[A-Z]{3}").matches(it) } ?: "",
            readField(r, at, "Notes"),
            shippingAddress = readField(r, at, "Delivery address"),
            tags = readField(r, at, "Tags", 300),
        )
    }
}

/** Header key: lower case, letters and digits only. */
private fun plainKey(s: String) = s.lowercase().filter { it.isLetterOrDigit() }

/** One cell of a row, cut to max. The apostrophe put in front of a leading
 *  = + - @ on export is taken off again. */
private fun readField(r: List<String>, at: Map<String, Int>, c: String, max: Int = 500): String {
    // A missing column (index -1) or a short row reads as empty.
    val v = r.getOrNull(at[c]!!).orEmpty()
    // Only an apostrophe followed by = + - @ is removed. Other leading apostrophes stay.
    return (if (v.startsWith("'") && v.getOrNull(1)?.let { it in "=+-@" } == true) v.drop(1) else v).take(max)
}
