/*
 * Shows one order or return from the ledger: its party, status label, lines, total and the links
 * its kind and status allow. Each step runs through a helper inside actions.run. The header
 * actions and bottom button depend on status: drafts can be edited, deleted or confirmed, open
 * orders received or closed, and done ones opened again. A single saveable string picks which
 * sheet sits over the screen. ReceiveSheet collects arrived quantities, a place and a day before
 * handing them back.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Delete
import androidx.compose.material.icons.twotone.Edit
import androidx.compose.material.icons.twotone.LocalShipping
import androidx.compose.material.icons.twotone.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.Business
import com.lanvera.app.data.Order
import com.lanvera.app.data.Place
import com.lanvera.app.data.stateOf
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.OrderKind
import com.lanvera.app.domain.OrderStatus
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.pretty
import com.lanvera.app.pdf.printOrder
import com.lanvera.app.share.Messages
import java.time.LocalDate

/** One order or return: confirm and send it, receive its goods, close, cancel, credit or send back. */
@Composable
fun OrderScreen(nav: Nav, business: Business, id: String) {
    val graph = LocalGraph.current
    val work = graph.repo.work
    val ledger by graph.repo.ledger.collectAsStateWithLifecycle()
    val clients by graph.repo.clients.collectAsStateWithLifecycle(emptyList())
    val suppliers by work.suppliers.collectAsStateWithLifecycle(emptyList())
    val places by work.places.collectAsStateWithLifecycle(emptyList())
    val actions = rememberActions()
    // The sheet open over the screen: send, receive, cancel or delete.
    val sheet = rememberSaveable { mutableStateOf<String?>(null) }
    // The order is looked up by id on each recomposition and is null once it is gone from the
    // ledger.
    val o = ledger.orders.firstOrNull { it.id == id }
    // With no order, the kind falls back to sales order, which only gives the title a label.
    val k = o?.kind ?: OrderKind.SALES_ORDER
    val live = o?.live == true
    Screen(
        o?.number ?: k.label,
        onBack = nav::back,
        actions = {
            if (o?.status == OrderStatus.DRAFT) {
                IconButton(onClick = { nav.editOrder(id) }) { Icon(Icons.TwoTone.Edit, t("Edit")) }
                // Delete and send only set the sheet key; the work happens when the sheet
                // confirms.
                IconButton(onClick = { sheet.value = "delete" }) { Icon(Icons.TwoTone.Delete, t("Delete")) }
            } else if (live && !k.back) {
                // Send is offered only for live kinds that do not go back.
                IconButton(onClick = { sheet.value = "send" }) { Icon(Icons.TwoTone.Send, t("Send")) }
            }
        },
        bottom = {
            when {
                // No bottom button while the order is missing.
                o == null -> {}
                o.status == OrderStatus.DRAFT -> BottomAction(t("Confirm"), enabled = !actions.busy) {
                    actions.run { confirmAndSend(work, id, k, sheet) }
                }
                // Receiving opens a sheet rather than acting at once, so this button has no busy
                // gate of its own.
                o.status == OrderStatus.OPEN && k == OrderKind.PURCHASE_ORDER -> BottomAction(t("Receive goods")) { sheet.value = "receive" }
                o.status == OrderStatus.OPEN -> BottomAction(t("Close it"), enabled = !actions.busy) {
                    // Closing an open order and opening a done one again each go through saveWork,
                    // with a different finishing step.
                    actions.run { saveWork({ finishPaidWork(it, id) }, actions, work) }
                }
                o.status == OrderStatus.DONE -> BottomAction(t("Open it again"), enabled = !actions.busy) {
                    actions.run { saveWork({ finishUnpaidWork(it, id) }, actions, work) }
                }
            }
        },
    ) { pad ->
        if (!ledger.loaded) return@Screen Loading(pad)
        if (o == null) return@Screen EmptyState(Icons.TwoTone.LocalShipping, t("This document no longer exists."))
        // The status label and tone are worked out from the order together with all documents and
        // adjustments, not from its status field alone.
        val state = stateOf(o, ledger.documents.map { it.doc }, ledger.adjustments)
        FormColumn(pad) {
            Panel {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(partyOf(o, clients, suppliers), Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
                    Slip(state.label, state.tone)
                }
                Hint("${k.label} · ${o.madeOn.pretty()}")
                if (o.sourceNumber.isNotBlank()) Hint(t("From {0}", o.sourceNumber))
                if (o.reference.isNotBlank()) Hint(t("Reference {0}", o.reference))
                if (o.status == OrderStatus.VOID) Hint(t("Cancelled: {0}", o.voidReason))
            }
            Heading(t("Items"))
            Panel {
                o.items.forEach { l ->
                    ValueRow("${l.name} × ${Money.quantity(l.quantityMilli)}", Money.format(l.net, o.currency))
                    if (k == OrderKind.PURCHASE_ORDER && o.status != OrderStatus.DRAFT) {
                        // Received quantities are kept per line in milli units, and a line with no
                        // entry shows 0; they appear only for purchase orders past draft.
                        Hint(t("{0} received", Money.quantity(o.received[l.id] ?: 0L)))
                    }
                }
                ValueRow(t("Total"), Money.format(o.total, o.currency), bold = true)
            }
            if (o.reason.isNotBlank()) { Heading(t("Why the goods go back")); BodyText(o.reason) }
            if (o.notes.isNotBlank()) { Heading(t("Notes")); BodyText(o.notes) }
            Column {
                if (o.status == OrderStatus.OPEN && k == OrderKind.PURCHASE_ORDER) {
                    // Uses the same finishing step as Close it, here for a purchase order still
                    // waiting for goods.
                    LinkText(t("Close it without the rest")) { actions.run { saveWork({ finishPaidWork(it, id) }, actions, work) } }
                }
                if (live && k == OrderKind.PURCHASE_ORDER) {
                    LinkText(t("Record what you paid")) { nav.newExpense(order = id) }
                    // Offered once at least one line has any quantity received.
                    if (o.received.values.any { it > 0 }) LinkText(t("Send goods back")) { actions.run { sendBackAndEdit(nav, work, id) } }
                }
                // A sales return against an invoice can be credited while no live credit note covers it.
                if (live && k == OrderKind.SALES_RETURN && o.sourceId != null && !ledger.adjustments.any { it.id == o.adjustmentId && !it.voided }) {
                    LinkText(t("Make a credit note")) { actions.run { creditOrNotify(work, id, actions) } }
                }
                // Any live order, of any kind, can be cancelled through the reason sheet.
                if (live) LinkText(t("Cancel it")) { sheet.value = "cancel" }
            }
        }
    }
    // Without an order no sheet is composed, even if a key is still saved.
    if (o == null) return
    when (sheet.value) {
        // Right after confirming, the ledger may still hold the draft; the sheet waits for the
        // stored order, with its number and the party's details.
        "send" -> if (o.status != OrderStatus.DRAFT) SendSheet(
            k.label, printOrder(o, business, null), business, Messages.order(o),
            o.partySnapshot?.phone.orEmpty(), o.partySnapshot?.email.orEmpty(),
            onDismiss = { sheet.value = null },
            onSent = { actions.run { markWorkSent(work, id) } },
        )
        "receive" -> ReceiveSheet(o, places, business, { sheet.value = null }) { arrived, place, day ->
            sheet.value = null
            // The sheet is closed before the receipt is saved.
            actions.run { receiveWork(work, id, arrived, place, day, actions) }
        }
        "cancel" -> ReasonSheet(
            t("Cancel this {0}?", k.label.lowercase()), t("It stays in your records, marked cancelled."), t("Cancel it"),
            { sheet.value = null },
        ) { why -> sheet.value = null; actions.run { saveWork({ cancelWork(it, id, why) }, actions, work) } }
        "delete" -> Confirm(t("Delete this draft?"), t("It has not been confirmed, so no number is lost."), t("Delete"), { sheet.value = null }) {
            actions.run { deleteOrderAndBack(work, id, nav) }
        }
    }
}

