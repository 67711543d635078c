/*
 * Shows one chip per Period and, when the custom period is selected, two date fields whose edits
 * go out through onOwn. rememberOwnSpan keeps that custom span, which starts as the current month
 * to date.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanvera.app.domain.Period
import com.lanvera.app.domain.Span
import com.lanvera.app.domain.t
import java.time.LocalDate

// Period chips; for a custom period, two date fields for its bounds.
@Composable
fun PeriodChoice(period: Period, own: Span, onPeriod: (Period) -> Unit, onOwn: (Span) -> Unit) {
    Chips(Period.entries, period, { t(it.en) }, onPick = onPeriod)
    if (period == Period.OWN) Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Both bounds must be non-null here; spans from rememberOwnSpan always have both.
        val from = own.from!!;
        val to = own.to!!
        // Keeps the range ordered: a From date later than To moves To up to it, so picking the 9th
        // while To is the 5th gives the 9th to the 9th.
        DateField(
            t("From"),
            from,
            Modifier.weight(1f)
        ) { d -> onOwn(Span(d, maxOf(to, d))) }
        // Likewise, a To date before From pulls From back to it.
        DateField(
            t("To"),
            to,
            Modifier.weight(1f)
        ) { d -> onOwn(Span(minOf(from, d), d)) }
    }
}

// The custom period survives activity recreation (rotation, process death).
@Composable
fun rememberOwnSpan(today: LocalDate): MutableState<Span> {
    // LocalDate.toString writes ISO-8601 text, which LocalDate.parse reads back.
    val saver = listSaver<Span, String>({ listOf(it.from!!.toString(), it.to!!.toString()) },
        { Span(LocalDate.parse(it[0]), LocalDate.parse(it[1])) })
    // Runs from the 1st of today's month through today, so on the 17th it covers the 1st to the
    // 17th.
    return rememberSaveable(stateSaver = saver) { mutableStateOf(Span(today.withDayOfMonth(1), today)) }
}
