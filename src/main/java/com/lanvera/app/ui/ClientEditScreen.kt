/*
 * Opens a client by id and edits it as one Client value held in state, then saves it through the
 * repository. A database lookup decides whether the id names a stored client or a new one that
 * will use this id. The title, the archive switch and the screen that save returns to all follow
 * from that result. A contact picker can fill in the name and phone.
 */
package com.lanvera.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Contacts
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import com.lanvera.app.data.Business
import com.lanvera.app.data.Client
import com.lanvera.app.domain.t

/** Adds a client, or edits the client [id] when one is stored under it. */
@Composable
fun ClientEditScreen(nav: Nav, business: Business, id: String) {
    val repo = LocalGraph.current.repo
    val device = LocalDevice.current
    val actions = rememberActions()
    var c by remember { mutableStateOf<Client?>(null) }
    var stored by remember { mutableStateOf(false) }
    LaunchedEffect(id) {
        // A row marked deleted counts as not found, so the form starts blank and saving reuses its
        // id.
        val found = repo.db.clients().byIds(listOf(id)).firstOrNull()?.takeUnless { it.deleted }
        stored = found != null
        c = found ?: Client(id, business.id, "")
    }
    // The picked phone always replaces the current one, but the picked name is used only when the
    // name is blank. Until the lookup ends, c is null and a pick is ignored.
    val pick = rememberPickContact({ name, phone -> c = c?.copy(name = c!!.name.ifBlank { name }, phone = phone) }, actions::say)
    val client = c
    Screen(
        if (stored) t("Edit client") else t("New client"),
        nav::back,
        actions = { if (pick != null) IconButton(onClick = pick) { Icon(Icons.TwoTone.Contacts, t("Pick a contact")) } },
        bottom = {
            BottomAction(t("Save client"), client != null && !actions.busy) {
                actions.run {
                    // Only the saved copy goes through device.phone; the form keeps what was
                    // typed.
                    repo.saveClient(client!!.copy(phone = device.phone(client.phone)))
                    // A new client goes back to the screen that asked for it (the editor, a receipt).
                    if (stored) nav.back() else nav.finishWith("client", client.id)
                }
            }
        },
    ) { pad ->
        if (client == null) Loading(pad)
        else FormColumn(pad) {
            // Reads c when called, not the client captured in this composition.
            fun edit(change: Client.() -> Client) { c = c!!.change() }
            Field(t("Name"), client.name, caps = KeyboardCapitalization.Words, onValue = { edit { copy(name = it) } })
            Field(t("Contact person"), client.contactPerson, caps = KeyboardCapitalization.Words, onValue = { edit { copy(contactPerson = it) } })
            Field(t("Phone"), client.phone, keyboard = KeyboardType.Phone, onValue = { edit { copy(phone = it) } })
            Field(t("Email"), client.email, keyboard = KeyboardType.Email, onValue = { edit { copy(email = it) } })
            Field(t("Address"), client.address, lines = 2, onValue = { edit { copy(address = it) } })
            Field(t("Delivery address"), client.shippingAddress, lines = 2, hint = t("Leave empty when it is the address above."), onValue = { edit { copy(shippingAddress = it) } })
            Field(t("Tax ID"), client.taxId, onValue = { edit { copy(taxId = it) } })
            CurrencyField(t("Currency"), client.currency) { edit { copy(currency = it) } }
            // An empty currency means the business currency, which is named in this hint.
            Hint(t("Leave the currency empty to bill in {0}.", business.currency))
            Field(t("Tags"), client.tags, hint = t("Separated by commas"), onValue = { edit { copy(tags = it) } })
            Field(t("Notes"), client.notes, lines = 3, onValue = { edit { copy(notes = it) } })
            // A new client has nothing to archive, so the switch is shown only for stored clients.
            if (stored) SwitchRow(t("Archived"), t("Archived clients are kept but no longer offered on new documents."), client.archived) { on -> edit { copy(archived = on) } }
        }
    }
}
