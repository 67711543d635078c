/*
 * Screens for stock held per item and per place. Amounts are kept in thousandths (quantityMilli)
 * and shown through Money.quantity. StockScreen totals the level rows per item, for one place or
 * for all of them, and filters by how much is left. StockItemScreen shows each place's holding and
 * the item's moves grouped by day, and opens ChangeSheet to record an in, out, count or move
 * through saveWork. StockHistoryScreen lists all moves, and TransferScreen collects amounts for
 * several items before handing them to transferLines.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.History
import androidx.compose.material.icons.twotone.Inventory2
import androidx.compose.material.icons.twotone.SwapHoriz
import androidx.compose.material.icons.twotone.Warehouse
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.Business
import com.lanvera.app.data.Place
import com.lanvera.app.data.Service
import com.lanvera.app.data.StockMove
import com.lanvera.app.data.transferLines
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.MoveKind
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.pretty

/** What is in stock, at every place or at one, with the items running low or gone picked out. */
@Composable
fun StockScreen(nav: Nav, business: Business) {
    val graph = LocalGraph.current
    val work = graph.repo.work
    // Starts as null, so the screen shows Loading until the first emission; levels and places
    // start empty instead.
    val services by graph.repo.services.collectAsStateWithLifecycle(null)
    val levels by work.levels.collectAsStateWithLifecycle(emptyList())
    val places by work.places.collectAsStateWithLifecycle(emptyList())
    // Saveable, so the chosen filter and place survive the screen being recreated.
    var left by rememberSaveable { mutableStateOf(Left.ALL) }
    // An empty place means every place.
    var at by rememberSaveable { mutableStateOf("") }
    Screen(
        t("Stock"),
        onBack = nav::back,
        actions = {
            IconButton(onClick = { nav.open("transfer") }) { Icon(Icons.TwoTone.SwapHoriz, t("Move stock")) }
            IconButton(onClick = { nav.open("stockhistory") }) { Icon(Icons.TwoTone.History, t("Stock history")) }
            IconButton(onClick = { nav.open("places") }) { Icon(Icons.TwoTone.Warehouse, t("Places")) }
        },
    ) { pad ->
        val kept = services?.filter { it.trackStock && !it.archived } ?: return@Screen Loading(pad)
        // Totals per item over the chosen place, or over every place when at is empty. For
        // example, rows of 2000 at A and 500 at B give 2500 for all places, and 2000 with A
        // chosen.
        val here = levels.filter { at.isEmpty() || it.placeId == at }.groupBy { it.itemId }
            .mapValues { (_, v) -> v.sumOf { it.quantityMilli } }
        val list = kept.filter {
            // An item with no level row counts as 0, so the NONE filter includes it.
            val have = here[it.id] ?: 0L
            when (left) {
                Left.ALL -> true
                // An item reaching its low mark counts as low, because the test is <=. Items with
                // no low mark never count as low.
                Left.LOW -> it.lowMilli != null && have <= it.lowMilli
                // Negative totals also count as none left.
                Left.NONE -> have <= 0
            }
        }
        Column(Modifier.fillMaxSize().padding(pad)) {
            // Shown only when no item keeps stock at all. When the filter matches nothing, the
            // list is simply empty.
            if (kept.isEmpty()) return@Column EmptyState(
                Icons.TwoTone.Inventory2, t("No stock kept yet"),
                t("Switch on stock keeping for a product under Services, then its levels show here."),
            )
            Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The place chips appear only with more than one open place. The first chip has
                // the empty id and takes the label All places, because no place is found with that
                // id.
                if (places.count { !it.archived } > 1) {
                    Chips(listOf("") + places.filter { !it.archived }.map { it.id }, at, { id -> places.firstOrNull { it.id == id }?.name ?: t("All places") }) { at = it }
                }
                Chips(Left.entries, left, { it.label }) { left = it }
            }
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(top = 8.dp, bottom = 32.dp)) {
                items(list.size, key = { list[it].id }) {
                    val s = list[it]
                    val have = here[s.id] ?: 0L
                    RecordRow(
                        s.name,
                        Money.format(Money.mulDiv(have.coerceAtLeast(0), s.cost, 1000L), business.currency),
                        "${Money.quantity(have)} ${s.unit}".trim(),
                        rightColor = if (have <= 0 || (s.lowMilli != null && have <= s.lowMilli)) ({ MaterialTheme.colorScheme.error }) else null,
                        onClick = { nav.open("stock/${s.id}") },
                    )
                }
            }
        }
    }
}

