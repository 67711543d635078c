/*
 * Loads the item stored under id, or starts a blank Service for the business when none is stored
 * or the stored one is marked deleted, and edits it in a form. Every field writes through edit,
 * which replaces the whole Service state with a changed copy, so the form always redraws from one
 * value. Save stays off until the item has loaded, both amounts read and no action is running.
 * Saving a stored item goes back, while saving a new one finishes with its id under "service".
 */
package com.lanvera.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.KeyboardCapitalization
import com.lanvera.app.data.Business
import com.lanvera.app.data.Service
import com.lanvera.app.domain.ItemKind
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.t

/** Adds an item, or edits the item [id] when one is stored under it. */
@Composable
fun ServiceEditScreen(nav: Nav, business: Business, id: String) {
    val repo = LocalGraph.current.repo
    val actions = rememberActions()
    var s by remember { mutableStateOf<Service?>(null) }
    var stored by remember { mutableStateOf(false) }
    LaunchedEffect(id) {
        // A deleted row counts as absent, so the id is handled as a new item: the title says New
        // item, Archived is hidden and saving finishes instead of going back.
        val found = repo.db.services().byIds(listOf(id)).firstOrNull()?.takeUnless { it.deleted }
        stored = found != null
        s = found ?: Service(id, business.id, "")
    }
    // Copied to a local val so the null check below can smart-cast it for the form; the delegated
    // var s cannot be smart-cast.
    val item = s
    // A price or cost that does not read keeps Save off, rather than being saved as zero.
    var priceReads by remember { mutableStateOf(true) }
    var costReads by remember { mutableStateOf(true) }
    Screen(
        if (stored) t("Edit item") else t("New item"),
        nav::back,
        bottom = {
            BottomAction(t("Save item"), item != null && priceReads && costReads && !actions.busy) {
                // A new item goes back to the editor that asked for it.
                actions.run { repo.saveService(item!!); if (stored) nav.back() else nav.finishWith("service", item.id) }
            }
        },
    ) { pad ->
        if (item == null) Loading(pad)
        else FormColumn(pad) {
            // The s!! holds because the form is only composed once item is non-null, and each
            // change copies from the current state rather than from the captured item.
            fun edit(change: Service.() -> Service) { s = s!!.change() }
            Chips(ItemKind.entries, item.kind, { it.label }) { edit { copy(kind = it) } }
            Field(t("Name"), item.name, caps = KeyboardCapitalization.Sentences, onValue = { edit { copy(name = it) } })
            Field(t("Code"), item.code, hint = t("Your own code or SKU, if you use one"), onValue = { edit { copy(code = it) } })
            Field(t("Description"), item.description, lines = 2, onValue = { edit { copy(description = it) } })
            Field(t("Category"), item.category, onValue = { edit { copy(category = it) } })
            Field(t("Unit"), item.unit, hint = t("Like hour, kg or piece"), onValue = { edit { copy(unit = it) } })
            // A null amount is stored as 0, while text that does not read is reported through
            // reads and keeps Save off instead.
            AmountField(t("Price"), item.price, business.currency, key = item.id, reads = { priceReads = it }) { edit { copy(price = it ?: 0) } }
            AmountField(t("Cost"), item.cost, business.currency, hint = t("What it costs you, for your own records"), key = item.id, reads = { costReads = it }) { edit { copy(cost = it ?: 0) } }
            SwitchRow(t("Taxable"), t("Taxes on a document apply to this item."), item.taxable) { on -> edit { copy(taxable = on) } }
            // Stock settings show only for goods; switching the kind away hides them but leaves
            // trackStock and lowMilli as they were.
            if (item.kind == ItemKind.GOOD) {
                SwitchRow(t("Track stock"), t("Count what comes in and goes out."), item.trackStock) { on -> edit { copy(trackStock = on) } }
                // The threshold is shown through Money::quantity and read back with
                // Money::parseQuantity; a null lowMilli shows as an empty field.
                if (item.trackStock) NumberField(
                    t("Warn when stock falls to"), item.lowMilli?.let(Money::quantity).orEmpty(), Money::parseQuantity, key = item.id,
                ) { edit { copy(lowMilli = it) } }
            }
            // Only a stored item can be archived, so a new item always starts unarchived.
            if (stored) SwitchRow(t("Archived"), t("Archived items are kept but no longer offered on new documents."), item.archived) { on -> edit { copy(archived = on) } }
        }
    }
}
