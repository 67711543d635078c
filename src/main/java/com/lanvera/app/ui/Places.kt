/*
 * Lists the places stock is kept at and edits them in a bottom sheet, with a picker other screens
 * use. PlacesScreen keeps the place being edited in `editing`. The floating button fills it with a
 * fresh Place, and closing the sheet clears it. PlaceSheet keeps the name and address in state
 * saved per place id, and hands those state holders to the save action. PlaceField shows the
 * current place's name and offers only places that are not archived.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Add
import androidx.compose.material.icons.twotone.Warehouse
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.Business
import com.lanvera.app.data.Place
import com.lanvera.app.data.Work
import com.lanvera.app.data.newId
import com.lanvera.app.domain.t

/** The places stock is kept at, each with what it holds; managers add, rename and close them. */
@Composable
fun PlacesScreen(nav: Nav, business: Business) {
    val graph = LocalGraph.current
    val work = graph.repo.work
    // Places start as null, not an empty list, so "not loaded" shows Loading while "no places"
    // shows an empty list.
    val places by work.places.collectAsStateWithLifecycle(null)
    val levels = work.levels.collectAsStateWithLifecycle(emptyList())
    val services by graph.repo.services.collectAsStateWithLifecycle(emptyList())
    // Only roles that can manage get the add button. `manage` is also passed to every row.
    val manage = graph.prefs.cloud.collectAsStateWithLifecycle().value.role.canManage
    // Plain `remember`, so an open sheet is not restored after recreation.
    val editing = remember { mutableStateOf<Place?>(null) }
    // What one unit of each item cost, to value the stock at each place.
    val cost = services.associate { it.id to it.cost }
    Screen(
        t("Places"),
        onBack = nav::back,
        fab = {
            if (manage) ExtendedFloatingActionButton(
                text = { Text(t("Add place")) },
                icon = { Icon(Icons.TwoTone.Add, null) },
                onClick = { editing.value = Place(newId(), business.id, "") },
            )
        },
    ) { pad ->
        val all: List<Any> = places ?: return@Screen Loading(pad)
        LazyColumn(Modifier.fillMaxSize().padding(pad), contentPadding = PaddingValues(bottom = 96.dp)) {
            items(all.size, key = PlacesItemKey({ (it as Place).id }, all), contentType = PlacesItemContentType({ "place" }, all)) {
                PlacesScreenItem(all, business, manage, levels, cost, editing)(this, it)
            }
        }
    }
    // The sheet is shown while `editing` holds a place; finishing or dismissing it sets `editing`
    // to null.
    editing.value?.let { PlaceSheet(work, it) { editing.value = null } }
}

/** A place's name and address; a stored place can also be closed or opened again. */
@Composable
private fun PlaceSheet(work: Work, place: Place, onDone: () -> Unit) {
    val actions = rememberActions()
    // Keyed by place.id, so opening a different place starts from that place's own name and
    // address.
    val name = rememberSaveable(place.id) { mutableStateOf(place.name) }
    val address = rememberSaveable(place.id) { mutableStateOf(place.address) }
    // A createdAt of 0 marks a place that has not been stored yet. Only a positive createdAt
    // offers closing or reopening.
    Sheet(if (place.createdAt == 0L) t("New place") else t("Edit place"), onDone) {
        Column(Modifier.padding(horizontal = 24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Field(t("Name"), name.value) { name.value = it }
            Field(t("Address"), address.value, lines = 2) { address.value = it }
            // onDone runs inside the same `run` block, after the save action.
            MainButton(t("Save"), enabled = !actions.busy) { actions.run { SavePlaceAction(work, place, name, address)(); onDone() } }
            if (place.createdAt > 0L) {
                LinkText(if (place.archived) t("Open it again") else t("Close this place")) {
                    actions.run { ToggleArchivedAction(work, place)(); onDone() }
                }
            }
        }
    }
}

/** The place something happens at, chosen from the open places. */
@Composable
fun PlaceField(label: String, current: String, places: List<Place>, onPick: (String) -> Unit) {
    var picking by rememberSaveable { mutableStateOf(false) }
    // The name is looked up among all places, so an archived current place still shows its name
    // even though the sheet does not offer it.
    TapField(label, places.firstOrNull { it.id == current }?.name ?: t("Choose"), Icons.TwoTone.Warehouse) { picking = true }
    if (picking) Sheet(label, { picking = false }) {
        places.filter { !it.archived }.forEach { p ->
            SheetRow(Icons.TwoTone.Warehouse, p.name, p.address) { onPick(p.id); picking = false }
        }
    }
}
