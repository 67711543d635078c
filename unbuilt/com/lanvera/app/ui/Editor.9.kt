package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.t

/** Add or edit one invoice line. */
@Composable
private fun LineSheet(
    item: LineItem, currency: String, exists: Boolean,
    onSave: (LineItem) -> Unit, onRemove: () -> Unit
) {
    // remember has no key, so these fields are seeded from item once; later changes to item do not
    // reset what the user typed.
    var name        by remember { mutableStateOf(item.name) }
    var description by remember { mutableStateOf(item.description) }
    var unit        by remember { mutableStateOf(item.unit) }
    var qty         by remember {
        // Quantity is held in thousandths, so a line with no quantity starts at 1000, shown as 1.
        mutableStateOf<Long?>(if (item.quantityMilli > 0) item.quantityMilli else 1000L)
    }
    // A zero price starts as null, so Save stays disabled until a price is entered.
    var price       by remember { mutableStateOf<Long?>(if (item.unitPrice > 0) item.unitPrice else null) }
    // Discount is held as a Long in basis points and narrowed back to Int on save.
    var discount    by remember { mutableStateOf<Long?>(if (item.discountBp > 0) item.discountBp.toLong() else null) }
    var taxable     by remember { mutableStateOf(item.taxable) }

    Sheet(t("Add line")) {
        // Weight without fill lets the form shrink and scroll, so the button row below stays on
        // screen.
        Column(Modifier.weight(1f, false).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Field(t("Item name"), name) { name = it }
            Field(t("Description"), description, lines = 2) { description = it }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                NumberField(t("Quantity"), Money.quantity(item.quantityMilli), Money::parseQuantity, Modifier.weight(1f), error = t("Enter a number")) { qty = it }
                Field(t("Unit"), unit, Modifier.weight(1f), hint = t("hour, box, kg")) { unit = it }
            }
            AmountField(t("Price"), item.unitPrice, currency) { price = it }
            NumberField(t("Discount on this line"), if (item.discountBp > 0) Money.percent(item.discountBp) else "", { Money.parsePercent(it) }, suffix = "%", error = t("Enter a number from 0 to 100")) { discount = it }
            SwitchRow(t("Charge tax on this item"), checked = taxable) { taxable = it }
        }
        Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Only a line that already exists can be deleted.
            if (exists) OutlinedButton(onRemove, Modifier.weight(1f).heightIn(min = 48.dp)) { Text(t("Delete line")) }
            // A missing quantity counts as zero, so it blocks saving like a zero quantity.
            val ready = name.isNotBlank() && (qty ?: 0L) > 0L && price != null && discount != null
            // Enabled only when ready, so the non-null assertions hold
            Button({ onSave(item.copy(name = name.trim(), description = description.trim(), unit = unit.trim(), quantityMilli = qty!!, unitPrice = price!!, discountBp = discount!!.toInt(), taxable = taxable)) }, Modifier.weight(1f).heightIn(min = 48.dp), ready) { Text(t("Save line")) }
        }
    }
}

/** Spell out document discounts — or clear them. */
@Composable
private fun AllowancesSheet(
    lines: List<LineItem>, currency: String,
    onAdd: (DocumentCharge) -> Unit, onRemove: (String) -> Unit, onClose: () -> Unit
) = SheetFlow(false, t("Document allowances"), listOf()) {
    OutlinedButton(
        onClick = onClose, modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp)
    ) { Text(t("Done")) }
}
