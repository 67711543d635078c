/*
 * Renders a form for recording a correction against an existing invoice, which is found by key
 * among the view model's invoices. The amount due after earlier corrections, payments and
 * expenses, together with the total paid, sets the suggested amount, the upper limit and the
 * warnings. Remembered state holds the kind, amount, reason, date, method and reference across
 * recompositions, and save hands them to the view model's correct.
 */
package com.lanvera.app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.lanvera.app.domain.AdjustKind
import com.lanvera.app.domain.Method
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.t
import java.time.LocalDate

@Composable
fun CorrectScreen(invKey: String, back: () -> Unit, onSaved: () -> Unit) {
    val v = viewModel()
    val row = v.invoices.firstOrNull { it.doc.key == invKey }
    val c = row?.clientCur ?: DocKind.INVOICE.cur
    // With no matching row, due and paid fall back to 0, and the body then only shows a hint.
    val due = row?.let { Money.due(it.doc, it.adjustments, it.payments, it.expenses) } ?: 0L
    val paid = row?.payments?.sumOf { it.amount } ?: 0L
    var kind by remember { mutableStateOf(AdjustKind.CREDIT) }
    // The amount is null while the field is empty, and later reads treat null as 0.
    var amount by remember { mutableStateOf<Long?>(correctScreenStart(due, paid, AdjustKind.CREDIT)) }
    var why by remember { mutableStateOf("") }
    var date by remember { mutableStateOf(DocLogic.today()) }
    var method by remember { mutableStateOf(Method.TRANSFER) }
    var reference by remember { mutableStateOf("") }

    CoScreen(correctScreenTitle(), back, onBack = back) {
        if (row == null) {
            // Returning from the lambda skips the form and the save button, since neither can work
            // without an invoice.
            Hint(correctScreenHint(), null); return@CoScreen
        }
        val most = correctScreenMost(due, paid, kind)
        val a = amount ?: 0L
        // The save button is enabled only when ok holds, and ok is derived from the amount, the
        // kind's limit and the reason.
        val ok = correctScreenOk(a, most, why)

        FormColumn {
            Hint(t("An issued invoice never changes. A correction is a separate record that changes what is owed."))
            Panel {
                ValueRow(row.doc.number + " · " + row.clientName, "")
                ValueRow(t("Invoice after corrections"), Money.format(due, c))
                ValueRow(t("Paid"), Money.format(paid, c))
            }

            Chips(AdjustKind.entries, kind, { it.label }) {
                // Resetting the amount here keeps the stored value equal to the suggestion the
                // re-keyed field starts from.
                kind = it; amount = correctScreenStart(due, paid, it)
            }
            Hint(kind.about)
            // The field restarts from the suggested amount whenever the kind changes.
            AmountField(t("Amount"), correctScreenStart(due, paid, kind), c, key = kind, onChange = {
                amount = it
            })

            // Warn when the amount is above what this kind allows, or when a credit leaves the client overpaid.
            if (a > most) {
                Text(
                    if (kind == AdjustKind.REFUND) t("That is more than the client has paid, {0}.", Money.format(most, c))
                    else t("That is more than the invoice is worth, {0}.", Money.format(most, c)),
                    color = MaterialTheme.colorScheme.error)
            } else if (kind == AdjustKind.CREDIT || kind == AdjustKind.WITHHELD) {
                // For example, with due 1000, amount 300 and paid 800, the client owes 700 after
                // the correction, so 800 > 700 and the warning shows 100.
                if (paid > due - a) Hint(t("The client will have paid {0} too much. Record a refund when you give it back.",
                    Money.format(paid - due + a, c)))
            }

            // The reason is cut to 300 characters as it is typed.
            Field(t("Reason"), why, placeholder = t("Printed on the document"), minLines = 2) { why = it.take(300) }
            // The date is kept as text: LocalDate.parse reads it and toString writes it back.
            DateField(t("Date"), LocalDate.parse(date), onChange = { date = it.toString() })

            if (kind == AdjustKind.REFUND) {
                Heading(t("How you paid it back"))
                Chips(Method.entries, method, { it.label }) { method = it }
            }
            if (kind == AdjustKind.REFUND || kind == AdjustKind.WITHHELD) {
                Field(t("Reference"), reference,
                    placeholder = if (kind == AdjustKind.WITHHELD) t("Number of the withholding certificate")
                    else t("Transaction ID, cheque number or similar")) { reference = it }
            }
        }

        // The message is read during composition, so the click handler can pass it to correct.
        val errorMsg = correctScreenSaveError()
        CButton(correctScreenSave(), primary = true, enabled = ok) {
            v.correct(invKey, kind, Money.cents(a), why, errorMsg, method, reference, date)
            onSaved()
        }
    }
}

data class SettingsItem(val label: String, val on: () -> Unit)
