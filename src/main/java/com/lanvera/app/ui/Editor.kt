/*
 * Builds the screen for creating or editing an invoice or quote. The outer EditorScreen gets an
 * EditorViewModel keyed by the document id and collects its draft. It then lays out a form in
 * which every field calls a small extension setter, and each setter hands a copy-transform of the
 * Document to vm.change. Two pieces of UI state are hoisted in the outer screen and passed down:
 * picking and editing. picking holds "client", "service" or "" and decides which picker sheet is
 * shown; editing holds the line open in LineSheet. A client or service chosen on another screen
 * comes back through SavedStateHandle keys and is applied once the draft exists. The bottom bar
 * checks the draft before flushing the view model and opening the document.
 */
package com.lanvera.app.ui

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Add
import androidx.compose.material.icons.twotone.Inventory2
import androidx.compose.material.icons.twotone.Person
import androidx.compose.material.icons.twotone.PersonAdd
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.lanvera.app.data.Business
import com.lanvera.app.data.Client
import com.lanvera.app.data.Document
import com.lanvera.app.data.Place
import com.lanvera.app.data.PlanInfo
import com.lanvera.app.data.Service
import com.lanvera.app.data.Tax
import com.lanvera.app.data.newId
import com.lanvera.app.domain.AppliedTax
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.Totals
import com.lanvera.app.domain.t
import java.time.LocalDate
import kotlin.math.roundToLong

/** Create or edit a document. */
@Composable
fun EditorScreen(
    nav: Nav, business: Business, id: String, type: DocType, clientId: String,
    results: SavedStateHandle,
) {
    // The graph from LocalGraph gives the repo flows below, and it is also passed into the view
    // model factory.
    val graph = LocalGraph.current
    // Keying by id gives each document its own view model in this owner. The factory runs only
    // when none exists yet for that key, so later changes to type or clientId do not rebuild it.
    val vm: EditorViewModel = viewModel(
        key = id,
        factory = viewModelFactory { initializer { EditorViewModel(graph, id, type, clientId) } },
    )
    // The draft stays null until the view model has loaded or created the document, and the screen
    // shows Loading until then.
    val draft by vm.draft.collectAsStateWithLifecycle()

    // Both lists start empty, so client and service lookups made before the repo emits match
    // nothing.
    val clients by graph.repo.clients.collectAsStateWithLifecycle(emptyList())
    val services by graph.repo.services.collectAsStateWithLifecycle(emptyList())
    val actions = rememberActions()

    // Saved, so a configuration change doesn't drop it.
    val picking = rememberSaveable { mutableStateOf("") }
    // Held with remember rather than rememberSaveable, so an open line sheet does not survive a
    // configuration change. A null value means the sheet is hidden.
    val editing = remember { mutableStateOf<LineItem?>(null) }
    // The plan may be null. Feature checks below compare with == true, so a null plan counts as
    // lacking every feature.
    val plan = planOf(business)

    // Local shorthands that bind vm and business, so the result effects below can call them with
    // just the picked value.
    fun choose(c: Client) {
        choose(vm, business, c)
    }

    fun addService(s: Service) {
        addService(vm, s)
    }

    // A client picked on another screen comes back through `results`; it is applied once the draft
    // exists and then cleared so it isn't applied twice.
    val newClient by results.getStateFlow("client", "").collectAsStateWithLifecycle()
    // The key draft != null restarts the effect when the draft first appears. The key clients
    // restarts it when an id arrives before the client list has loaded, so the id is matched once
    // the list is there.
    LaunchedEffect(newClient, clients, draft != null) {
        if (draft != null) {
            // When no client matches, nothing happens and the key stays set, so a later run can
            // still apply it. Writing "" back changes newClient and restarts the effect with the
            // cleared key.
            clients.firstOrNull { it.id == newClient }?.let {
                choose(it)
                results["client"] = ""
            }
        }
    }

    // Same handoff for a service picked on another screen.
    val newService by results.getStateFlow("service", "").collectAsStateWithLifecycle()
    // Mirrors the client handoff: the service is appended as a new line once both the draft and
    // the service list are present.
    LaunchedEffect(newService, services, draft != null) {
        if (draft != null) {
            services.firstOrNull { it.id == newService }?.let {
                addService(it)
                results["service"] = ""
            }
        }
    }
    // A local copy of the delegated state lets the null checks below smart-cast.
    val d = draft
    // Before the draft loads, the title falls back to the type passed in from navigation.
    val docType = d?.type ?: type
    val what = docType.label.lowercase()

    // While d is null, both sides are null and compare equal, so the title reads "New invoice" or
    // "New quote". It also reads that way when the draft has never been updated since creation or
    // its updatedAt is 0.
    Screen(
        if (d?.createdAt == d?.updatedAt || d?.updatedAt == 0L) {
            if (docType == DocType.INVOICE) t("New invoice") else t("New quote")
        } else t("Edit {0}", what),
        nav::back,
        bottom = { EditorBottomBar(d, actions, vm, nav) },
    ) { pad ->
        if (d == null) {
            Loading(pad)
            // Only the content lambda returns; the top bar and bottom bar are still drawn.
            return@Screen
        }
        // The inner overload collects the draft itself and returns early while it is null.
        Box(Modifier.padding(pad)) { EditorScreen(vm, business, plan, picking, editing) }
    }

    // Only "client" or "service" shows a sheet; any other value shows none.
    when (picking.value) {
        "client" -> ClientPicker(clients, { picking.value = "" }, { onNewClientClick(nav, picking) }) {
            onClientPicked(picking, vm, business, it)
        }
        "service" -> ServicePicker(services, d?.currency ?: business.currency, { picking.value = "" },
            { onServicePicked(picking, vm, it) }, { onNewServiceClick(nav, picking) })
    }
    // Copied to a local so the null check smart-casts.
    val item = editing.value
    if (item != null && d != null) {
        // The exists flag is true when the line's id is already in the document. That decides
        // whether the sheet offers Delete and whether Save replaces the line or appends it.
        LineSheet(
            item, d.currency, d.items.any { it.id == item.id },
            { saved -> onSaveItem(vm, editing, saved) }, { onRemoveItem(vm, editing, item) },
            { editing.value = null },
        )
    }
}

