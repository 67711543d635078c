/*
 * Edits the business profile as a local draft and writes it back on save. Each field replaces one
 * property of the draft through copy. The save action reads the stored business again, copies only
 * this form's properties onto it and then leaves the screen.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import com.lanvera.app.data.Business
import com.lanvera.app.domain.Numbering
import com.lanvera.app.domain.Sells
import com.lanvera.app.domain.t

/** The business profile: name, contacts, currency, what it sells and what its documents carry. */
@Composable
fun BusinessScreen(nav: Nav, business: Business) {
    val repo = LocalGraph.current.repo
    val actions = rememberActions()
    // The draft starts from the business passed in. It is remembered without a key, so a new
    // business argument does not reset it while editing.
    var b by remember { mutableStateOf(business) }
    Screen(
        t("Business profile"),
        nav::back,
        bottom = {
            BottomAction(t("Save profile"), !actions.busy) {
                // Text fields are trimmed here, not while typing. The name and the three prefixes
                // are saved as they stand, and currency, sells and dueDays as chosen. Fields this
                // screen does not show keep their stored values.
                actions.run {
                    // Only this screen's fields go on top of the stored business.
                    repo.saveBusiness(repo.currentBusiness().copy(
                        name = b.name, email = b.email.trim(), phone = b.phone.trim(), address = b.address.trim(),
                        website = b.website.trim(), taxId = b.taxId.trim(), registrationNo = b.registrationNo.trim(),
                        currency = b.currency, sells = b.sells, dueDays = b.dueDays, paymentDetails = b.paymentDetails.trim(),
                        defaultNotes = b.defaultNotes.trim(), defaultTerms = b.defaultTerms.trim(),
                        invoicePrefix = b.invoicePrefix, quotePrefix = b.quotePrefix, receiptPrefix = b.receiptPrefix,
                    ))
                    // This runs only after saveBusiness returns, inside the same action.
                    nav.back()
                }
            }
        },
    ) { pad ->
        FormColumn(pad) {
            Field(t("Business name"), b.name, caps = KeyboardCapitalization.Words, onValue = { b = b.copy(name = it) })
            Field(t("Email"), b.email, keyboard = KeyboardType.Email, onValue = { b = b.copy(email = it) })
            Field(t("Phone"), b.phone, keyboard = KeyboardType.Phone, onValue = { b = b.copy(phone = it) })
            Field(t("Address"), b.address, lines = 2, onValue = { b = b.copy(address = it) })
            Field(t("Website"), b.website, keyboard = KeyboardType.Uri, onValue = { b = b.copy(website = it) })
            Field(t("Tax ID"), b.taxId, onValue = { b = b.copy(taxId = it) })
            Field(t("Registration number"), b.registrationNo, onValue = { b = b.copy(registrationNo = it) })
            CurrencyField(t("Currency"), b.currency) { b = b.copy(currency = it) }
            Heading(t("What you sell"))
            // Chips offers every Sells entry by its label and stores the one picked.
            Chips(Sells.entries, b.sells, { it.label }) { b = b.copy(sells = it) }
            Heading(t("On your documents"))
            // toIntOrNull turns empty or non-numeric input into null, which leaves dueDays
            // unchanged. For example, typing 3x keeps the previous number of days.
            NumberField(t("Days to pay"), b.dueDays.toString(), String::toIntOrNull, hint = t("When an invoice falls due, counted from its date")) {
                if (it != null) b = b.copy(dueDays = it.toInt())
            }
            // Each prefix is cleaned on every keystroke, so both the draft and the saved value
            // hold the cleaned form.
            Field(t("Invoice prefix"), b.invoicePrefix, onValue = { b = b.copy(invoicePrefix = Numbering.cleanPrefix(it)) })
            Field(t("Quote prefix"), b.quotePrefix, onValue = { b = b.copy(quotePrefix = Numbering.cleanPrefix(it)) })
            Field(t("Receipt prefix"), b.receiptPrefix, onValue = { b = b.copy(receiptPrefix = Numbering.cleanPrefix(it)) })
            Field(t("How to pay you"), b.paymentDetails, lines = 3, hint = t("Bank or mobile money details printed on invoices"), onValue = { b = b.copy(paymentDetails = it) })
            Field(t("Notes"), b.defaultNotes, lines = 2, hint = t("Put on every new document"), onValue = { b = b.copy(defaultNotes = it) })
            Field(t("Terms"), b.defaultTerms, lines = 2, hint = t("Put on every new document"), onValue = { b = b.copy(defaultTerms = it) })
        }
    }
}
