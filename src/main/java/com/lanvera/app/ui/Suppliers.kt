/*
 * Screens for the suppliers a business buys from. The list filters the collected suppliers by a
 * search term and opens one supplier, which shows the non-blank contact fields and that supplier's
 * orders from the ledger. The edit form seeds its fields once, from the loaded list, and treats an
 * id that is not in the list as a new supplier; the Add button opens it with a fresh newId. The
 * picker sheet offers only suppliers that are not archived.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Add
import androidx.compose.material.icons.twotone.Archive
import androidx.compose.material.icons.twotone.Edit
import androidx.compose.material.icons.twotone.Factory
import androidx.compose.material.icons.twotone.Unarchive
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.Business
import com.lanvera.app.data.Supplier
import com.lanvera.app.data.newId
import com.lanvera.app.domain.OrderKind
import com.lanvera.app.domain.t

/** The people the business buys from, searchable, with a way to add one. */
@Composable
fun SuppliersScreen(nav: Nav) {
    val graph = LocalGraph.current
    // Stays null until loaded, which shows Loading.
    val suppliers by graph.repo.work.suppliers.collectAsStateWithLifecycle(null)
    var search by rememberSaveable { mutableStateOf("") }
    Screen(
        t("Suppliers"),
        onBack = nav::back,
        fab = {
            ExtendedFloatingActionButton(
                text = { Text(t("Add supplier")) },
                icon = { Icon(Icons.TwoTone.Add, null) },
                onClick = { nav.open("supplieredit/${newId()}") },
            )
        },
    ) { pad ->
        val all = suppliers ?: return@Screen Loading(pad)
        val q = search.trim()
        // Case-insensitive match of the trimmed query against the name, contact person, phone and
        // email.
        val list = all.filter { s -> listOf(s.name, s.contactPerson, s.phone, s.email).any { it.contains(q, true) } }
        Column(Modifier.fillMaxSize().padding(pad)) {
            // Shown only when there are no suppliers at all; a search with no hits shows an empty
            // list. Archived suppliers stay in the list, marked with a tag.
            if (all.isEmpty()) {
                EmptyState(Icons.TwoTone.Factory, t("No suppliers yet"), t("Keep the people you buy from here, then order from them."))
            } else {
                SearchField(search, t("Search suppliers")) { search = it }
                LazyColumn(Modifier.fillMaxSize()) {
                    items(list.size, key = SupplierPickerKeys({ it.id }, list), contentType = SupplierPickerContentTypes({ "supplier" }, list)) {
                        val s = list[it]
                        RecordRow(
                            s.name,
                            listOf(s.contactPerson, s.phone).filter(String::isNotBlank).joinToString(" · "),
                            trailing = if (s.archived) ({ Slip(t("Archived")) }) else null,
                            onClick = { nav.open("supplier/${s.id}") },
                            leading = { SupplierPickerInitials(s)() },
                        )
                    }
                }
            }
        }
    }
}

/** One supplier: how to reach them and what was ordered from them. */
@Composable
fun SupplierScreen(nav: Nav, id: String) {
    val graph = LocalGraph.current
    val work = graph.repo.work
    val suppliers by work.suppliers.collectAsStateWithLifecycle(null)
    val ledger by graph.repo.ledger.collectAsStateWithLifecycle()
    val actions = rememberActions()
    val s = suppliers?.firstOrNull { it.id == id }
    Screen(
        s?.name ?: t("Supplier"),
        onBack = nav::back,
        actions = {
            if (s != null) {
                IconButton(onClick = { nav.open("supplieredit/$id") }) { Icon(Icons.TwoTone.Edit, t("Edit")) }
                // Toggles archiving by saving a copy with the flag flipped.
                IconButton(onClick = { actions.run { work.saveSupplier(s.copy(archived = !s.archived)) } }) {
                    if (s.archived) Icon(Icons.TwoTone.Unarchive, t("Bring back")) else Icon(Icons.TwoTone.Archive, t("Archive"))
                }
            }
        },
        bottom = { if (s != null) BottomAction(t("New purchase order")) { nav.newOrder(OrderKind.PURCHASE_ORDER, id) } },
    ) { pad ->
        if (suppliers == null || !ledger.loaded) return@Screen Loading(pad)
        // Reached once loaded when the id matches no supplier.
        if (s == null) return@Screen EmptyState(Icons.TwoTone.Factory, t("This supplier is no longer here."))
        FormColumn(pad) {
            Panel {
                // Only the fields that are filled in are shown.
                listOf(
                    t("Contact person") to s.contactPerson, t("Phone") to s.phone, t("Email") to s.email,
                    t("Address") to s.address, t("Tax number") to s.taxId,
                ).filter { it.second.isNotBlank() }.forEach { (label, value) -> ValueRow(label, value) }
                if (s.notes.isNotBlank()) Hint(s.notes)
            }
            Heading(t("Orders and returns"))
            // Filters the ledger's orders to this supplier, keeping the ledger's order.
            val orders = ledger.orders.filter { it.supplierId == id }
            if (orders.isEmpty()) Hint(t("Nothing ordered yet."))
            orders.forEach { o -> OrderRow(o, s.name, ledger) { nav.order(o.id) } }
        }
    }
}