/**
 * Draws the form body. All state is read from the view model's flows with collectAsState, and
 * every edit goes back through the setter extensions declared below.
 */
@Composable
fun EditorScreen(
    vm: EditorViewModel, business: Business, plan: PlanInfo?,
    picking: MutableState<String>, editing: MutableState<LineItem?>,
) {
    val doc by vm.draft.collectAsState()
    val clients by vm.clients.collectAsState()
    val taxes by vm.taxes.collectAsState()
    val projects by vm.projects.collectAsState()
    val places by vm.places.collectAsState()
    // Nothing is drawn until the draft exists.
    val d = doc ?: return
    val what = t(d.type.name.lowercase())

    FormColumn {
        // Shows the prompt when the document has no client, or its client id is not in the
        // collected list.
        val clientName = clients.firstOrNull { it.id == d.clientId }?.name ?: t("Choose a client")
        TapField(t("Client"), clientName, Icons.TwoTone.PersonAdd) { picking.value = "client" }

        // The proforma switch only applies to quotes; invoices never show it.
        if (d.type == DocType.QUOTE) {
            SwitchRow(
                t("Call it a proforma invoice"),
                t("Some clients and customs offices ask for one. It is still an offer, not a bill."),
                d.proforma,
                vm::setProforma,
            )
        }

        // The rate section and its warning appear only while the document's currency differs from
        // the business currency.
        if (d.currency != business.currency) {
            Text(
                t(
                    "This {0} is in {1}. Your item prices are in {2} and are not converted, so check each price.",
                    what,
                    d.currency, business.currency,
                ),
                color = MaterialTheme.colorScheme.error,
            )
            // The rate is held as micro units in rateMicro, and Money::rate turns it to text and
            // Money::parseRate back. key = d.currency starts the field afresh when the currency changes.
            NumberField(
                t("1 {0} is worth", d.currency),
                d.rateMicro?.let(Money::rate).orEmpty(),
                Money::parseRate,
                suffix = business.currency,
                placeholder = t("Enter a number"),
                key = d.currency,
                onChange = { vm.setRate(it) },
            )
            Hint(t("Optional. Kept with the document, so your books show its value on the day you issued it."))
        }

        Heading(t("Items"))
        // LinesPanel draws nothing when there are no items, so only the two add buttons show.
        LinesPanel(d.items, d.currency, onEdit = { editing.value = it })
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            FilledTonalButton(
                { picking.value = "service" },
                Modifier.weight(1f).heightIn(min = 48.dp),
            ) { Text(t("Add from services"), style = MaterialTheme.typography.labelLarge, softWrap = true, textAlign = TextAlign.Center) }
            // The new line gets a fresh id and is not yet among the items. The sheet therefore
            // opens with exists false, and Save appends it.
            OutlinedButton(
                { editing.value = LineItem(id = newId(), name = "") },
                Modifier.weight(1f).heightIn(min = 48.dp),
            ) { Text(t("Add an item"), style = MaterialTheme.typography.labelLarge, softWrap = true, textAlign = TextAlign.Center) }
        }
        // Stock checks and the place choice apply to invoices only.
        if (d.type == DocType.INVOICE) {
            // When placeId is null, the field shows business.id as the selected place.
            if (plan?.has("inventory") == true && places.count { !it.archived } > 1) {
                // Only asked when more than one place is in use.
                PlaceField(
                    t("Goods leave from"), d.placeId ?: business.id, places, vm::setPlace,
                )
            }
            // The shortage check runs for every invoice, whether or not the place field is shown.
            ShortStock(d.orgId, d.items, d.placeId)
        }

        Heading(t("Dates"))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The business is passed so that a moved issue date can push the due date out by
            // business.dueDays; see withIssueDate.
            DateField(t("Issued"), d.issueDate, Modifier.weight(1f)) {
                vm.setIssueDate(it, business)
            }
            DateField(
                if (d.type == DocType.INVOICE) t("Due") else t("Valid until"),
                d.dueDate, Modifier.weight(1f), vm::setDueDate,
            )
        }

        Heading(t("Discount"))
        // Both values are passed, but the callback always sets one of them to zero; see
        // DiscountFields.
        DiscountFields(d.id, d.clientId, d.discountBp, d.discountAmount, d.currency, vm::setDiscount)

        Heading(t("Taxes"))
        TaxSwitches(d.taxes, taxes, onChange = vm::setTaxes)

        if (d.taxes.isNotEmpty()) {
            // Shown only while there is a tax to be inclusive of.
            SwitchRow(
                t("Prices already include tax"),
                t("The tax inside is shown, and the total stays the same"),
                d.taxInclusive,
                vm::setTaxInclusive,
            )
        }

        Heading(t("Delivery and other charges"))
        // Keying the amount fields by document id makes them start afresh for another document.
        AmountField(t("Delivery"), d.shipping, d.currency, hint = t("Added after tax"), key = d.id, onChange = vm::setShipping)
        AmountField(t("Extra charge"), d.fee, d.currency, key = d.id, onChange = vm::setFee)
        // The name field hides when the fee drops to zero, but feeName itself is kept on the
        // document.
        if (d.fee > 0) {
            Field(
                t("Name of the extra charge"), d.feeName,
                placeholder = t("For example: Packing or Service charge"),
                onChange = vm::setFeeName,
            )
        }

        Heading(t("Extra details"))
        // Shown only when there are projects, and the plan has them or the document already uses one.
        if (projects.isNotEmpty() && (plan?.has("projects") == true || d.projectId != null)) {
            ProjectField(d.projectId, projects, vm::setProject)
        }
        Field(
            t("PO or reference number"), d.poNumber,
            onChange = vm::setPoNumber,
        )
        Field(
            t("Notes"), d.notes,
            lines = 3,
            onChange = vm::setNotes,
        )
        Field(
            t("Terms"), d.terms,
            lines = 3,
            onChange = vm::setTerms,
        )

        Heading(t("Summary"))
        // Totals are recomputed from the draft on every recomposition, so they follow each edit.
        TotalsPanel(d.totals(), d.currency, feeName = d.feeName)
        Spacer(Modifier.height(8.dp))
    }
}

