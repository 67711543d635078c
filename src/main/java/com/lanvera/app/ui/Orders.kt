/*
 * Shows the orders of one kind at a time and edits a draft order, with the pickers the editor
 * opens. The list screen reads the ledger, clients and suppliers from the repository and hands
 * each order to OrderRow, which works out the name through partyOf and the status through stateOf.
 * The editor holds its draft in an OrderViewModel, and every field writes back through vm.change
 * with a modified copy of the draft. A single `picking` string decides which bottom sheet is open.
 * A client or supplier created on another screen returns through the SavedStateHandle and is
 * cleared once it has been applied.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Add
import androidx.compose.material.icons.twotone.Close
import androidx.compose.material.icons.twotone.LocalShipping
import androidx.compose.material.icons.twotone.Person
import androidx.compose.material.icons.twotone.ReceiptLong
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.lanvera.app.data.Business
import com.lanvera.app.data.Client
import com.lanvera.app.data.DocRow
import com.lanvera.app.data.Ledger
import com.lanvera.app.data.Order
import com.lanvera.app.data.Service
import com.lanvera.app.data.Supplier
import com.lanvera.app.data.newId
import com.lanvera.app.data.stateOf
import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.OrderKind
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.pretty

/** The orders and returns of one kind at a time, newest first. */
@Composable
fun OrdersScreen(nav: Nav, business: Business, kind: String) {
    val graph = LocalGraph.current
    // The ledger is collected with no starting value, while clients and suppliers start as empty
    // lists. Until those lists arrive, rows fall back to the stored party or to the "No client
    // yet" / "No supplier yet" text.
    val ledger by graph.repo.ledger.collectAsStateWithLifecycle()
    val clients by graph.repo.clients.collectAsStateWithLifecycle(emptyList())
    val suppliers by graph.repo.work.suppliers.collectAsStateWithLifecycle(emptyList())
    // An empty or unknown kind starts on sales orders.
    var shown by rememberSaveable { mutableStateOf(OrderKind.entries.firstOrNull { it.name == kind } ?: OrderKind.SALES_ORDER) }
    // The floating button reads `shown`, so switching chips also changes which kind a new order
    // gets.
    Screen(
        t("Orders and returns"),
        onBack = nav::back,
        fab = {
            ExtendedFloatingActionButton(
                text = { Text(t("New {0}", shown.label.lowercase())) },
                icon = { Icon(Icons.TwoTone.Add, null) },
                onClick = { nav.newOrder(shown) },
            )
        },
    ) { pad ->
        if (!ledger.loaded) return@Screen Loading(pad)
        // No sorting happens here. The rows keep the order of ledger.orders.
        val list = ledger.orders.filter { it.kind == shown }
        Column(Modifier.fillMaxSize().padding(pad)) {
            // Picking a chip writes `shown`, which rememberSaveable keeps across recreation.
            Chips(OrderKind.entries, shown, { it.plural }, Modifier.padding(horizontal = 16.dp)) { shown = it }
            // The LazyColumn below is still composed when the list is empty; it just has no rows.
            if (list.isEmpty()) EmptyState(Icons.TwoTone.LocalShipping, t("No {0} yet", shown.plural.lowercase()))
            // The 96dp bottom padding leaves room under the last row for the floating button.
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(top = 8.dp, bottom = 96.dp)) {
                // Rows are keyed through each order's id and share the "order" content type, so a
                // row keeps its place when orders are added or removed.
                items(list.size, key = SourceSheetKeys({ it.id }, list), contentType = SourceSheetContentTypes({ "order" }, list)) {
                    val o = list[it]
                    // Each row receives the whole ledger because its status depends on the
                    // documents and adjustments, not on the order alone.
                    OrderRow(o, partyOf(o, clients, suppliers), ledger) { nav.order(o.id) }
                }
            }
        }
    }
}