/** One item's stock: what each place holds, every move, and a way to add one. */
@Composable
fun StockItemScreen(nav: Nav, business: Business, id: String) {
    val graph = LocalGraph.current
    val work = graph.repo.work
    val services by graph.repo.services.collectAsStateWithLifecycle(null)
    // remember(id) builds the moves flow once per item, rather than a new flow on every
    // recomposition.
    val moves by remember(id) { work.movesOf(id) }.collectAsStateWithLifecycle(null)
    // Kept as State rather than delegated, because the State itself is handed on to StockItem
    // while the sheet reads .value.
    val places = work.places.collectAsStateWithLifecycle(emptyList())
    val levels by work.levels.collectAsStateWithLifecycle(emptyList())
    var changing by rememberSaveable { mutableStateOf(false) }
    // Looked up outside Screen, so the title and the bottom button can use it before moves arrive.
    val s = services?.firstOrNull { it.id == id }
    Screen(
        s?.name ?: t("Stock"),
        onBack = nav::back,
        bottom = { if (s != null) BottomAction(t("Change stock")) { changing = true } },
    ) { pad ->
        val all = moves
        // Waits until both services and moves have loaded.
        if (services == null || all == null) return@Screen Loading(pad)
        // Reached when the item has been deleted; the Change stock button is hidden too, since s
        // is null.
        if (s == null) return@Screen EmptyState(Icons.TwoTone.Inventory2, t("This item is no longer here."))
        LazyColumn(Modifier.fillMaxSize().padding(pad), contentPadding = PaddingValues(bottom = 32.dp)) {
            item {
                Panel(Modifier.padding(16.dp)) {
                    val mine = levels.filter { it.itemId == id }
                    // An archived place is still listed while it holds a nonzero amount of this
                    // item, so the rows shown account for that stock.
                    places.value.filter { p -> !p.archived || mine.any { it.placeId == p.id && it.quantityMilli != 0L } }.forEach { p ->
                        ValueRow(p.name, Money.quantity(mine.filter { it.placeId == p.id }.sumOf { it.quantityMilli }))
                    }
                    // Sums every level row of the item, including rows at archived places that
                    // hold zero.
                    ValueRow(t("In all"), "${Money.quantity(mine.sumOf { it.quantityMilli })} ${s.unit}".trim(), bold = true)
                }
            }
            // Newest day first, each day under its date.
            all.groupBy { it.movedOn }.toSortedMap(StockItemDateComparator()).forEach { (day, rows) ->
                item(key = day.toString()) { Column(Modifier.padding(horizontal = 16.dp)) { Heading(day.pretty()) } }
                // Each row's key and content type come from the move's id and kind.
                items(rows.size, key = StockItemKey({ it.id }, rows), contentType = StockItemContentType({ it.kind }, rows)) {
                    StockItem(rows, nav, places)(this, it)
                }
            }
        }
    }
    // Drawn outside Screen and only while the item exists; onDone clears changing, which closes
    // the sheet.
    if (changing && s != null) ChangeSheet(s, business, places.value) { changing = false }
}