/** Items that the lines take out of stock beyond what the place holds; nothing while none run short. */
@Composable
fun ShortStock(org: String, items: List<LineItem>, place: String?) {
    // produceState reruns the lookup whenever org, items or place changes. It starts from an empty
    // list, so no warning shows until the first result arrives.
    val repo = LocalGraph.current.repo
    // Each entry is a pair of the short item and its stock level, and the level is formatted with
    // Money.quantity.
    val short by produceState(emptyList(), org, items, place) { value = repo.work.short(org, items, place) }
    if (short.isNotEmpty()) Text(
        t("Not enough in stock: {0}", short.joinToString { (s, level) -> t("{0}, {1} left", s.name, Money.quantity(level)) }),
        color = MaterialTheme.colorScheme.error,
    )
}

/**
 * Wraps the totals rows in a Panel. With the default feeName of "", the fee row uses the generic
 * "Extra charge" label.
 */
@Composable
fun TotalsPanel(sum: Totals, currency: String, feeName: String? = "") {
    Panel { TotalsRows(sum, currency, feeName) }
}

/**
 * No panel is drawn for an empty list. Zero padding lets each row's click area reach the panel
 * edges.
 */
@Composable internal fun LinesPanel(items: List<LineItem>, currency: String, onEdit: ((LineItem) -> Unit)?) {
    if (items.isEmpty()) return
    Panel(padding = 0.dp) { LinesPanelContent(items, onEdit, currency) }
}

