package com.lanvera.app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Add
import androidx.compose.material.icons.twotone.Inventory2
import androidx.compose.material.icons.twotone.Person
import androidx.compose.material.icons.twotone.PersonAdd
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanvera.app.data.Client
import com.lanvera.app.data.Service
import com.lanvera.app.domain.t

@Composable
private fun ClientPicker(
    clients: List<Client>,
    onDismiss: () -> Unit,
    onNew: () -> Unit,
    onPick: (Client) -> Unit,
) {
    var search by remember { mutableStateOf("") }
    Sheet(onDismiss) {
        SearchField(search, t("Search clients")) { search = it }
        LazyColumn(Modifier.weight(1f, fill = false).padding(vertical = 8.dp)) {
            // The "New" row stays first even when nothing matches.
            item {
                SheetRow(Icons.TwoTone.PersonAdd, t("New client"), onClick = onNew)
            }
            // An empty search matches every client, since every string contains "". Archived
            // clients never show. Matching ignores case.
            val filtered = clients.filter {
                !it.archived && (it.name.contains(search, true) ||
                    it.contactPerson.contains(search, true))
            }
            // Keys must be unique, because a LazyColumn rejects duplicate keys. Keying by id keeps
            // row state attached to the same client as the filter changes.
            items(filtered, key = { it.id }) { client ->
                SheetRow(Icons.TwoTone.Person, client.name,
                    client.email.ifBlank { client.address.lines().firstOrNull().orEmpty() },
                    onClick = { onPick(client) })
            }
        }
    }
}

@Composable
private fun ServicePicker(
    services: List<Service>, currency: String, onDismiss: () -> Unit,
    onPick: (Service) -> Unit, onNew: () -> Unit,
) {
    // Reads a service's price for the list rows
    val price: (Service) -> Long = remember { { it.price } }
    var search by remember { mutableStateOf("") }
    Sheet(onDismiss) {
        SearchField(search, t("Search items")) { search = it }
        LazyColumn(Modifier.weight(1f, fill = false).padding(vertical = 8.dp)) {
            item {
                SheetRow(Icons.TwoTone.Add, t("New item"),
                    subtitle = t("A service or a product"), onClick = onNew)
            }
            val filtered = services.filter {
                // Inside this lambda `t` is the string being tested, not the imported translation
                // function. A service matches when its name, category or code contains the search
                // text.
                !it.archived && listOf(it.name, it.category, it.code).any { t ->
                    t.contains(search, true)
                }
            }
            items(filtered, key = { it.id }) { service ->
                SheetRow(Icons.TwoTone.Inventory2, service.name,
                    buildString {
                        // The separator follows the category only when there is one, so no row
                        // starts with a dot. For example, "Design  ·  hour  ·  120 EUR" or "hour
                        // ·  120 EUR".
                        if (service.category.isNotBlank()) append(service.category).append("  ·  ")
                        append(service.unit)
                        append("  ·  ").append(price(service)).append(' ').append(currency)
                    },
                    onClick = { onPick(service) })
            }
        }
    }
}
