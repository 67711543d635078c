/*
 * Turns an existing order into a purchase return to its supplier, keeping only goods that can
 * still go back, and saves it linked to the order.
 */
package com.lanvera.app.data

import com.lanvera.app.domain.OrderKind
import com.lanvera.app.domain.t

internal suspend fun Work.sendBack(orderId: String): Order {
    val books = needOrder(orderId)
    needWrite(books.orgId)

    // Quantities start from what the order recorded as received, not what was ordered, so goods
    // that never arrived cannot be sent back.
    val lines = cut(
        lines = books.items,
        quantities = returnable(books.received, db.orders().from(books.id)),
    )
    if (lines.isEmpty()) {
        throw RuleException(t("Nothing that arrived on this order is left to send back."))
    }

    return keep(
        Order(
            id = newId(),
            orgId = books.orgId,
            kind = OrderKind.PURCHASE_RETURN,
            supplierId = books.supplierId,
            items = lines,
            taxes = books.taxes,
            currency = books.currency,
            madeOn = r.today(),
            discountBp = books.discountBp,
            // The order's discount is shared out over the lines being sent back.
            discountAmount = share(books.discountAmount, lines, books.items),
            taxInclusive = books.taxInclusive,
            sourceId = books.id,
            sourceNumber = books.number.orEmpty(),
            placeId = books.placeId,
        ),
    )
}