/** The name an order goes by: its stored party, else the client or supplier it points at. */
internal fun partyOf(o: Order, clients: List<Client>, suppliers: List<Supplier>): String =
    o.partySnapshot?.name
        ?: (if (o.kind.sales) clients.firstOrNull { it.id == o.clientId }?.name else suppliers.firstOrNull { it.id == o.supplierId }?.name)
        ?: if (o.kind.sales) t("No client yet") else t("No supplier yet")

/** One order in a list: who, its number and day, its total and where it stands. */
@Composable
internal fun OrderRow(o: Order, name: String, ledger: Ledger, onClick: () -> Unit) {
    // The status comes from the order together with the doc of every ledger document and all
    // adjustments, and it supplies the label and tone of the Slip.
    val state = stateOf(o, ledger.documents.map { it.doc }, ledger.adjustments)
    // The subtitle uses the kind's label when the order has no number yet. The amount is the
    // stored o.total, not a recomputed one.
    RecordRow(
        name,
        "${o.number ?: o.kind.label} · ${o.madeOn.pretty()}",
        Money.format(o.total, o.currency),
        trailing = { Slip(state.label, state.tone) },
        onClick = onClick,
        leading = { Initials(name) },
    )
}

/** Add or change a draft order; edits save themselves a moment after typing stops. */
@Composable
fun OrderEditScreen(nav: Nav, business: Business, id: String, kind: OrderKind, party: String, results: SavedStateHandle) {
    val graph = LocalGraph.current
    // Keyed by the order id, so each order gets its own view model.
    val vm: OrderViewModel = viewModel(
        key = id,
        factory = viewModelFactory { initializer { OrderViewModel(graph, id, kind, party) } },
    )
    // The draft is null until the view model has it; the Loading return further down covers that
    // time.
    val draft by vm.draft.collectAsStateWithLifecycle()
    val clients by graph.repo.clients.collectAsStateWithLifecycle(emptyList())
    val suppliers by graph.repo.work.suppliers.collectAsStateWithLifecycle(emptyList())
    val services by graph.repo.services.collectAsStateWithLifecycle(emptyList())
    val places by graph.repo.work.places.collectAsStateWithLifecycle(emptyList())
    val ledger by graph.repo.ledger.collectAsStateWithLifecycle()
    // While actions.busy is true, Save is disabled, so a second tap cannot start another save.
    val actions = rememberActions()
    // The plan may be null; the place field below checks it with `?.`.
    val plan = planOf(business)
    // Holds "party", "service" or "source" for the open sheet, or "" when none is open.
    var picking by rememberSaveable { mutableStateOf("") }

    // A party added on its own screen comes back through `results`; it is applied once the draft
    // exists and then cleared.
    val newSupplier by results.getStateFlow("supplier", "").collectAsStateWithLifecycle()
    // The effect reruns when the draft first appears, so a supplier id that arrives before the
    // draft loads is not lost. Resetting the key to "" stops the id from being applied again.
    LaunchedEffect(newSupplier, draft != null) {
        if (draft != null && newSupplier.isNotEmpty()) {
            // Unlike a client, a supplier leaves the draft's currency as it is.
            vm.change { it.copy(supplierId = newSupplier) }
            results["supplier"] = ""
        }
    }
    val newClient by results.getStateFlow("client", "").collectAsStateWithLifecycle()
    // Clients is a key because a newly added client may not be in the list yet. The id waits,
    // uncleared, until the list contains it.
    LaunchedEffect(newClient, clients, draft != null) {
        if (draft != null) clients.firstOrNull { it.id == newClient }?.let { c ->
            vm.change { it.copy(clientId = c.id, currency = c.currency.ifBlank { it.currency }) }
            results["client"] = ""
        }
    }
    // Returning Loading here means everything below works with a non-null order.
    val o = draft ?: return Loading()
    Screen(
        o.kind.label,
        onBack = nav::back,
        bottom = { BottomAction(t("Save"), enabled = !actions.busy) { actions.run { flushThenOpenOrder(vm, nav, o) } } },
    ) { pad ->
        FormColumn(pad) {
            val name = if (o.kind.sales) clients.firstOrNull { it.id == o.clientId }?.name else suppliers.firstOrNull { it.id == o.supplierId }?.name
            // Tapping opens the client or supplier sheet through `picking`.
            TapField(if (o.kind.sales) t("Client") else t("Supplier"), name ?: t("Choose"), Icons.TwoTone.Person) { picking = "party" }
            // A return starts from what it sends back: an invoice or a purchase order.
            if (o.kind.back) {
                // An empty source number shows "Choose".
                TapField(if (o.kind.sales) t("From invoice") else t("From order"), o.sourceNumber.ifEmpty { t("Choose") }, Icons.TwoTone.ReceiptLong) { picking = "source" }
            }
            Heading(t("Items"))
            // Edits replace the item whose id matches, and removal drops the item with this line's
            // id. Line ids therefore need to be unique within the items.
            o.items.forEach { line ->
                OrderLine(line, o.currency, { l -> vm.change { it.copy(items = it.items.map { x -> if (x.id == l.id) l else x }) } }) {
                    vm.change { it.copy(items = it.items.filter { x -> x.id != line.id }) }
                }
            }
            OutlinedButton({ picking = "service" }, Modifier.fillMaxWidth()) { Text(t("Add from services")) }
            Heading(t("Details"))
            DateField(t("Date"), o.madeOn) { d -> vm.change { it.copy(madeOn = d) } }
            // Only asked when more than one place is in use.
            if (plan?.has("inventory") == true && places.count { !it.archived } > 1) {
                // An order with no placeId shows the place whose id equals business.id.
                PlaceField(t("Place"), o.placeId ?: business.id, places) { p -> vm.change { it.copy(placeId = p) } }
            }
            // Only returns ask for a reason.
            if (o.kind.back) Field(t("Why the goods go back"), o.reason, lines = 2) { r -> vm.change { it.copy(reason = r) } }
            Field(t("Reference"), o.reference) { r -> vm.change { it.copy(reference = r) } }
            Field(t("Notes"), o.notes, lines = 3) { n -> vm.change { it.copy(notes = n) } }
            // The total here is recomputed from the items each time the form recomposes, while
            // list rows show the stored total.
            Panel { ValueRow(t("Total"), Money.format(o.totals().total, o.currency), bold = true) }
        }
    }
    // Only one sheet is open at a time. Every pick and every dismiss sets `picking` back to "".
    when (picking) {
        "party" -> if (o.kind.sales) {
            // Picking a client also takes its currency, just as the returning-client path does.
            ClientSheet(clients, { c -> vm.change { it.copy(clientId = c.id, currency = c.currency.ifBlank { it.currency }) }; picking = "" },
                { picking = ""; nav.editClient() }) { picking = "" }
        } else {
            // The new supplier is opened under a fresh id and returns through results["supplier"].
            SupplierPicker(suppliers, { s -> vm.change { it.copy(supplierId = s.id) }; picking = "" },
                { picking = ""; nav.open("supplieredit/${newId()}") }) { picking = "" }
        }
        "service" -> ServiceSheet(services, o.kind, o.currency, { line -> vm.change { it.copy(items = it.items + line) }; picking = "" }) { picking = "" }
        // Picking a source makes the return from it and opens that one for editing.
        "source" -> SourceSheet(
            o, ledger,
            { r -> picking = ""; actions.run { EditOrderAction(nav, graph.repo, r.doc.id)() } },
            { p -> picking = ""; actions.run { sendBackAndEdit(nav, graph.repo.work, p.id) } },
        ) { picking = "" }
    }
}

