package com.lanvera.app.data

import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.OrderKind
import com.lanvera.app.domain.t

/**
 * Turns a quote into a sales order that copies its lines, prices and terms, dated today. A quote
 * that no longer exists is refused.
 */
internal suspend fun Work.orderFrom(quoteId: String): Order {
    val quote = r.document(quoteId)
        ?: throw RuleException(t("This document no longer exists."))
    // Checked before the quote is answered, so a refused write leaves the quote unchanged.
    needWrite(quote.orgId)

    // Working from an issued quote records the client saying yes. Any other quote turns into
    // an order without that.
    if (quote.status == DocStatus.ISSUED) {
        r.answerQuote(quote.id, true)
    }

    // A quote with no number gives an empty sourceNumber.
    return keep(
        Order(
            id = newId(),
            orgId = quote.orgId,
            kind = OrderKind.SALES_ORDER,
            clientId = quote.clientId,
            items = quote.items,
            taxes = quote.taxes,
            currency = quote.currency,
            madeOn = r.today(),
            discountBp = quote.discountBp,
            discountAmount = quote.discountAmount,
            taxInclusive = quote.taxInclusive,
            shipping = quote.shipping,
            reference = quote.poNumber.take(120),
            notes = quote.notes,
            // The quote's own terms ride over.
            terms = quote.terms,
            sourceId = quote.id,
            sourceNumber = quote.number.orEmpty(),
            placeId = quote.placeId,
        ),
    )
}