/** Stock in, out, a count or a move to another place, for one item. */
@Composable
private fun ChangeSheet(service: Service, business: Business, places: List<Place>, onDone: () -> Unit) {
    val graph = LocalGraph.current
    val actions = rememberActions()
    // The mode is one of "in", "out", "count" or "move", matching the first element of each pair
    // in modes.
    val what = rememberSaveable { mutableStateOf("in") }
    // Starts at the business id, which serves as the default place id.
    val place = rememberSaveable { mutableStateOf(business.id) }
    val to = rememberSaveable { mutableStateOf("") }
    val why = rememberSaveable { mutableStateOf(MoveKind.OTHER) }
    // Held as an ISO date string so it can be saved, and parsed back with LocalDate.parse for the
    // date field.
    val day = rememberSaveable { mutableStateOf(graph.repo.today().toString()) }
    val note = rememberSaveable { mutableStateOf("") }
    // Stays null until the field parses a number, and Save is disabled until then.
    var quantity by rememberSaveable { mutableStateOf<Long?>(null) }
    val open = places.filter { !it.archived }
    val modes = listOf("in" to t("Stock in"), "out" to t("Stock out"), "count" to t("Count"), "move" to t("Move"))
    Sheet(t("Change stock"), onDone) {
        Column(Modifier.padding(horizontal = 24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Chips(modes.map { it.first }, what.value, { m -> modes.first { it.first == m }.second }) { what.value = it }
            // Shown only with several open places or when moving; otherwise place keeps its
            // default. Choosing the current destination as the source clears the destination.
            if (open.size > 1 || what.value == "move") PlaceField(if (what.value == "move") t("From") else t("Place"), place.value, open) { place.value = it; if (to.value == it) to.value = "" }
            // The destination list leaves out the current source.
            if (what.value == "move") PlaceField(t("To"), to.value, open.filter { it.id != place.value }) { to.value = it }
            NumberField(
                if (what.value == "count") t("How many are there") else t("How many"),
                "", ChangeSheetParseQuantity(Money), suffix = service.unit.ifBlank { null },
            ) { quantity = it }
            // Reasons and the date are asked for only for in and out. In count and move, why and
            // day keep whatever values they already had, and both are still passed to
            // ChangeSheetAction.
            if (what.value == "in" || what.value == "out") {
                val reasons = if (what.value == "in") listOf(MoveKind.OPENING, MoveKind.RECEIVED, MoveKind.RETURNED, MoveKind.OTHER)
                else listOf(MoveKind.SALE, MoveKind.USED, MoveKind.LOST, MoveKind.OTHER)
                Chips(reasons, why.value, { it.label }) { why.value = it }
                DateField(t("Date"), java.time.LocalDate.parse(day.value)) { day.value = it.toString() }
            }
            Field(t("Note"), note.value) { note.value = it }
            val q = quantity
            // A count accepts zero, while the other modes need more than zero. A move also needs a
            // destination.
            MainButton(t("Save"), enabled = q != null && (what.value == "count" || q > 0) && (what.value != "move" || to.value.isNotEmpty()) && !actions.busy) {
                actions.run {
                    // q is non-null here because the button is enabled only then. The state
                    // holders themselves are passed in, not their values.
                    saveWork(ChangeSheetAction(what.value, service, q!!, place, note, why, day, to), actions, graph.repo.work)
                    // Closes the sheet once saveWork has returned.
                    onDone()
                }
            }
        }
    }
}

/** One stock move: what it was, where, on which day, and how many came or went. */
@Composable
internal fun MoveRow(move: StockMove, places: List<Place>, title: String, subtitle: String = "", onClick: () -> Unit) {
    // An unknown place gives an empty name, which the blank filter below then drops.
    val where = places.firstOrNull { it.id == move.placeId }?.name.orEmpty()
    val q = move.quantityMilli
    RecordRow(
        title,
        listOf(subtitle, where, move.movedOn.pretty(), move.sourceNumber, move.note).filter(String::isNotBlank).joinToString(" · "),
        if (q > 0) "+${Money.quantity(q)}" else "\u2212${Money.quantity(-q)}",
        rightColor = { if (q < 0) MaterialTheme.colorScheme.error else Color.Unspecified },
        onClick = onClick,
    )
}

/** Opens the record a move came from: the invoice that sold it, or the order it came or went on. */
internal fun openSource(m: StockMove, nav: Nav) {
    // A move with no source opens nothing.
    val source = m.sourceId ?: return
    when (m.kind) {
        MoveKind.SALE -> nav.document(source)
        // These kinds link to an order; every other kind has no record to open.
        MoveKind.RECEIVED, MoveKind.RETURNED, MoveKind.SENT_BACK -> nav.order(source)
        else -> {}
    }
}

/** The latest moves of every item, newest first. */
@Composable
fun StockHistoryScreen(nav: Nav) {
    val graph = LocalGraph.current
    val work = graph.repo.work
    val moves by work.moves.collectAsStateWithLifecycle(null)
    // Starts empty, so name lookups can miss until services load.
    val services by graph.repo.services.collectAsStateWithLifecycle(emptyList())
    val places = work.places.collectAsStateWithLifecycle(emptyList())
    Screen(t("Stock history"), onBack = nav::back) { pad ->
        val all = moves ?: return@Screen Loading(pad)
        if (all.isEmpty()) return@Screen EmptyState(Icons.TwoTone.History, t("Nothing has moved yet."))
        // Indexes services by id for the rows to look names up.
        val names = services.associateBy { it.id }
        LazyColumn(Modifier.fillMaxSize().padding(pad), contentPadding = PaddingValues(bottom = 32.dp)) {
            items(all.size, key = StockHistoryItemKey({ it.id }, all), contentType = StockHistoryItemContentType({ it.kind }, all)) {
                StockHistoryItem(all, names, nav, places)(this, it)
            }
        }
    }
}

/** Moves several items from one place to another at once. */
@Composable
fun TransferScreen(nav: Nav, business: Business) {
    val graph = LocalGraph.current
    val work = graph.repo.work
    val places by work.places.collectAsStateWithLifecycle(emptyList())
    val levels by work.levels.collectAsStateWithLifecycle(emptyList())
    val services by graph.repo.services.collectAsStateWithLifecycle(emptyList())
    val actions = rememberActions()
    // The source starts at the business id, which is used as a place id.
    var from by rememberSaveable { mutableStateOf(business.id) }
    var to by rememberSaveable { mutableStateOf("") }
    var note by rememberSaveable { mutableStateOf("") }
    // Quantities to move, by item id; reset when the source place changes.
    val moving = remember(from) { mutableStateMapOf<String, Long>() }
    val open = places.filter { !it.archived }
    // Only items holding a positive amount at the source are listed, with that amount as the hint.
    val here = levels.filter { it.placeId == from && it.quantityMilli > 0 }.associate { it.itemId to it.quantityMilli }
    // An item must also have stock keeping on to be offered.
    val items = services.filter { it.trackStock && it.id in here }
    // Keeps only amounts above zero. For example, {a: 0, b: 1500} gives a single line for b.
    // Amounts are not checked against what the source holds.
    val lines = items.mapNotNull { s -> moving[s.id]?.takeIf { it > 0 }?.let { s to it } }.toMap()
    Screen(
        t("Move stock"),
        onBack = nav::back,
        bottom = {
            BottomAction(t("Move"), enabled = to.isNotEmpty() && lines.isNotEmpty() && !actions.busy) {
                actions.run {
                    work.transferLines(lines, from, to, note)
                    nav.back()
                }
            }
        },
    ) { pad ->
        FormColumn(pad) {
            // Changing the source also clears a matching destination, and the remember(from) above
            // drops the entered amounts.
            PlaceField(t("From"), from, open) { from = it; if (to == it) to = "" }
            PlaceField(t("To"), to, open.filter { it.id != from }) { to = it }
            Heading(t("What moves"))
            if (items.isEmpty()) Hint(t("Nothing is kept at this place."))
            items.forEach { s ->
                NumberField(
                    s.name, "", ChangeSheetParseQuantity(Money), suffix = s.unit.ifBlank { null },
                    hint = t("{0} there", Money.quantity(here.getValue(s.id))), key = from,
                ) { moving[s.id] = it ?: 0L }
            }
            Field(t("Note"), note) { note = it }
        }
    }
}