/** One line of an order: its name, quantity and price, and a way to take it off. */
@Composable
private fun OrderLine(line: LineItem, currency: String, onChange: (LineItem) -> Unit, onRemove: () -> Unit) {
    // Changes are reported as whole copies of the line, which the editor then swaps in by id.
    Panel {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(line.name, Modifier.weight(1f), style = MaterialTheme.typography.titleSmall)
            IconButton(onClick = onRemove) { Icon(Icons.TwoTone.Close, t("Remove")) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A null, zero or negative quantity is ignored, so the line keeps its previous
            // quantity. `key = line.id` ties the field's text to this line.
            NumberField(t("Quantity"), Money.quantity(line.quantityMilli), ChangeSheetParseQuantity(Money), Modifier.weight(1f), key = line.id) { q ->
                if (q != null && q > 0) onChange(line.copy(quantityMilli = q))
            }
            // A cleared price is stored as 0 rather than null.
            AmountField(t("Price"), line.unitPrice, currency, Modifier.weight(1f), key = line.id) { onChange(line.copy(unitPrice = it ?: 0L)) }
        }
    }
}

/** The clients to choose from, with a way to add a new one. */
@Composable
internal fun ClientSheet(clients: List<Client>, onPick: (Client) -> Unit, onNew: () -> Unit, onDismiss: () -> Unit) {
    Sheet(t("Client"), onDismiss) {
        // The "New client" row sits above the list and stays there as the list scrolls.
        SheetRow(Icons.TwoTone.Add, t("New client"), onClick = onNew)
        LazyColumn {
            // Rows are keyed by client id.
            items(clients.size, key = { clients[it].id }) {
                val c = clients[it]
                RecordRow(c.name, c.phone, onClick = { onPick(c) }, leading = { ClientFace(c.id, c.name) })
            }
        }
    }
}

