/*
 * Converts a quote into a sales order inside one repository write: the quote's lines and charges
 * are copied under new ids onto the order, the order is stored with totals, and the quote is then
 * marked converted and linked to it.
 */
package com.lanvera.app.data

import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.OrderKind
import com.lanvera.app.domain.OrderStatus
import com.lanvera.app.domain.t
import kotlinx.coroutines.flow.Flow

class Work internal constructor(
  private val repository: Repository,
  private val db: AppDatabase,
) {

  private val orders: Flow<List<Order>> = db.orders().observe(repository.org)

  /** Makes an order from the quote [quoteId]. */
  suspend fun orderFrom(quoteId: String): Order = repository.write {
    val quote = needQuote(quoteId)
    // A quote with no client, or whose client id finds no row, leaves contact null.
    val contact = quote.clientId?.let { clientId -> db.clients().byIds(listOf(clientId)).firstOrNull() }
    // The deposit passes through ifLocal with the quote's currency and the client's, which is null
    // when there is no contact.
    val deposit = quote.depositAmount.ifLocal(quote.currency, contact?.currency, repository)
    val order = Order(
      id = newId(),
      orgId = quote.orgId,
      kind = OrderKind.SALES_ORDER,
      number = "",
      clientId = quote.clientId,
      currency = quote.currency,
      issued = repository.today(),
      due = null,
      discountBp = quote.discountBp,
      taxInclusive = quote.taxInclusive,
      taxes = quote.taxes,
      sourceQuoteId = quote.id,
      depositBp = quote.depositBp,
      depositAmount = deposit,
      terms = quote.terms,
      createdBy = repository.actor,
      created = repository.now(),
    )
    (quote.lines + quote.charges).forEach { db.costings().upsert(it.copy(id = newId(), orderId = order.id)) }
    db.orders().upsert(listOf(order.withTotals()))
    // The quote is marked converted and linked only after the order is written.
    db.quotes().upsert(listOf(quote.copy(convertedToId = order.id, status = QuoteStatus.CONVERTED,
      changedBy = repository.actor, changed = repository.now())))
    order
  }
}
