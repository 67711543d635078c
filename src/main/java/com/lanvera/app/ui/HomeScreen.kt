/*
 * Shows the business's home screen. It has buttons to start documents, gated by role, then, from
 * the ledger flow, the paid, waiting and overdue totals, a six-month income chart, the documents
 * due within the week and the six newest documents. The ledger and the cloud preferences are
 * collected as lifecycle-aware state, so the screen recomposes when either changes. DocLine
 * renders one document row and is internal for use beyond this screen; MonthBars draws animated
 * bars scaled to the largest month.
 */
package com.lanvera.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.twotone.ReceiptLong
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.Business
import com.lanvera.app.data.DocRow
import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.comingDue
import com.lanvera.app.domain.lastSixMonths
import com.lanvera.app.domain.standing
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.pretty
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale

/** The business at a glance: what is owed and overdue, money in over six months, what comes due. */
@Composable
fun HomeScreen(nav: Nav, business: Business) {
    val graph = LocalGraph.current
    val ledger by graph.repo.ledger.collectAsStateWithLifecycle()
    val cloud by graph.prefs.cloud.collectAsStateWithLifecycle()
    val role = cloud.role
    // Today comes from the repository and feeds both the six-month window and the coming-due list.
    val today = graph.repo.today()
    val cur = business.currency
    Screen(
        cloud.displayName.takeIf { it.isNotBlank() }?.let { t("Hello, {0}", it) } ?: business.name,
        actions = { BellButton(nav) },
    ) { pad ->
        FormColumn(pad) {
            // Each button appears only when the cloud role allows selling or banking, so the row
            // can be empty.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (role.canSell) Button({ nav.newDocument(DocType.INVOICE) }) { Text(t("New invoice")) }
                if (role.canSell) OutlinedButton({ nav.newDocument(DocType.QUOTE) }) { Text(t("New quote")) }
                if (role.canBank) OutlinedButton({ nav.newReceipt() }) { Text(t("New receipt")) }
            }
            // The empty state needs loaded to be true; until loading finishes, the figures and
            // lists below render from the ledger as it stands.
            if (ledger.loaded && ledger.documents.isEmpty()) {
                EmptyState(
                    Icons.AutoMirrored.TwoTone.ReceiptLong, t("No invoices yet"),
                    t("Your first invoice takes a minute. Once it is out, what is owed and paid shows here."),
                )
                return@FormColumn
            }
            val s = standing(ledger, cur)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Each figure opens the documents list with a status filter key: PAID, UNPAID or
                // OVERDUE.
                Figure(t("Paid"), Money.format(s.paid, cur), Modifier.weight(1f)) { nav.documents("PAID") }
                Figure(t("Waiting"), Money.format(s.waiting, cur), Modifier.weight(1f)) { nav.documents("UNPAID") }
                Figure(t("Overdue"), Money.format(s.overdue, cur), Modifier.weight(1f)) { nav.documents("OVERDUE") }
            }
            Heading(t("Money in, last six months"))
            Panel { MonthBars(lastSixMonths(ledger.payments, cur, today), cur) }
            val due = comingDue(ledger, today)
            Heading(t("Coming due this week"))
            if (due.isEmpty()) Hint(t("Nothing falls due in the next seven days."))
            else Panel(padding = 0.dp, gap = 0.dp) { due.forEach { DocLine(nav, it) } }
            Heading(t("Latest"))
            Panel(padding = 0.dp, gap = 0.dp) {
                // Newest first by creation time, at most six rows.
                ledger.documents.sortedByDescending { it.doc.createdAt }.take(6).forEach { DocLine(nav, it) }
            }
        }
    }
}

/** One figure of the overview; a click lists the documents behind it. */
@Composable
private fun Figure(label: String, value: String, modifier: Modifier, onClick: () -> Unit) {
    Panel(modifier, onClick = onClick) {
        Hint(label)
        Text(value, style = MaterialTheme.typography.titleLarge.merge(Figures))
    }
}

/** A document as a record: number and client, the date it falls due, what is left to pay. */
@Composable
internal fun DocLine(nav: Nav, r: DocRow) {
    // Owed documents show their remaining balance and others their full total; drafts open in the
    // editor, and every other status opens the document view.
    val d = r.doc
    RecordRow(
        title = r.clientName,
        subtitle = listOfNotNull(d.number ?: t("Draft"), d.type.label, t("due {0}", pretty(d.dueDate))).joinToString(" · "),
        amount = Money.format(if (r.display.isOwed()) r.balance else d.total, d.currency),
        trailing = { Slip(r.display) },
        onClick = { if (d.status == DocStatus.DRAFT) nav.edit(d.id) else nav.document(d.id) },
    )
}

/** Six bars, one a month, rising into place. */
@Composable
private fun MonthBars(months: List<Pair<YearMonth, Long>>, currency: String) {
    // The tallest month sets the scale handed to animateBar; coerceAtLeast(1) keeps it positive
    // when every month is 0.
    val top = months.maxOf { it.second }.coerceAtLeast(1)
    // Keyed on the month count only, so the same Animatables persist across recompositions; new
    // ones starting at 0 are made only when the count changes.
    val bars = remember(months.size) { months.map { Animatable(0f) } }
    // One effect per bar, restarted when that month's value or the scale changes.
    months.forEachIndexed { i, (_, v) -> LaunchedEffect(v, top) { animateBar(bars[i], v, top, i) } }
    val ink = ChartColors.income
    Canvas(Modifier.fillMaxWidth().height(120.dp)) {
        // Each month gets an equal slot, and its bar fills the middle 60% of it. At 300 px wide
        // with six months a slot is 50, so the bar at index 1 starts at 60 and is 30 wide.
        val slot = size.width / months.size
        bars.forEachIndexed { i, b ->
            val h = size.height * b.value.coerceIn(0f, 1f)
            drawRoundRect(ink, Offset(i * slot + slot * 0.2f, size.height - h), Size(slot * 0.6f, h), CornerRadius(6f))
        }
    }
    Row(Modifier.fillMaxWidth()) {
        months.forEach { (m, v) ->
            Column(Modifier.weight(1f)) {
                // Short month name in the device's default locale.
                Hint(m.month.getDisplayName(TextStyle.SHORT, Locale.getDefault()))
                Txt(Money.short(v, currency))
            }
        }
    }
}
