/*
 * Builds the body of an expense form in Compose: a receipt panel with scan status and buttons,
 * then fields for amount, currency, date, category, supplier, description, tax, an optional
 * project, payment method and reference. The form holds no state of its own; each field reads a
 * MutableState passed in by the caller and writes the new value back, either inline or through a
 * small private on-change helper. Scan state flows one way from ScanButtons: its busy flag
 * disables both receipt buttons, shows a progress bar and changes the hint. The caller's readings
 * counter is passed as the key of both amount fields.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.DocumentScanner
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.lanvera.app.data.Business
import com.lanvera.app.data.Expense
import com.lanvera.app.data.Ledger
import com.lanvera.app.data.Project
import com.lanvera.app.domain.Method
import com.lanvera.app.domain.t
import com.lanvera.app.scan.ScanButtons
import java.io.File
import java.time.LocalDate

// Receipt part of the expense form: the picture or a scan icon, a title and hint,
// the scan progress and the receipt action buttons.
@Composable
internal fun ColumnScope.receiptSection(
    scan: ScanButtons,
    picture: File?,
    looking: MutableState<Boolean>,
    pictures: MutableIntState,
    note: MutableState<String>,
) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With a picture, a clickable 64 dp thumbnail sets looking to true. The pictures counter
        // is passed along unchanged. Without a picture, a scan icon is shown in its place.
        if (picture != null) {
            SlipPicture(
                picture,
                pictures.intValue,
                Modifier
                    .size(64.dp)
                    .clip(MaterialTheme.shapes.small)
                    .clickable(onClickLabel = t("Look at the receipt")) { looking.value = true },
            )
        } else {
            IconTile(Icons.TwoTone.DocumentScanner, 48.dp)
        }
        Column(Modifier.weight(1f)) {
            Text(
                if (picture != null) t("Receipt") else t("Have a receipt?"),
                style = MaterialTheme.typography.titleMedium,
            )
            Hint(
                when {
                    scan.busy -> t("Reading the receipt…")
                    note.value.isNotEmpty() -> note.value
                    picture != null -> t("The picture is kept on this phone only.")
                    else -> t("Take a picture of it and the form fills itself in.")
                },
            )
        }
    }
    // The bar depends on the same busy flag that disables the buttons in receiptActions, so no
    // second scan can start while one is being read.
    if (scan.busy) {
        LinearProgressIndicator(Modifier.fillMaxWidth().padding(top = 12.dp))
    }
    FlowRow(Modifier.padding(top = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        receiptActions(scan, picture)
    }
}

private fun onAmountChange(amount: MutableState<Long>, value: Long?) {
    // An empty field counts as nothing spent.
    amount.value = value ?: 0L
}

private fun onCurrencyChange(currency: MutableState<String>, value: String) {
    currency.value = value
}

/**
 * LocalDate.toString gives the ISO yyyy-MM-dd form, which expenseFormBody reads back with
 * LocalDate.parse.
 */
private fun onDatePick(date: MutableState<String>, value: LocalDate) {
    date.value = value.toString()
}

private fun onCategoryChange(category: MutableState<String>, value: String) {
    category.value = value
}

/**
 * Categories are shown exactly as stored, with no translation.
 */
private fun categoryLabel(value: String): String = value

// Picking the selected category again clears it.
private fun onCategoryToggle(category: MutableState<String>, value: String) {
    // With "Rent" selected, tapping "Rent" leaves no category, while tapping "Stock" selects
    // "Stock".
    category.value = if (category.value == value) "" else value
}

private fun onSupplierChange(supplier: MutableState<String>, value: String) {
    supplier.value = value
}

// The two ways to bring in a receipt: a new picture, or a file already on the computer.
@Composable
private fun FlowRowScope.receiptActions(scan: ScanButtons, picture: File?) {
    // Once a picture exists, the label offers another scan instead of the first one.
    OutlinedButton(onClick = scan.camera, enabled = !scan.busy) {
        Text(if (picture != null) t("Scan another") else t("Scan the receipt"))
    }
    TextButton(onClick = scan.choose, enabled = !scan.busy) { Text(t("Choose a picture")) }
}

/** The expense form's fields, laid out in [scope]: the receipt, then what was spent, when, on what and how. */
@Composable
internal fun expenseFormBody(
    existing: Expense?,
    amount: MutableState<Long>,
    currency: MutableState<String>,
    date: MutableState<String>,
    category: MutableState<String>,
    supplier: MutableState<String>,
    description: MutableState<String>,
    tax: MutableState<Long>,
    business: Business,
    project: MutableState<String?>,
    method: MutableState<Method>,
    reference: MutableState<String>,
    scan: ScanButtons,
    picture: File?,
    looking: MutableState<Boolean>,
    pictures: MutableIntState,
    note: MutableState<String>,
    ledger: Ledger,
    id: String,
    readings: MutableIntState,
    projects: List<Project>,
    scope: ColumnScope,
) = with(scope) {
    Panel { receiptSection(scan, picture, looking, pictures, note) }
    // A reading replaces what the amount fields show.
    AmountField(t("Amount spent"), amount.value, currency.value, key = readings.intValue) { onAmountChange(amount, it) }
    CurrencyField(t("Currency"), currency.value) { onCurrencyChange(currency, it) }
    // date.value must always hold an ISO date, or LocalDate.parse throws a DateTimeParseException
    // while the form is being drawn.
    DateField(t("Date"), LocalDate.parse(date.value)) { onDatePick(date, it) }
    Field(t("Category"), category.value) { onCategoryChange(category, it) }
    // Categories already used come first, then the usual ones; at most 10 chips.
    val usual = listOf(t("Stock"), t("Rent"), t("Transport"), t("Salaries"), t("Utilities"), t("Marketing"))
    // If the ledger holds "Rent", "", "Fuel", "Rent", removing blanks and duplicates gives Rent,
    // Fuel, Stock, Transport, Salaries, Utilities, Marketing: seven chips. Duplicate checks are
    // case-sensitive, so "rent" and "Rent" both appear.
    val categories = (ledger.expenses.map { it.category }.filter { it.isNotBlank() } + usual).distinct().take(10)
    Chips(categories, category.value, ::categoryLabel) { onCategoryToggle(category, it) }
    Field(t("Paid to"), supplier.value) { onSupplierChange(supplier, it) }
    Field(t("What it was for"), description.value, lines = 2) { description.value = it }
    // As with the amount, an emptied tax field is stored as 0.
    AmountField(
        t("Tax in this amount"), tax.value, currency.value,
        hint = t("If you can claim it back. Otherwise leave it empty."), key = readings.intValue,
    ) { tax.value = it ?: 0L }
    // Shown when there are projects and the plan includes them, or a project is already set.
    if (projects.isNotEmpty() && (planOf(business)?.has("projects") == true || project.value != null)) {
        ProjectField(project.value, projects) { project.value = it }
    }
    Heading(t("How it was paid"))
    // Method.entries lists every payment method in declaration order, and each chip shows that
    // method's label.
    Chips(Method.entries, method.value, { it.label }) { method.value = it }
    Field(t("Reference"), reference.value, hint = t("Transaction ID, cheque number or similar")) { reference.value = it }
}
