/*
 * Composable form that creates a new expense or edits an existing one, holding each field in
 * remembered state seeded from the existing expense or from defaults. A camera shot or a picked
 * image goes through scanReceipt to the ScanProvider, whose callback writes the reading back into
 * those same state fields. save builds an Expense from the fields, passes it to the ledger's
 * addExpense, then calls onChanged and pops navigation. While the form is edited it checks the
 * ledger's expenses for a likely duplicate and offers their categories as chips.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.lanvera.app.data.Expense
import com.lanvera.app.data.Ledger
import com.lanvera.app.domain.Method
import com.lanvera.app.domain.t
import com.lanvera.app.scan.ScanButtons
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.util.UUID

@Composable
fun ExpenseScreen(nav: Navigator, scans: ScanProvider, ledgerState: State<Ledger>, onChanged: () -> Unit, existing: Expense? = null) {
    val ledger by ledgerState
    val business = ledger.business
    // The id is keyed on existing. An edit keeps the stored id, so the saved Expense carries it,
    // and the duplicate check below skips it.
    val id = remember(existing) { existing?.id ?: UUID.randomUUID().toString() }
    // A stored amount of zero or less becomes null, so the field starts empty and Save stays
    // disabled.
    var amount by remember(existing) { mutableStateOf(existing?.amount?.takeIf { it > 0 }) }
    // A blank stored currency falls back to the business currency.
    var currency by remember(existing) { mutableStateOf(existing?.currency?.takeIf { it.isNotBlank() } ?: business.currency) }
    // The date is held as an ISO string such as 2024-03-05, because save and DateField turn it
    // back into a date with LocalDate.parse.
    var date by remember(existing) { mutableStateOf((existing?.spentOn ?: LocalDate.now()).toString()) }
    var category by remember(existing) { mutableStateOf(existing?.category ?: "") }
    var supplier by remember(existing) { mutableStateOf(existing?.supplier ?: "") }
    var description by remember(existing) { mutableStateOf(existing?.description ?: "") }
    var tax by remember(existing) { mutableStateOf(existing?.taxAmount?.takeIf { it > 0 }) }
    var project by remember(existing) { mutableStateOf(existing?.project) }
    // The project list loads once and starts empty, so the project field stays hidden until the
    // load finishes.
    val projects by produceState<List<String>>(emptyList()) { value = refOrEmpty("projects") }
    var method by remember(existing) { mutableStateOf(existing?.method ?: Method.CARD) }
    var reference by remember(existing) { mutableStateOf(existing?.reference ?: "") }
    var note by remember(existing) { mutableStateOf(existing?.note ?: "") }
    // These flags and counters are not keyed on existing, so a change of existing does not reset
    // them.
    var status by remember { mutableStateOf("") }
    var saving by remember { mutableStateOf(false) }
    var looking by remember { mutableStateOf(false) }
    // pictures counts scans started and readings counts successful ones. AmountField receives
    // readings.
    var pictures by remember { mutableIntStateOf(0) }
    var readings by remember { mutableIntStateOf(0) }
    val context = LocalContext.current
    // Every camera shot is written to this one cache file, replacing the previous picture.
    val picture = remember { File(context.cacheDir, "expense-receipt.jpg") }

    // A reading fills only the fields that are still empty, unless replace is set.
    fun scanReceipt(image: File, replace: Boolean) {
        // While a reading is pending, another scan request is ignored.
        if (looking) return
        looking = true
        pictures += 1
        // The callback gets null when nothing was read. looking is cleared in both cases.
        scans.readReceipt(image) { reading ->
            looking = false
            if (reading != null) {
                readings += 1
                // A null amount or one of zero or less counts as empty.
                if (amount == null || amount!! <= 0 || replace) amount = reading.amount
                if (supplier.isBlank() || replace) supplier = reading.supplier
                // A reading without a date falls back to today's date.
                if (date.isBlank() || replace) date = reading.spentOn ?: LocalDate.now().toString()
                if (description.isBlank() || replace) description = reading.description
                if (currency.isBlank() || replace) currency = reading.currency
                if (reading.category.isNotBlank()) {
                    // A category read from the receipt is always applied, even without replace. It
                    // takes the spelling of a matching past category, so "rent" becomes "Rent" if
                    // the ledger already has "Rent".
                    val match = ledger.expenses.map { it.category }.filter { it.isNotBlank() }.firstOrNull { it.equals(reading.category, ignoreCase = true) } ?: reading.category
                    category = match
                }
                // Only a null tax counts as empty. A stored tax of 0 was already turned into null
                // above.
                if (tax == null || replace) tax = reading.taxAmount
                if (reference.isBlank() || replace) reference = reading.reference
                // A successful reading clears an earlier failure
                // message.
                status = ""
            } else {
                status = t("Nothing could be read from the picture.")
            }
        }
    }

    // Editing an expense already entered lets a new reading replace its figures.
    val scan = ScanButtons(
        onCamera = { scans.takePicture(picture) { scanReceipt(picture, existing != null) } },
        onPicture = { image -> scanReceipt(image, existing != null) },
    )

    fun save() {
        // This repeats the button's enabled condition, so a second tap during saving or a missing
        // amount does nothing.
        if (amount == null || amount!! <= 0 || saving) return
        saving = true
        // capturedAt is kept from the expense being edited and set to now only for a new one.
        ledger.addExpense(
            Expense(
                id = id,
                project = project?.trim(),
                amount = amount!!,
                currency = currency,
                spentOn = LocalDate.parse(date),
                category = category.trim(),
                supplier = supplier.trim(),
                description = description.trim(),
                taxAmount = tax ?: 0L,
                reference = reference.trim(),
                method = method,
                note = note.trim(),
                capturedAt = existing?.capturedAt ?: Instant.now(),
            ),
        )
        // onChanged runs before the screen is popped.
        onChanged()
        nav.pop()
    }

    Screen(if (existing != null) t("Edit expense") else t("Add expense"), nav, {
        Button(onClick = { save() }, enabled = amount != null && amount!! > 0 && !saving, modifier = Modifier.fillMaxWidth()) {
            Text(when {
                saving -> t("Saving...")
                existing != null -> t("Save changes")
                else -> t("Save expense")
            })
        }
    }) {
        FormColumn {
            Panel {
                scan.Show()
                if (looking) Text(t("Reading the bill..."), color = MaterialTheme.colorScheme.primary)
                if (pictures > 0 && !looking) Text(picture.name)
                if (status.isNotBlank()) Text(status, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }

            // Another expense with the same amount, currency, date and payee is flagged as a likely duplicate.
            val twin = ledger.expenses.firstOrNull {
                // An example match is 500 in the same currency on the same date, with "Acme " and
                // "acme" as the payee, because names are trimmed and compared ignoring case. Zero
                // amounts never match.
                it.id != id && it.amount > 0 &&
                    it.amount == amount && it.currency == currency &&
                    it.spentOn.toString() == date &&
                    it.supplier.trim().equals(supplier.trim(), ignoreCase = true)
            }
            // The warning appears only for a new expense and only once a payee has been entered.
            if (existing == null && twin != null && supplier.isNotBlank()) Text(t("You already have an expense with this amount, date and name. Is this the same receipt?"), color = MaterialTheme.colorScheme.error)
            AmountField(t("Amount spent"), amount, currency, readings = readings) { amount = it }
            CurrencyField(t("Currency"), currency) { currency = it }
            DateField(t("Date"), LocalDate.parse(date)) { date = it.toString() }
            Field(t("Category"), category) { category = it }
            val usual = listOf(t("Stock"), t("Rent"), t("Transport"), t("Salaries"), t("Utilities"), t("Marketing"))
            // Past categories come first, then the usual ones, deduplicated case-sensitively and
            // capped at ten. For example, seven distinct past categories leave room for only three
            // usual ones.
            val categories = (ledger.expenses.map { it.category }.filter { it.isNotBlank() } + usual).distinct().take(10)
            Chips(categories, category, { it }) { category = it }
            Field(t("Paid to"), supplier) { supplier = it }
            Field(t("What it was for"), description, lines = 2) { description = it }
            AmountField(t("Tax in this amount"), tax, currency, hint = t("If you can claim it back. Otherwise leave it empty."), readings = readings) { tax = it }
            // Shown when there are projects and the plan includes them, or a project is already set.
            if (projects.isEmpty().not()) {
                // If planOf returns null, the field appears only when a project is already set.
                if (planOf(business)?.has("projects") == true || project != null) {
                    ProjectField(project, projects) { project = it }
                }
            }
            Heading(t("How it was paid"))
            // Each payment method chip shows that method's label.
            Chips(Method.entries, method, { it.label }) { method = it }
            Field(t("Reference"), reference, hint = t("Transaction ID, cheque number or similar")) { reference = it }
        }
    }
}
