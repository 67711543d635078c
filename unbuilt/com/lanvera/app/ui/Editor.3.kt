/*
 * Shows a sheet for picking a service to add as an item: a search field filters the services by
 * name or description, and a final row starts a custom item instead. Choices leave only through
 * the onPick and onNew callbacks. A private extension copies a chosen client's fields onto a
 * document and recomputes its place from the document date, the client's overrides and the
 * business.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.lanvera.app.data.Business
import com.lanvera.app.data.Client
import com.lanvera.app.data.Document
import com.lanvera.app.data.Service
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.t

/**
 * The price lambda defaults to each service's defaultRate; passing null drops the trailing amount
 * from every row.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ServicePicker(
    services: List<Service>,
    currency: String,
    onDismiss: () -> Unit,
    onNew: () -> Unit,
    price: ((Service) -> Long)? = { it.defaultRate },
    onPick: (Service) -> Unit,
) {
    // rememberSaveable keeps the typed query when the activity is recreated, not just across
    // recompositions.
    var search by rememberSaveable { mutableStateOf("") }
    Sheet(t("Add an item"), onDismiss) {
        // With no services, neither the search field nor any list rows appear, so the sheet shows
        // only the custom-item row.
        if (services.isNotEmpty()) {
            OutlinedTextField(
                value = search,
                onValueChange = { search = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text(t("Search")) },
                leadingIcon = { Icon(Icons.Outlined.Search, contentDescription = null) },
                singleLine = true,
            )
            // Trimming means a query of only spaces counts as empty and lists every service.
            val query = search.trim()
            val shown =
                if (query.isEmpty()) services
                else services.filter {
                    // The match ignores case, so "web" finds a service named "Web Design".
                    it.name.contains(query, ignoreCase = true) ||
                        it.description.contains(query, ignoreCase = true)
                }
            // Rows come out in the order of the given list, with no sorting.
            shown.forEach { s ->
                ListItem(
                    headlineContent = { Text(s.name) },
                    supportingContent = { if (s.description.isNotEmpty()) Text(s.description) },
                    trailingContent = { price?.let { p -> Money(p(s), currency) } },
                    modifier = Modifier.fillMaxWidth().clickable { onPick(s) },
                )
            }
        }
        // This row sits outside the services check, so it shows even when the list is empty or no
        // service matches.
        ListItem(
            headlineContent = { Text(t("Start typing a custom item")) },
            leadingContent = { Icon(Icons.Outlined.Add, null) },
            modifier = Modifier.fillMaxWidth().clickable(onClick = onNew),
        )
    }
}

/** Copies the chosen client's details onto the document. */
private fun Document.withClient(c: Client, business: Business): Document =
    copy(
        clientId = c.id,
        clientName = c.name,
        clientEmail = c.contactEmail,
        clientNumber = c.clientNumber,
        clientAddress = c.address,
        clientCity = c.city,
        clientPostalCode = c.postalCode,
        clientCountry = c.country,
        place = deriveExportPlace(dateEpochDay, c.overrides, business),
    )
