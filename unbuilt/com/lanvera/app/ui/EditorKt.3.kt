package com.lanvera.app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanvera.app.data.Business
import com.lanvera.app.data.Client
import com.lanvera.app.data.Document
import com.lanvera.app.data.Service
import com.lanvera.app.data.newId
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.t

// Defined with the rest of the editor:
// private fun searchText(search: MutableState<String>): String
// private fun onSearchChanged(search: MutableState<String>, value: String)
// private fun servicePickerItems(services: List<Service>, onNew: () -> Unit, search: MutableState<String>, price: (Long) -> String, currency: String, onPick: (Service) -> Unit, scope: LazyListScope)

// Sheet content of the service picker: a search field above the scrollable list of services.
@Composable
private fun ColumnScope.ServicePickSheet(
    search: MutableState<String>, price: (Long) -> String, onNew: () -> Unit,
    services: List<Service>, currency: String, onPick: (Service) -> Unit
) {
    SearchField(searchText(search), t("Search items")) { onSearchChanged(search, it) }
    // With a non-filling weight, the list shrinks to its content but never grows past the sheet's
    // remaining height, so the search field stays visible.
    LazyColumn(Modifier.weight(1f, fill = false).padding(vertical = 8.dp)) {
        servicePickerItems(services, onNew, search, price, currency, onPick, this)
    }
}