@Composable internal fun DiscountFields(
    id: String,
    party: String?,
    bp: Int,
    amount: Long,
    currency: String,
    onChange: (Int, Long) -> Unit,
) {
    // Amount or percent mode, saved per id. It starts in amount mode when an amount is set.
    val byAmount = rememberSaveable(id) { mutableStateOf(amount > 0L) }
    // false comes first, so the Percentage chip is listed before Fixed amount.
    val options = listOf(false, true)
    // Switching mode clears both values through onChange(0, 0L), so a percent left over from one
    // mode never stays set beside an amount entered in the other.
    Chips<Boolean>(options, byAmount.value, { if (it) t("Fixed amount") else t("Percentage") }) {
        byAmount.value = it
        onChange(0, 0L)
    }

    // In amount mode, a cleared field (null) is reported as an amount of 0.
    if (byAmount.value) {
        AmountField(
            label = t("Discount amount"), amountMinor = amount, currency = currency,
            key = id,
        ) { onChange(0, it ?: 0L) }
    } else {
        // Percent text becomes basis points: "12,5" becomes 12.5 and then 1250. The key includes
        // the client, so picking another client, which may bring its own discountBp, restarts the
        // field.
        NumberField(
            label = t("Discount"),
            value = if (bp > 0) Money.percent(bp) else "",
            parse = { text -> text.replace(',', '.').toDoubleOrNull()?.let { p -> (p * 100).roundToLong() } },
            hint = t("Enter a number from 0 to 100"),
            key = id to party,
            suffix = "%",
        ) { onChange(it?.toInt() ?: 0, 0L) }
    }
}

/**
 * Applied taxes come first in offered, and distinctBy keeps the first entry per id. An applied tax
 * therefore keeps its stored name and rate even if the known tax with that id has since changed.
 */
@Composable internal fun TaxSwitches(on: List<AppliedTax>, known: List<Tax>, onChange: (List<AppliedTax>) -> Unit) {
    // Taxes already switched on are offered too, even when they are no longer among the known ones.
    val offered = (on + known.map { it.applied() }).distinctBy { it.id }
    // The hint shows only when no tax is applied and none is set up.
    if (offered.isEmpty()) Hint(t("No taxes set up. Add them in the menu, under Taxes."))
    offered.forEach { x ->
        val label = "${x.name} ${Money.percent(x.rateBp)}%"
        val note = if (x.compound) t("Charged on top of the other taxes") else null
        // A toggle rebuilds the applied list in offered order. For example, with offered A, B, C
        // and only C on, turning A on gives [A, C].
        SwitchRow(label, note, on.any { it.id == x.id }) { yes ->
            onChange(
                offered.mapNotNull { t ->
                    val wanted = if (t.id == x.id) yes else on.any { it.id == t.id }
                    t.takeIf { wanted }
                }
            )
        }
    }
}

// Content of the line items panel: one row per item, separated by dividers, with the
// item's details and net amount. Rows are clickable for editing when onEdit is set.
@Composable
private fun ColumnScope.LinesPanelContent(
    items: List<LineItem>,
    onEdit: ((LineItem) -> Unit)?,
    currency: String,
) {
    // Animates the panel's height when lines are added or removed.
    Column(Modifier.animateContentSize()) {
        items.forEachIndexed { index, item ->
            if (index > 0) {
                HorizontalDivider(
                    Modifier.padding(horizontal = 14.dp),
                    color = MaterialTheme.colorScheme.outlineVariant,
                )
            }
            Row(
                Modifier
                    .fillMaxWidth()
                    .then(
                        if (onEdit != null) {
                            Modifier.clickable(onClickLabel = t("Edit item")) { onEdit(item) }
                        } else {
                            Modifier
                        },
                    )
                    .padding(14.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f)) {
                    Text(item.name, fontWeight = FontWeight.Medium)
                    // The code is shown with its separator only when it is not blank.
                    val code = item.code.let { if (it.isBlank()) "" else "$it · " }
                    // trim drops the trailing space when the unit is blank.
                    val qty = "${Money.quantity(item.quantityMilli)} ${item.unit}".trim()
                    val unit = Money.format(item.unitPrice, currency, false)
                    // The line discount is mentioned only when it is positive.
                    val disc = if (item.discountBp > 0) t(", less {0}%", Money.percent(item.discountBp)) else ""
                    Hint("$code$qty × $unit$disc")
                }
                // The right-hand amount is the line's net, drawn in the Figures style merged into
                // the current text style.
                Text(
                    Money.format(item.net, currency, false),
                    fontWeight = FontWeight.SemiBold,
                    style = LocalTextStyle.current.merge(Figures),
                )
            }
        }
    }
}

