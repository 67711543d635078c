package com.lanvera.app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.lanvera.app.domain.AppliedTax
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.Totals
import com.lanvera.app.domain.t

// Label for the discount mode switch.
private fun discountModeLabel(byAmount: Boolean): String =
    if (byAmount) t("Fixed amount") else t("Percent")

// Switching the discount mode clears both the percentage and the amount.
private fun onDiscountModeChange(onChange: (Int, Long) -> Unit, byAmount: MutableState<Boolean>, value: Boolean) {
    byAmount.value = value
    onChange(0, 0L)
}

private fun onDiscountAmountChange(onChange: (Int, Long) -> Unit, value: Long?) {
    if (value != null) {
        // A null amount is ignored and the previous discount stays; a value zeroes the percentage,
        // so only one kind is ever sent.
        onChange(0, value)
    }
}

private fun parseDiscountPercent(text: String): Long? =
    Money.parsePercent(text)?.toLong()

private fun onDiscountPercentChange(onChange: (Int, Long) -> Unit, value: Long?) {
    if (value != null) {
        // Same rule as the amount: null is ignored, otherwise the amount is sent as 0.
        onChange(value.toInt(), 0L)
    }
}

// Turning a tax on keeps the offered order: every offered tax that is the toggled one
// or already applied. Turning it off drops it from the applied list.
private fun onTaxToggle(
    onChange: (List<AppliedTax>) -> Unit,
    offered: List<AppliedTax>,
    on: List<AppliedTax>,
    tax: AppliedTax,
    yes: Boolean,
) {
    onChange(
        if (yes) {
            // Rebuilt from offered rather than appended, so applied taxes follow the offered order
            // and any applied tax no longer offered is dropped as well.
            offered.filter { o -> o.id == tax.id || on.any { it.id == o.id } }
        } else {
            // Keeps the applied list's own order; an id absent from it changes nothing.
            on.filter { it.id != tax.id }
        }
    )
}

@Composable
private fun ColumnScope.TotalsRows(sum: Totals, currency: String, feeName: String?) {
    ValueRow(t("Subtotal"), Money.format(sum.subtotal, currency))
    // Zero or negative discounts get no row; the amount shows with a leading minus.
    if (sum.discount > 0L) {
        ValueRow(t("Discount"), "-" + Money.format(sum.discount, currency))
    }
    sum.taxes.forEach { x ->
        val label = x.tax.name + " " + Money.percent(x.tax.rateBp) + "%"
        ValueRow(if (sum.inclusive) t("Includes {0}", label) else label, Money.format(x.amount, currency))
    }
    if (sum.shipping > 0L) {
        ValueRow(t("Delivery"), Money.format(sum.shipping, currency))
    }
    if (sum.fee > 0L) {
        // A null or blank fee name falls back to the generic label.
        ValueRow(if (feeName.isNullOrBlank()) t("Extra charge") else feeName, Money.format(sum.fee, currency))
    }
    ValueRow(t("Total"), Money.format(sum.total, currency), true)
}

private fun onLineNameChange(name: MutableState<String>, value: String) {
    name.value = value
}

private fun onLineDescriptionChange(description: MutableState<String>, value: String) {
    description.value = value
}

private fun onLineQtyChange(qty: MutableState<Long?>, value: Long?) {
    qty.value = value
}

private fun onLineUnitChange(unit: MutableState<String>, value: String) {
    unit.value = value
}

private fun onLinePriceChange(price: MutableState<Long?>, value: Long?) {
    price.value = value
}

private fun parseLinePercent(text: String): Long? =
    Money.parsePercent(text)?.toLong()

private fun onLineDiscountChange(discount: MutableState<Long?>, value: Long?) {
    discount.value = value
}

private fun onLineTaxableChange(taxable: MutableState<Boolean>, value: Boolean) {
    taxable.value = value
}