/** The services to add as a line: sales take the price, purchases the cost. */
@Composable
private fun ServiceSheet(services: List<Service>, kind: OrderKind, currency: String, onPick: (LineItem) -> Unit, onDismiss: () -> Unit) {
    Sheet(t("Add from services"), onDismiss) {
        if (services.isEmpty()) Hint(t("No services yet."), Modifier.padding(horizontal = 24.dp))
        LazyColumn {
            items(services.size, key = { services[it].id }) {
                val s = services[it]
                // Sales kinds use the service's price and purchase kinds its cost. The same value
                // is shown and put on the line.
                val price = if (kind.sales) s.price else s.cost
                // The new line gets a fresh id and a quantityMilli of 1000, the same starting
                // quantity for every service.
                RecordRow(s.name, s.description, Money.format(price, currency), onClick = {
                    onPick(LineItem(newId(), s.id, s.name, s.description, s.unit, 1000L, price, taxable = s.taxable, code = s.code))
                })
            }
        }
    }
}

/** What a return can come from: the client's issued invoices, or the supplier's orders with goods received. */
@Composable
private fun SourceSheet(o: Order, ledger: Ledger, onPickDoc: (DocRow) -> Unit, onPickOrder: (Order) -> Unit, onDismiss: () -> Unit) {
    Sheet(if (o.kind.sales) t("Which invoice?") else t("Which order?"), onDismiss) {
        if (o.kind.sales) {
            // Only issued invoices count. When the draft has no client yet, every client's issued
            // invoices are offered.
            val docs = ledger.documents.filter {
                it.doc.type == DocType.INVOICE && it.doc.status == DocStatus.ISSUED && (o.clientId == null || it.doc.clientId == o.clientId)
            }
            if (docs.isEmpty()) Hint(t("No issued invoices."), Modifier.padding(horizontal = 24.dp))
            LazyColumn { items(docs.size, key = { docs[it].doc.id }) { SourceSheetDocItem(docs, onPickDoc)(this, it) } }
        } else {
            // Only live purchase orders with something received count. A draft without a supplier
            // sees those of every supplier.
            val orders = ledger.orders.filter {
                it.kind == OrderKind.PURCHASE_ORDER && it.live && it.received.isNotEmpty() && (o.supplierId == null || it.supplierId == o.supplierId)
            }
            if (orders.isEmpty()) Hint(t("No orders with goods received."), Modifier.padding(horizontal = 24.dp))
            LazyColumn {
                items(orders.size, key = SourceSheetKeys({ it.id }, orders), contentType = SourceSheetContentTypes({ "order" }, orders)) {
                    SourceSheetOrderItem(orders, onPickOrder)(this, it)
                }
            }
        }
    }
}