// Label for the discount mode switch.
private fun discountModeLabel(byAmount: Boolean): String =
    if (byAmount) t("Fixed amount") else t("Percent")

// Switching the discount mode clears both the percentage and the amount.
private fun onDiscountModeChange(onChange: (Int, Long) -> Unit, byAmount: MutableState<Boolean>, value: Boolean) {
    byAmount.value = value
    onChange(0, 0L)
}

/**
 * A null amount leaves the discount unchanged here, whereas the inline handler in DiscountFields
 * turns null into 0.
 */
private fun onDiscountAmountChange(onChange: (Int, Long) -> Unit, value: Long?) {
    if (value != null) {
        onChange(0, value)
    }
}

/**
 * Passes Money.parsePercent's result through as a Long, and null stays null.
 */
private fun parseDiscountPercent(text: String): Long? =
    Money.parsePercent(text)?.toLong()

/**
 * A null percent changes nothing. A value is narrowed to Int basis points, and the flat amount is
 * reset to 0.
 */
private fun onDiscountPercentChange(onChange: (Int, Long) -> Unit, value: Long?) {
    if (value != null) {
        onChange(value.toInt(), 0L)
    }
}

// Turning a tax on keeps the offered order: every offered tax that is the toggled one
// or already applied. Turning it off drops it from the applied list.
private fun onTaxToggle(
    onChange: (List<AppliedTax>) -> Unit,
    offered: List<AppliedTax>,
    on: List<AppliedTax>,
    tax: AppliedTax,
    yes: Boolean,
) {
    onChange(
        if (yes) {
            offered.filter { o -> o.id == tax.id || on.any { it.id == o.id } }
        } else {
            // Turning a tax off keeps the remaining applied taxes in their current order.
            on.filter { it.id != tax.id }
        }
    )
}

/**
 * Tax rows are always listed. Discount, delivery and fee rows appear only when positive, and the
 * discount is shown with a leading minus.
 */
@Composable
private fun ColumnScope.TotalsRows(sum: Totals, currency: String, feeName: String?) {
    ValueRow(t("Subtotal"), Money.format(sum.subtotal, currency))
    if (sum.discount > 0L) {
        ValueRow(t("Discount"), "-" + Money.format(sum.discount, currency))
    }
    sum.taxes.forEach { x ->
        val label = x.tax.name + " " + Money.percent(x.tax.rateBp) + "%"
        // With inclusive pricing, the label reads "Includes …", because the tax is already inside
        // the prices.
        ValueRow(if (sum.inclusive) t("Includes {0}", label) else label, Money.format(x.amount, currency))
    }
    if (sum.shipping > 0L) {
        ValueRow(t("Delivery"), Money.format(sum.shipping, currency))
    }
    if (sum.fee > 0L) {
        // A blank or null fee name falls back to the generic label.
        ValueRow(if (feeName.isNullOrBlank()) t("Extra charge") else feeName, Money.format(sum.fee, currency))
    }
    ValueRow(t("Total"), Money.format(sum.total, currency), true)
}

/**
 * This handler and the ones below it each write one field of the line sheet's state as given, with
 * no checks.
 */
private fun onLineNameChange(name: MutableState<String>, value: String) {
    name.value = value
}

private fun onLineDescriptionChange(description: MutableState<String>, value: String) {
    description.value = value
}

private fun onLineQtyChange(qty: MutableState<Long?>, value: Long?) {
    qty.value = value
}

private fun onLineUnitChange(unit: MutableState<String>, value: String) {
    unit.value = value
}

private fun onLinePriceChange(price: MutableState<Long?>, value: Long?) {
    price.value = value
}

/**
 * Same conversion as parseDiscountPercent, used for a single line's discount.
 */
private fun parseLinePercent(text: String): Long? =
    Money.parsePercent(text)?.toLong()

private fun onLineDiscountChange(discount: MutableState<Long?>, value: Long?) {
    discount.value = value
}

private fun onLineTaxableChange(taxable: MutableState<Boolean>, value: Boolean) {
    taxable.value = value
}

/**
 * Nothing is drawn while the draft is null, and the button is disabled while actions.busy is true.
 */
