/*
 * Turns an issued invoice into a sales return order that holds only the quantities still
 * returnable, after a write check on the invoice's organisation; the saved order points back to
 * the invoice by id and number.
 */
package com.lanvera.app.data

import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.OrderKind
import com.lanvera.app.domain.t

internal suspend fun Work.returnOf(invoiceId: String): Order {
    val invoice = r.document(invoiceId)
        ?: throw RuleException(t("This document no longer exists."))
    needWrite(invoice.orgId)
    if (invoice.type != DocType.INVOICE || invoice.status != DocStatus.ISSUED) {
        throw RuleException(t("Goods can only be returned on an issued invoice."))
    }

    // The orders already made from this invoice limit what can still be returned.
    val previous = db.orders().from(invoice.id)
    // Returnable quantities start from each invoice line's quantityMilli, keyed by line id, and
    // are narrowed by the earlier orders before cut trims the invoice lines to them.
    val lines = cut(
        lines = invoice.items,
        quantities = returnable(invoice.items.associate { it.id to it.quantityMilli }, previous),
    )
    if (lines.isEmpty()) {
        throw RuleException(t("Everything on this invoice has been returned."))
    }

    // madeOn is today rather than the invoice date, and shipping, notes and terms are not carried
    // over.
    return keep(
        Order(
            id = newId(),
            orgId = invoice.orgId,
            kind = OrderKind.SALES_RETURN,
            clientId = invoice.clientId,
            items = lines,
            taxes = invoice.taxes,
            currency = invoice.currency,
            madeOn = r.today(),
            discountBp = invoice.discountBp,
            // The invoice's discount is shared out over the lines being returned.
            discountAmount = share(invoice.discountAmount, lines, invoice.items),
            taxInclusive = invoice.taxInclusive,
            sourceId = invoice.id,
            sourceNumber = invoice.number.orEmpty(),
            placeId = invoice.placeId,
        ),
    )
}
