package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.domain.AdjustKind
import com.lanvera.app.domain.Method
import com.lanvera.app.domain.t

@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun CorrectScreen(nav: Nav, id: String) {
    val repo = LocalGraph.current.repo
    val ledger by repo.ledger.collectAsStateWithLifecycle()
    val scope = rememberActions()
    val row = ledger.documents.firstOrNull { it.doc.id == id }
    if (row == null) { Screen(t("Correct this invoice"), onBack = nav::back) {}; return }
    val currency = row.doc.currency
    // Captured once and kept across recreation, so later ledger updates do not move the defaults
    // or the caps below.
    val due = rememberSaveable { row.due }
    val paid = rememberSaveable { row.paid }
    // Debits are always offered; refunds need something paid, the other kinds something still due.
    val kinds = AdjustKind.entries.filter {
        if (it == AdjustKind.REFUND) paid > 0 else (it == AdjustKind.DEBIT || due > 0)
    }
    val kind = rememberSaveable {
        // DEBIT always passes the filter, so kinds is never empty and first() cannot throw.
        // Overpaid invoices open on REFUND.
        mutableStateOf(if (paid > due) AdjustKind.REFUND else kinds.first())
    }
    // Initial amount depends on the selected kind; null leaves the field blank.
    var amount by rememberSaveable {
        // Evaluated only when first remembered, so picking another chip later keeps this value.
        // Example: paid 150 and due 100 open on REFUND with 50.
        mutableStateOf<Long?>(
            when (kind.value) {
                AdjustKind.REFUND -> paid - due
                AdjustKind.DEBIT -> null
                else -> due
            },
        )
    }
    val date = rememberSaveable { mutableStateOf(repo.today().toString()) }
    val why = rememberSaveable { mutableStateOf("") }
    val method = rememberSaveable { mutableStateOf(Method.CASH) }
    val reference = rememberSaveable { mutableStateOf("") }
    // A blank field counts as zero, which keeps Save disabled.
    val target = amount ?: 0L
    // Recomputed for each kind, so an amount kept from another chip may exceed it, and Save stays
    // disabled until it is lowered. Typed values above it clear the field rather than being
    // clamped.
    val ceiling = when (kind.value) {
        AdjustKind.REFUND -> paid
        // 10^18 stays below Long.MAX_VALUE, which is about 9.22 × 10^18.
        AdjustKind.DEBIT -> 1_000_000_000_000_000L
        else -> due
    }
    // recordedOn is always today; the picked document date goes separately as asOf.
    Screen(t("Correct this invoice"), onBack = nav::back,
        bottomBar = {
            Button(
                onClick = {
                    scope.adjust(
                        id = id,
                        kind = kind.value,
                        amount = target,
                        recordedOn = repo.today(),
                        note = why.value,
                        method = method.value,
                        reference = reference.value,
                        asOf = parseLocalDateOrNull(date.value),
                    )
                    nav.back()
                },
                enabled = target > 0 && target <= ceiling && why.value.isNotBlank(),
            ) { Text(t("Save")) }
        },
    ) {
        Text(t("Choose correction"), style = MaterialTheme.typography.labelMedium)
        LazyRow(
            contentPadding = PaddingValues(end = Space.lg),
            horizontalArrangement = Arrangement.spacedBy(Space.sm),
        ) {
            items(kinds, key = { it.name }) {
                FilterChip(
                    selected = kind.value == it,
                    onClick = { kind.value = it },
                    label = { Text(t(adjustLabel(it))) },
                )
            }
        }
        // Debits are only loosely capped; refunds are bounded by what was paid, other kinds by what is due.
        MoneyField(
            label = t("Adjusted amount"),
            value = amount,
            currency = currency,
            onValueChange = { amount = it.takeIf { it <= ceiling } },
        )
        // Future dates are accepted here.
        DatePickField(t("Document date"), parseLocalDateOrNull(date.value),
            set = { date.value = it?.toString().orEmpty() }, rejectFuture = false,
            helper = t("Defaults to today if you leave it empty."))
        FormField(t("Reason for correction"), value = why.value, onValueChange = { why.value = it },
            required = true, placeholder = t("The buyer requested it."), helper = t("Required for audit."))
        // Method and reference only apply once there is a positive amount.
        if (target > 0) {
            // Read-only echo of target; edits happen in the amount field above.
            MoneyField(
                label = t("When and how the credit is returned"), value = target, currency = currency,
                onValueChange = { }, locked = true,
            )
            ExpandedMethod(
                method.value, reference.value,
                { reference.value = it }, { method.value = it },
            )
        }
    }
}