@Composable
private fun EditorBottomBar(d: Document?, actions: Actions, vm: EditorViewModel, nav: Nav) {
    if (d != null) {
        BottomAction(
            t("Preview"),
            !actions.busy,
            {
                Row(modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Text(t("Total"), modifier = Modifier.padding(end = 12.dp))
                    // The bottom bar shows the same d.totals().total as the Summary panel.
                    RollingAmount(d.totals().total, d.currency, style = MaterialTheme.typography.titleLarge)
                }
            },
            onClick = {
                // Validate the document before leaving for the preview.
                if (d.clientId == null) {
                    actions.say(t("Choose a client first."))
                } else if (d.items.isEmpty()) {
                    actions.say(t("Add at least one item first."))
                } else if (d.dueDate < d.issueDate) {
                    // The checks run in order, and only the first failure is reported. A due date
                    // equal to the issue date passes.
                    actions.say(t("The due date is before the issue date."))
                } else {
                    // flush is called before nav.document with replaceEditor set, so whatever
                    // flush does on the view model happens before navigation.
                    actions.run {
                        vm.flush()
                        nav.document(d.id, replaceEditor = true)
                    }
                }
            },
        )
    }
}

// Moving the issue date past the due date pushes the due date out by the business's payment terms.
private fun Document.withIssueDate(v: LocalDate, business: Business) = copy(issueDate = v, dueDate = if (dueDate < v) v.plusDays(business.dueDays.toLong()) else dueDate)
/**
 * Unlike withIssueDate, this sets the due date as given, even before the issue date; the Preview
 * check catches that case.
 */
private fun Document.withDueDate(v: LocalDate) = copy(dueDate = v)
private fun Document.withPlace(v: String) = copy(placeId = v)
/**
 * Zero or negative rates are stored as null; for example, 0 becomes null, meaning no rate.
 */
private fun Document.withRate(v: Long?) = copy(rateMicro = v?.takeIf { it > 0 })

/**
 * Sets both fields at once. The callers pass 0 for whichever one is not in use.
 */
private fun Document.setDiscount(bp: Int, flat: Long) = copy(discountBp = bp, discountAmount = flat)
private fun Document.withTaxes(on: List<AppliedTax>) = copy(taxes = on)

private fun Document.withTaxInclusive(v: Boolean) = copy(taxInclusive = v)

/**
 * Each setter here passes a pure copy-transform of the Document to change.
 */
private fun EditorViewModel.setTaxInclusive(v: Boolean) = change { it.withTaxInclusive(v) }
private fun EditorViewModel.setRate(v: Long?) = change { it.withRate(v) }
private fun EditorViewModel.setPlace(v: String) = change { it.withPlace(v) }
private fun EditorViewModel.setIssueDate(v: LocalDate, business: Business) = change { it.withIssueDate(v, business) }
private fun EditorViewModel.setDueDate(v: LocalDate) = change { it.withDueDate(v) }
private fun EditorViewModel.setDiscount(bp: Int, amount: Long) = change { it.setDiscount(bp, amount) }
private fun EditorViewModel.setTaxes(on: List<AppliedTax>) = change { it.withTaxes(on) }

/**
 * Setting the state to a line opens LineSheet for it.
 */
private fun MutableState<LineItem?>.edit(item: LineItem) {
    value = item
}

private fun Document.withProforma(value: Boolean) = copy(proforma = value)
private fun EditorViewModel.setProforma(v: Boolean) { change { it.withProforma(v) } }
private fun Document.withShipping(value: Long) = copy(shipping = value)
/**
 * A null value never reaches change, so the document keeps its current value; the same holds for
 * setFee.
 */
private fun EditorViewModel.setShipping(v: Long?) { v?.let { change { doc -> doc.withShipping(it) } } }
private fun Document.withFee(value: Long) = copy(fee = value)
private fun EditorViewModel.setFee(v: Long?) { v?.let { change { doc -> doc.withFee(it) } } }
/**
 * Fee names are cut to 60 characters, so 75 typed characters keep only the first 60.
 */
private fun Document.withFeeName(value: String) = copy(feeName = value.take(60))
private fun EditorViewModel.setFeeName(v: String) { change { it.withFeeName(v) } }
/**
 * A null project clears the link.
 */
private fun Document.withProject(value: String?) = copy(projectId = value)
private fun EditorViewModel.setProject(v: String?) { change { it.withProject(v) } }
private fun Document.withPoNumber(value: String) = copy(poNumber = value)
private fun EditorViewModel.setPoNumber(v: String) { change { it.withPoNumber(v) } }
private fun Document.withNotes(value: String) = copy(notes = value)
private fun EditorViewModel.setNotes(v: String) { change { it.withNotes(v) } }
private fun Document.withTerms(value: String) = copy(terms = value)
private fun EditorViewModel.setTerms(v: String) { change { it.withTerms(v) } }

