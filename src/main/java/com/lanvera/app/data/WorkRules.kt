package com.lanvera.app.data

import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.OrderKind
import com.lanvera.app.domain.OrderState
import com.lanvera.app.domain.orderState

/** Received amounts for an order, by line id. Other than a purchase order, it counts what its issued invoices delivered. */
fun progressOf(o: Order, documents: List<Document>): Map<String, Long> =
    if (o.kind == OrderKind.PURCHASE_ORDER) o.received
    else documents.filter { it.sourceId == o.id && it.type == DocType.INVOICE && it.status == DocStatus.ISSUED && !it.deleted }
        .flatMap { it.items }
        .groupBy(LineItem::id)
        .mapValues { (_, rows) -> rows.sumOf(LineItem::quantityMilli) }

/** The order's state from its ordered and filled quantities and whether a live adjustment applies. */
fun stateOf(o: Order, documents: List<Document>, fixes: List<Adjustment>): OrderState {
    // When the kind's back flag is set, no progress is counted, so filled is always 0.
    val done = if (o.kind.back) emptyMap() else progressOf(o, documents)
    val total = o.items.sumOf { it.quantityMilli }

    // Only what is ordered counts; extra quantity on a line is capped at the ordered amount.
    val filled = o.items.sumOf { minOf(it.quantityMilli, done[it.id] ?: 0L) }

    // A voided adjustment no longer counts.
    val adjusted = fixes.any { it.id == o.adjustmentId && !it.voided }
    return orderState(o.kind, o.status, total, filled, adjusted)
}

/** What a customer can still hand back, by line id. */
fun returnable(sold: Map<String, Long>, returns: List<Order>): Map<String, Long> {
    // Only live return orders reduce what can be handed back.
    val back = returns.filter(Order::live)
        .flatMap { it.items }
        .groupBy(LineItem::id)
        .mapValues { (_, rows) -> rows.sumOf(LineItem::quantityMilli) }
    // Subtracts live returns per line and floors at zero, so an over-returned line gives 0, not a
    // negative. Only ids in sold appear in the result. Sold 5000 with 7000 returned gives 0.
    return sold.mapValues { (id, qty) -> (qty - (back[id] ?: 0L)).coerceAtLeast(0L) }
}

/** The lines that still have something in [quantities], by line id, each set to that quantity. */
fun cut(lines: List<LineItem>, quantities: Map<String, Long>): List<LineItem> =
    lines.mapNotNull { l -> quantities[l.id]?.takeIf { it > 0L }?.let { l.copy(quantityMilli = it) } }

/** An entry is billed once its document still exists and is not voided. */
fun billed(t: TimeEntry, documents: List<Document>): Boolean =
    t.documentId != null &&
        documents.any { it.id == t.documentId && !it.deleted && it.status != DocStatus.VOID }