/** Add a supplier, or change one. */
@Composable
fun SupplierEditScreen(nav: Nav, business: Business, id: String) {
    val graph = LocalGraph.current
    val device = LocalDevice.current
    val suppliers by graph.repo.work.suppliers.collectAsStateWithLifecycle(null)
    // Returns before any remember runs, so the lookups below first run with the loaded list.
    val all = suppliers ?: return Loading()
    // Looked up once, after the list has loaded.
    val existing = remember { all.firstOrNull { it.id == id } }
    // A new supplier starts with a blank name under this business. It is remembered, so start
    // stays the same object across recompositions and the field keys below stay stable.
    val start = existing ?: remember { Supplier(id, business.id, "") }
    // Each field is keyed on start, so it is seeded again only if start changes.
    val name = rememberSaveable(start) { mutableStateOf(start.name) }
    val person = rememberSaveable(start) { mutableStateOf(start.contactPerson) }
    val phone = rememberSaveable(start) { mutableStateOf(start.phone) }
    val email = rememberSaveable(start) { mutableStateOf(start.email) }
    val address = rememberSaveable(start) { mutableStateOf(start.address) }
    val taxId = rememberSaveable(start) { mutableStateOf(start.taxId) }
    val notes = rememberSaveable(start) { mutableStateOf(start.notes) }
    val actions = rememberActions()
    Screen(
        if (existing == null) t("New supplier") else t("Edit supplier"),
        onBack = nav::back,
        bottom = {
            BottomAction(t("Save"), enabled = name.value.isNotBlank() && !actions.busy) {
                actions.run {
                    // The state holders are passed, so the current field values are read at save
                    // time.
                    saveSupplierEdit(graph.repo.work, device, start, existing, nav, id, name, person, phone, email, address, taxId, notes)
                }
            }
        },
    ) { pad ->
        FormColumn(pad) {
            Field(t("Name"), name.value, cap = KeyboardCapitalization.Words) { name.value = it }
            Field(t("Contact person"), person.value, cap = KeyboardCapitalization.Words) { person.value = it }
            Field(t("Phone"), phone.value, keyboard = KeyboardType.Phone) { phone.value = it }
            Field(t("Email"), email.value, keyboard = KeyboardType.Email) { email.value = it }
            Field(t("Address"), address.value, lines = 2) { address.value = it }
            Field(t("Tax number"), taxId.value) { taxId.value = it }
            Field(t("Notes"), notes.value, lines = 3) { notes.value = it }
        }
    }
}

/** A sheet of the suppliers to choose from, with a way to add a new one. */
@Composable
fun SupplierPicker(suppliers: List<Supplier>, onPick: (Supplier) -> Unit, onNew: () -> Unit, onDismiss: () -> Unit) {
    Sheet(t("Supplier"), onDismiss) {
        SheetRow(Icons.TwoTone.Add, t("New supplier"), onClick = onNew)
        // Archived suppliers are left out of the picker.
        val open = suppliers.filter { !it.archived }
        LazyColumn {
            items(open.size, key = SupplierPickerKeys({ it.id }, open), contentType = SupplierPickerContentTypes({ "supplier" }, open)) {
                val s = open[it]
                // The click handler picks this row's supplier through SupplierPickerPick.
                RecordRow(s.name, s.contactPerson, onClick = SupplierPickerPick(onPick, s), leading = { SupplierPickerInitials(s)() })
            }
        }
    }
}