// This file holds one section of the Editor screen's code: the click and selection handlers for
// the client and service pickers, and the helpers that remove or save a line item on a document.
// Members used here but declared elsewhere in the file:
//   private fun choose(vm: EditorViewModel, business: Business, c: Client)
//   private fun addService(vm: EditorViewModel, s: Service)
private fun onNewClientClick(nav: Nav, picking: MutableState<String>) {
    // The picker closes before navigation. The result comes back later through the "client" key
    // handled in EditorScreen.
    picking.value = ""
    nav.editClient()
}

/**
 * Closes the sheet, then applies the client's currency, due date and discount through choose.
 */
private fun onClientPicked(picking: MutableState<String>, vm: EditorViewModel, business: com.lanvera.app.data.Business, client: com.lanvera.app.data.Client) {
    picking.value = ""
    choose(vm, business, client)
}

private fun onNewServiceClick(nav: Nav, picking: MutableState<String>) {
    // Like onNewClientClick; the new service returns through the "service" key.
    picking.value = ""
    nav.editService()
}

private fun onServicePicked(picking: MutableState<String>, vm: EditorViewModel, service: com.lanvera.app.data.Service) {
    picking.value = ""
    addService(vm, service)
}

/**
 * Every line with that id is dropped, and the other lines keep their order.
 */
private fun removeItemFromDocument(item: LineItem, x: Document): Document {
    val items = x.items.filter { it.id != item.id }
    return x.copy(items = items)
}

private fun onRemoveItem(vm: EditorViewModel, editing: MutableState<LineItem?>, item: LineItem) {
    // The sheet is closed before the change, so it never shows a line that has already been
    // removed.
    editing.value = null; vm.change { x -> removeItemFromDocument(item, x) }
}

// Replaces the item with the same id, or appends it when the document has none.
private fun replaceOrAddItem(saved: LineItem, x: Document): Document {
    // With items [A, B] and a saved B′ that has B's id, the result is [A, B′]. A saved line with a
    // new id gives [A, B, C].
    val items = if (x.items.any { it.id == saved.id }) x.items.map { if (it.id == saved.id) saved else it } else x.items + saved
    return x.copy(items = items)
}

private fun onSaveItem(vm: EditorViewModel, editing: MutableState<LineItem?>, saved: LineItem) {
    // The sheet closes first, then the line is replaced or appended.
    editing.value = null; vm.change { x -> replaceOrAddItem(saved, x) }
}

/** Add or edit one invoice line. */
@Composable
private fun LineSheet(
    item: LineItem, currency: String, exists: Boolean,
    onSave: (LineItem) -> Unit, onRemove: () -> Unit, onDismiss: () -> Unit,
) {
    // These are local copies of the line's fields. Nothing reaches the document until Save passes
    // a copied item to onSave, and dismissing drops the edits.
    var name        by remember { mutableStateOf(item.name) }
    var description by remember { mutableStateOf(item.description) }
    var unit        by remember { mutableStateOf(item.unit) }
    var qty         by remember {
        // The quantity defaults to 1000 when the line has none, the same value addServiceDocument
        // gives new lines.
        mutableStateOf<Long?>(if (item.quantityMilli > 0) item.quantityMilli else 1000L)
    }
    // A price that is not positive starts as null, which keeps Save disabled until the price field
    // reports a value.
    var price       by remember { mutableStateOf<Long?>(if (item.unitPrice > 0) item.unitPrice else null) }
    // Discount is held as a Long in basis points and narrowed back to Int on save; no discount is 0.
    var discount    by remember { mutableStateOf<Long?>(item.discountBp.toLong()) }
    var taxable     by remember { mutableStateOf(item.taxable) }

    Sheet(t("Add line"), onDismiss) {
        Column(Modifier.weight(1f, false).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Field(t("Item name"), name) { name = it }
            Field(t("Description"), description, lines = 2) { description = it }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The field starts from the same default as qty, so a new line shows that quantity
                // already filled in.
                NumberField(t("Quantity"), Money.quantity(if (item.quantityMilli > 0) item.quantityMilli else 1000L), Money::parseQuantity, Modifier.weight(1f), error = t("Enter a number")) { qty = it }
                Field(t("Unit"), unit, Modifier.weight(1f), hint = t("hour, box, kg")) { unit = it }
            }
            AmountField(t("Price"), item.unitPrice, currency) { price = it }
            // A discount of 0 shows as blank. Text that parsePercent rejects yields null, which
            // disables Save.
            NumberField(t("Discount on this line"), if (item.discountBp > 0) Money.percent(item.discountBp) else "", { Money.parsePercent(it) }, suffix = "%", error = t("Enter a number from 0 to 100")) { discount = it }
            SwitchRow(t("Charge tax on this item"), checked = taxable) { taxable = it }
        }
        Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Delete is offered only for a line already in the document; new lines have only Save.
            if (exists) OutlinedButton(onRemove, Modifier.weight(1f).heightIn(min = 48.dp)) { Text(t("Delete line")) }
            // For example, a quantity of 0, a cleared price or an unparsed discount each leave
            // ready false.
            val ready = name.isNotBlank() && (qty ?: 0L) > 0L && price != null && discount != null
            // Enabled only when ready, so the non-null assertions hold
            Button({ onSave(item.copy(name = name.trim(), description = description.trim(), unit = unit.trim(), quantityMilli = qty!!, unitPrice = price!!, discountBp = discount!!.toInt(), taxable = taxable)) }, Modifier.weight(1f).heightIn(min = 48.dp), ready) { Text(t("Save line")) }
        }
    }
}

