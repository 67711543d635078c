package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Percent
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.Business
import com.lanvera.app.data.Tax
import com.lanvera.app.data.newId
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.t

/** The business's taxes; a tap opens one to edit or delete, and new ones are added here. */
@Composable
fun TaxesScreen(nav: Nav, business: Business) {
    val repo = LocalGraph.current.repo
    val taxes by repo.taxes.collectAsStateWithLifecycle(emptyList())
    val editing = remember { mutableStateOf<Tax?>(null) }
    Screen(
        t("Taxes"),
        nav::back,
        bottom = { BottomAction(t("Add tax")) { editing.value = Tax(newId(), business.id, "", 0, sortOrder = taxes.size) } },
    ) { pad ->
        if (taxes.isEmpty()) FormColumn(pad) {
            EmptyState(Icons.TwoTone.Percent, t("No taxes yet"), t("Add the taxes you charge, like VAT, with their rates."))
        }
        else LazyColumn(Modifier.fillMaxSize(), contentPadding = pad) {
            items(taxes.size, TaxItemKey({ it.id }, taxes), TaxItemContentType({ "tax" }, taxes)) { i -> TaxItemContent(taxes, editing)(this, i) }
        }
    }
    editing.value?.let { TaxSheet(it, taxes.any { t -> t.id == it.id }, editing) }
}

/** Edits one tax in a sheet: its name, rate, compounding and whether new invoices carry it. */
@Composable
private fun TaxSheet(tax: Tax, stored: Boolean, editing: MutableState<Tax?>) {
    val repo = LocalGraph.current.repo
    val actions = rememberActions()
    val name = remember(tax) { mutableStateOf(tax.name) }
    val rate = remember(tax) { mutableStateOf(tax.rateBp.toLong().takeIf { stored }) }
    val compound = remember(tax) { mutableStateOf(tax.compound) }
    val on = remember(tax) { mutableStateOf(tax.enabledByDefault) }
    Sheet(if (stored) t("Edit tax") else t("New tax"), { editing.value = null }) {
        Column(Modifier.padding(horizontal = Space.xl), verticalArrangement = Arrangement.spacedBy(Space.md)) {
            Field(t("Name"), name.value, placeholder = t("Like VAT"), onValue = { name.value = it })
            NumberField(t("Rate"), if (stored) Money.percent(tax.rateBp) else "", Money::parsePercent, suffix = "%", key = tax.id) { rate.value = it }
            SwitchRow(t("On top of other taxes"), t("Charged on the amount with the other taxes added."), compound.value) { compound.value = it }
            SwitchRow(t("On for new invoices"), null, on.value) { on.value = it }
            Row(Modifier.padding(top = Space.sm), horizontalArrangement = Arrangement.spacedBy(Space.sm)) {
                if (stored) TextButton(onClick = { actions.run { deleteTax(repo, tax); editing.value = null } }) { Text(t("Delete")) }
                MainButton(t("Save tax"), Modifier.weight(1f), rate.value != null && !actions.busy) {
                    actions.run { saveTaxEdit(repo, tax, name, rate, compound, on); editing.value = null }
                }
            }
        }
    }
}