/** What arrived of each line still outstanding, where it went and on which day. */
@Composable
private fun ReceiveSheet(
    o: Order, places: List<Place>, business: Business, onDismiss: () -> Unit,
    onReceive: (Map<String, Long>, String, LocalDate) -> Unit,
) {
    val graph = LocalGraph.current
    val plan = planOf(business)
    // What is still to come per line is the ordered quantity minus the received one, floored at 0.
    // Ordered 5000 milli with 3000 received gives 2000, and with 6000 received gives 0.
    val outstanding = o.items.associate { it.id to (it.quantityMilli - (o.received[it.id] ?: 0L)).coerceAtLeast(0L) }
    // Starts with everything still outstanding.
    val arrived = remember(o.id) { mutableStateMapOf<String, Long>().apply { putAll(outstanding) } }
    // The place defaults to the order's own place, else the business id.
    val place = rememberSaveable { mutableStateOf(o.placeId ?: business.id) }
    // The day is kept as its ISO text so it survives in saved state, and it is parsed back each
    // time it is read.
    val day = rememberSaveable { mutableStateOf(graph.repo.today().toString()) }
    Sheet(t("Receive goods"), onDismiss) {
        Column(Modifier.padding(horizontal = 24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Only lines with something still to come get a field; the rest keep 0 in the arrived
            // map. A null from the parser records 0 as well.
            o.items.filter { (outstanding[it.id] ?: 0L) > 0 }.forEach { l ->
                NumberField(
                    l.name, Money.quantity(outstanding.getValue(l.id)), ChangeSheetParseQuantity(Money),
                    hint = t("{0} still to come", Money.quantity(outstanding.getValue(l.id))),
                ) { arrived[l.id] = it ?: 0L }
            }
            // The place picker needs the inventory feature in the plan and more than one
            // unarchived place; otherwise the default place is used.
            if (plan?.has("inventory") == true && places.count { !it.archived } > 1) {
                PlaceField(t("Goods arrive at"), place.value, places) { place.value = it }
            }
            DateField(t("Date"), LocalDate.parse(day.value)) { day.value = it.toString() }
            // A copy of the map is handed on, with the day parsed back to a date.
            MainButton(t("Receive")) { onReceive(arrived.toMap(), place.value, LocalDate.parse(day.value)) }
        }
    }
}
