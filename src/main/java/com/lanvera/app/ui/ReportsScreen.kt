/*
 * Shows the ledger's report for a chosen period and currency: totals, a chart, money owed by age
 * and top clients. report and slots are remembered on ledger, currency and span, so they only
 * recompute when one of these changes; today is not a key. The two toolbar buttons ask
 * rememberSaveFile for a file: the CSV path calls saveReport, and the PDF path builds a
 * ReportPaper, prints it, paginates it with the business design and writes it on the IO
 * dispatcher. Chart draws three bars per slot against the largest value, and each Bar animates its
 * own height.
 */
package com.lanvera.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.PictureAsPdf
import androidx.compose.material.icons.twotone.TableChart
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.Business
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.Period
import com.lanvera.app.domain.Slot
import com.lanvera.app.domain.before
import com.lanvera.app.domain.currenciesIn
import com.lanvera.app.domain.report
import com.lanvera.app.domain.slots
import com.lanvera.app.domain.standing
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.ReportPaper
import com.lanvera.app.pdf.pagesOf
import com.lanvera.app.pdf.pretty
import com.lanvera.app.pdf.printReport
import com.lanvera.app.pdf.writePdf
import com.lanvera.app.share.designOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A period's sums and chart, saved as a PDF report or a CSV sheet. */
@Composable
fun ReportsScreen(nav: Nav, business: Business) {
    val repo = LocalGraph.current.repo
    val actions = rememberActions()
    // The State itself is passed to saveReport, while the delegated ledger below is what the
    // screen reads.
    val ledgerState = repo.ledger.collectAsStateWithLifecycle()
    val ledger by ledgerState
    val today = repo.today()
    var period by rememberSaveable { mutableStateOf(Period.THIS_MONTH) }
    // Holds the custom span that the period choice uses for its own-range option.
    val own = rememberOwnSpan(today)
    val currencies = remember(ledger) { currenciesIn(ledger, business.currency) }
    var pick by rememberSaveable { mutableStateOf(business.currency) }
    // A saved pick that no longer appears in the ledger's currencies falls back to the first
    // listed one.
    val currency = if (pick in currencies) pick else currencies.first()
    val span = period.span(today, own.value)
    val r = remember(ledger, currency, span) { report(ledger, currency, span, today) }
    val bars = remember(ledger, currency, span) { slots(ledger, currency, span, today) }
    // Only a paid plan marks the PDF as the business's own.
    val paid = planOf(business)?.paid() == true
    val (mark, word) = rememberLogoPics()
    val csv = rememberSaveFile("text/csv") { sink -> actions.run { saveReport(actions, sink, span, business, ledgerState) } }
    val pdf = rememberSaveFile("application/pdf") { sink ->
        actions.run {
            // The span before the chosen one is nullable; when null the paper gets no comparison
            // report.
            val thenSpan = before(span, today)
            val paper = ReportPaper(
                r, bars, thenSpan?.let { report(ledger, currency, it, today) }, thenSpan,
                standing(ledger, currency, span), full = true, own = paid, mark = mark, word = word,
            )
            // sink.open().use closes the stream after writing, even if writing throws.
            withContext(Dispatchers.IO) {
                sink.open().use { pagesOf(printReport(paper, business, currency, span, today), designOf(business)).writePdf(it) }
            }
            // Said only after the write finishes without throwing inside the run block.
            actions.say(t("Report saved."))
        }
    }
    // Runs of characters that are neither letters nor digits become one dash, and edge dashes are
    // trimmed: "March (part)" gives "March-part".
    val name = t("Report") + " " + span.pretty().replace(Regex("[^\\p{L}\\p{N}]+"), "-").trim('-')
    Screen(
        t("Reports"),
        nav::back,
        actions = {
            IconButton(onClick = { csv("$name.csv") }) { Icon(Icons.TwoTone.TableChart, t("Save as a CSV sheet")) }
            IconButton(onClick = { pdf("$name.pdf") }) { Icon(Icons.TwoTone.PictureAsPdf, t("Save as a PDF")) }
        },
    ) { pad ->
        FormColumn(pad) {
            PeriodChoice(period, own.value, { period = it }, { own.value = it })
            // The currency chips appear only when the ledger holds more than one currency.
            if (currencies.size > 1) Chips(currencies, currency, { it }) { pick = it }
            Panel {
                ValueRow(t("Invoiced"), Money.format(r.invoiced, currency))
                ValueRow(t("Received"), Money.format(r.received, currency))
                ValueRow(t("Expenses"), Money.format(r.spent, currency))
                ValueRow(t("Money in less money out"), Money.format(r.cash, currency), bold = true)
                ValueRow(t("Tax charged"), Money.format(r.taxCharged, currency))
            }
            Heading(t("Money in and out"))
            Panel { Chart(bars) }
            Heading(t("Owed to you today"))
            Panel {
                ValueRow(t("Outstanding"), Money.format(r.outstanding, currency), bold = true)
                // Ageing buckets with nothing owed are hidden.
                for ((label, v) in r.ageing) if (v > 0) ValueRow(label, Money.format(v, currency))
            }
            if (r.topClients.isNotEmpty()) {
                Heading(t("Top clients"))
                Panel { for ((who, v) in r.topClients) ValueRow(who, Money.format(v, currency)) }
            }
        }
    }
}

/** Sales, money in and money out per slot, as bars that grow into place. */
@Composable
private fun Chart(slots: List<Slot>) {
    // The largest of sales, income and out across all slots, raised to at least 1; with no slots
    // it is 1, and it is passed to every Bar as the shared maximum.
    val top = slots.maxOfOrNull { maxOf(it.sales, it.income, it.out) }?.coerceAtLeast(1) ?: 1
    val colors = listOf(ChartColors.sales, ChartColors.income, ChartColors.out)
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Space.lg)) {
        // Colors and labels are zipped in the same order the bars are drawn below.
        for ((c, label) in colors.zip(listOf(t("Sales"), t("Money in"), t("Money out")))) Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(10.dp).background(c, CircleShape))
            Text(" $label", style = MaterialTheme.typography.labelMedium)
        }
    }
    Row(Modifier.fillMaxWidth().height(160.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        slots.forEachIndexed { i, s ->
            Column(Modifier.weight(1f).fillMaxHeight(), horizontalAlignment = Alignment.CenterHorizontally) {
                // The weighted row fills the column above the label, with bars aligned to its
                // bottom.
                Row(Modifier.weight(1f), verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(2.dp)) {
                    Bar(s.sales, top, i, colors[0])
                    Bar(s.income, top, i, colors[1])
                    // Money out is raised to 0 at least, so a negative value never gives a
                    // negative bar.
                    Bar(s.out.coerceAtLeast(0), top, i, colors[2])
                }
                Text(s.label, style = MaterialTheme.typography.labelSmall, maxLines = 1, overflow = TextOverflow.Clip)
            }
        }
    }
}

/**
 * One bar 6 dp wide whose height is an animated fraction of the row.
 */
@Composable
private fun Bar(v: Long, top: Long, i: Int, color: Color) {
    // Starts at 0 so every bar grows from the floor when first shown.
    val tall = remember { Animatable(0f) }
    // Restarts when the value or the shared maximum changes, passing the slot index along with
    // both.
    LaunchedEffect(v, top) { animateBar(tall, v, top, i) }
    // The fraction is clamped to 0.005 through 1, so a zero bar still shows a sliver and no bar
    // grows past the row.
    Box(Modifier.width(6.dp).fillMaxHeight(tall.value.coerceIn(0.005f, 1f)).background(color, RoundedCornerShape(3.dp)))
}