@Composable
fun ClientPicker(
    clients: List<Client>,
    onDismiss: () -> Unit,
    onNew: () -> Unit,
    onPick: (Client) -> Unit,
) {
    // The search text is local and starts empty each time the picker is shown.
    var search by remember { mutableStateOf("") }
    Sheet(onDismiss) {
        SearchField(search, t("Search clients")) { search = it }
        LazyColumn(Modifier.weight(1f, fill = false).padding(vertical = 8.dp)) {
            // The New client row comes first and is shown whatever the search.
            item {
                SheetRow(Icons.TwoTone.PersonAdd, t("New client"), onClick = onNew)
            }
            // Archived clients are hidden. The search matches name or contact person, ignoring
            // case.
            val filtered = clients.filter {
                !it.archived && (it.name.contains(search, true) ||
                    it.contactPerson.contains(search, true))
            }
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
                // Archived services are hidden. A service matches when its name, category or code
                // contains the search, ignoring case.
                !it.archived && listOf(it.name, it.category, it.code).any { t ->
                    t.contains(search, true)
                }
            }
            items(filtered, key = { it.id }) { service ->
                SheetRow(Icons.TwoTone.Inventory2, service.name,
                    buildString {
                        // The separator follows the category only when there is one, so no row
                        // starts with a dot. For example, "Design  ·  hour  ·  120.00 EUR" or "hour
                        // ·  120.00 EUR".
                        if (service.category.isNotBlank()) append(service.category).append("  ·  ")
                        append(service.unit)
                        // The price is formatted with false as the last argument, and the currency
                        // code is then appended after a space.
                        append("  ·  ").append(Money.format(price(service), currency, false)).append(' ').append(currency)
                    },
                    onClick = { onPick(service) })
            }
        }
    }
}

/**
 * The due date is recounted from the issue date. For example, with no client dueDays and a
 * business dueDays of 30, the due date is the issue date plus 30 days. A blank client currency
 * falls back to the business currency.
 */
private fun chooseClientDocument(c: Client, business: Business, document: Document): Document =
    document.copy(
        clientId = c.id,
        currency = c.currency.ifBlank { business.currency },
        dueDate = document.issueDate.plusDays((c.dueDays ?: business.dueDays).toLong()),
        discountBp = if (c.discountBp > 0) c.discountBp else document.discountBp,
        // A client percentage discount replaces any flat discount amount.
        discountAmount = if (c.discountBp > 0) 0 else document.discountAmount
    )

/**
 * The new line gets a fresh id, the service's id, name, description, unit, price, taxable flag and
 * code, quantity 1_000 and no line discount.
 */
private fun addServiceDocument(s: Service, document: Document): Document =
    document.copy(
        items = document.items + LineItem(
            newId(),
            s.id, s.name, s.description, s.unit, 1_000, s.price,
            0, s.taxable, s.code
        )
    )

private fun choose(vm: EditorViewModel, business: Business, c: Client) {
    // Picking another client also replaces the currency, due date and discount the last one set.
    vm.change { chooseClientDocument(c, business, it) }
}

/**
 * Always appends, so picking the same service twice gives two separate lines.
 */
private fun addService(vm: EditorViewModel, s: Service) {
    vm.change { addServiceDocument(s, it) }
}
