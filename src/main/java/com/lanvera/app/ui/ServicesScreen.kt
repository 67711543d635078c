/*
 * Lists the business's items from the repository flow, filtered in memory by a kind chip and a
 * search text, and opens the editor from the add button or from a row. The filter is remembered
 * against the list, the search and the kind, so it reruns only when one of them changes. Adding
 * and editing are offered only when the cloud role canSell; otherwise no button shows and rows do
 * not respond to taps.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Add
import androidx.compose.material.icons.twotone.Inventory2
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.Business
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.t

/** The items the business sells, by kind and searchable; a tap opens one to edit. */
@Composable
fun ServicesScreen(nav: Nav, business: Business) {
    val g = LocalGraph.current
    val services by g.repo.services.collectAsStateWithLifecycle(emptyList())
    // Read from the collected cloud state, so a role change recomposes the screen and adds or
    // removes the editing controls.
    val role = g.prefs.cloud.collectAsStateWithLifecycle().value.role
    // Search and kind are saveable, so they survive configuration changes.
    var search by rememberSaveable { mutableStateOf("") }
    var show by rememberSaveable { mutableStateOf(Show.ALL) }
    val shown = remember(services, search, show) {
        // A null kind on the chip matches every kind. The search is trimmed and compared ignoring
        // case against name, code, category and description only, so a blank search matches every
        // item and "tap" finds "Tape", but a unit such as "kg" is not searched.
        services.filter { s ->
            (show.kind == null || s.kind == show.kind) &&
                listOf(s.name, s.code, s.category, s.description).any { it.contains(search.trim(), ignoreCase = true) }
        }
    }
    Screen(
        t("Items"),
        fab = {
            if (role.canSell) ExtendedFloatingActionButton(
                onClick = { nav.editService() },
                icon = { Icon(Icons.TwoTone.Add, null) },
                text = { Text(t("Add item")) },
            )
        },
    ) { pad ->
        Column(Modifier.fillMaxSize().padding(pad)) {
            SearchField(search, t("Search items")) { search = it }
            Chips(Show.entries, show, { it.label }, Modifier.padding(horizontal = Space.lg, vertical = Space.sm)) { show = it }
            // An empty list and an empty filter result get different texts; when items exist but
            // none match, the second line is left empty.
            if (shown.isEmpty()) EmptyState(
                Icons.TwoTone.Inventory2,
                if (services.isEmpty()) t("No items yet") else t("No item matches"),
                if (services.isEmpty()) t("Add what you sell once, then pick it on every invoice.") else "",
            )
            else LazyColumn(Modifier.weight(1f)) {
                // Keyed by id so rows keep their identity as the filter changes. The subtitle
                // drops blank parts, so a kind with unit "hour" and no code shows the kind label,
                // a dot, then "hour".
                items(shown, { it.id }) { s ->
                    RecordRow(
                        title = s.name,
                        subtitle = listOf(s.kind.label, s.code, s.unit).filter { it.isNotBlank() }.joinToString(" · "),
                        amount = Money.format(s.price, business.currency),
                        trailing = { if (s.archived) Slip(t("Archived")) },
                        onClick = if (role.canSell) ({ nav.editService(s.id) }) else null,
                    )
                }
            }
        }
    }
}
