/*
 * Compose pieces for editing a priced document: a read-only totals summary, a sheet for adding or
 * editing one line item, and a sheet for choosing a client. LineSheet keeps its own saveable copy
 * of every field, so edits reach the caller only through onSave and survive configuration changes.
 * ClientPicker filters the given list as the user types and hands the chosen client back through
 * onPick.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import com.lanvera.app.data.Client
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.Totals
import com.lanvera.app.domain.t

/**
 * The discount, fee and tax rows appear only when their totals are positive; subtotal and total
 * due always show.
 */
@Composable
fun TotalsPanel(sum: Totals, currency: String, feeName: String? = "") {
    Panel {
        Txt(t("Subtotal"), sum.subtotal.money(currency), color = C.Ink2)
        // The minus sign is prepended here, so discountTotal is expected as a positive amount.
        if (sum.discountTotal > 0) Txt(t("Discounts"), "-" + sum.discountTotal.money(currency), color = C.Warn)
        if (sum.passThroughTotal > 0)
            // A null or blank feeName, including the default empty string, falls back to the
            // translated "Fees" label.
            Txt(if (feeName.isNullOrBlank()) t("Fees") else feeName,
                sum.passThroughTotal.money(currency), color = C.Ink2)
        if (sum.taxTotal > 0) Txt(t("Tax"), sum.taxTotal.money(currency), color = C.Ink2)
        Rule()
        Txt(t("Total due"), sum.total.money(currency), bold = true, size = 18.sp)
    }
}

/** Add or edit a line. */
@Composable
fun LineSheet(
    item: LineItem,
    currency: String,
    exists: Boolean,
    onDismiss: () -> Unit,
    onRemove: () -> Unit,
    onSave: (LineItem) -> Unit
) {
    // rememberSaveable seeds each field from item only on first composition, so a new item passed
    // to the same sheet instance does not reset the fields.
    var name by rememberSaveable { mutableStateOf(item.name) }
    var description by rememberSaveable { mutableStateOf(item.description) }
    var unit by rememberSaveable { mutableStateOf(item.unit) }
    var qty by rememberSaveable { mutableStateOf(item.quantityMilli) }
    var price by rememberSaveable { mutableStateOf(item.unitPrice) }
    // The discount is held as a Long so AmountInput can edit it, then narrowed back to Int on
    // save.
    var discount by rememberSaveable { mutableStateOf(item.discountBp.toLong()) }
    var taxable by rememberSaveable { mutableStateOf(item.taxable) }
    Sheet(if (exists) t("Edit item") else t("Add a line"), onDismiss) {
        TextInput(t("Item"), name, { name = it }, placeholder = t("Describe the work or product"))
        TextInput(t("Details"), description, { description = it }, single = false,
            placeholder = t("Optional detail"))
        Row(gap = 8) {
            Box(Modifier.weight(1f)) {
                AmountInput(t("Qty"), qty, { qty = it }, allowNegative = false, currency = currency)
            }
            Box(Modifier.weight(1f)) {
                TextInput(t("Unit"), unit, { unit = it }, placeholder = t("hrs"))
            }
        }
        AmountInput(t("Unit price"), price, { price = it }, currency = currency)
        // The field shows the basis points as a percentage, so 1250 appears as 12.50. Edits are
        // clamped to 0..10000.
        AmountInput(t("Discount"), discount, { discount = it.coerceIn(0L, 10000L) },
            allowNegative = false,
            suffix = {
                Txt("%", color = C.Ink3)
            })
        Toggle(t("Charge tax on this"), taxable, { taxable = it })
        if (exists) DangerButton(t("Remove line"), onRemove)
        PrimaryButton(if (exists) t("Done") else t("Add line")) {
            // copy keeps every item field not listed here. The discount is clamped again because
            // an untouched starting value from item never passed through the edit clamp.
            onSave(item.copy(
                name = name.ifBlank { t("Line") },
                description = description,
                unit = unit,
                quantityMilli = qty,
                unitPrice = price,
                discountBp = discount.toInt().coerceIn(0, 10000),
                taxable = taxable))
        }
    }
}

/** Choose a saved client, or jump to creating a new one. */
@Composable
fun ClientPicker(
    clients: List<Client>,
    onDismiss: () -> Unit,
    onNew: () -> Unit,
    onPick: (Client) -> Unit
) {
    var search by rememberSaveable { mutableStateOf("") }
    Sheet(t("Choose a client"), onDismiss) {
        TextInput(t("Search"), search, { search = it }, placeholder = t("Client name"))
        PrimaryButton(t("New client"), onNew)
        // An empty search matches every client, because contains("") is always true.
        clients.filter { it.name.contains(search, ignoreCase = true) }.forEach { client ->
            PrimaryButton(client.name) { onPick(client) }
        }
    }
}
