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

  suspend fun newOrder(kind: OrderKind, partyId: String? = null): Order {
    val organization = repository.currentBusiness()
    // The client is looked up only for sales kinds. For other kinds the party id goes to
    // supplierId unchecked.
    val contact = partyId?.takeIf { kind.sales }?.let { db.clients().byIds(listOf(it)).firstOrNull() }
    return Order(
      id = newId(),
      orgId = organization.id,
      kind = kind,
      clientId = contact?.id,
      supplierId = if (!kind.sales) partyId else null,
      currency = contact?.currency?.ifBlank { null } ?: organization.currency,
      issued = repository.today(),
      discountBp = if (kind == OrderKind.SALES_ORDER) (contact?.discountBp ?: 0) else 0,
      taxInclusive = kind.sales && organization.taxInclusive,
      taxes = if (kind.sales) db.taxes().all(organization.id).filter { it.enabledByDefault }.map { it.applied() } else emptyList(),
      terms = if (kind == OrderKind.SALES_ORDER) organization.defaultTerms else "",
      createdBy = repository.actor,
      created = repository.now(),
    )
  }

  suspend fun saveOrder(o: Order) = repository.write {
    needWrite(o.orgId)
    val held = db.orders().byIds(listOf(o.id)).firstOrNull()
    // A new order (nothing held) or a draft may be saved. Any other status is rejected.
    if (held != null && held.status != OrderStatus.DRAFT)
      throw RuleException(t("This {0} is confirmed and can no longer be edited.", o.kind.label.lowercase()))
    db.orders().upsert(listOf(o.withTotals().copy(changed = repository.now(), dirty = true)))
  }

  suspend fun deleteOrder(id: String) = repository.write {
    val held = needOrder(id)
    needWrite(held.orgId)
    if (held.status != OrderStatus.DRAFT) throw RuleException(t("Only a draft can be deleted."))
    // Deleting only flags the row deleted and dirty. It stays stored.
    db.orders().upsert(listOf(held.copy(changed = repository.now(), deleted = true, dirty = true)))
  }

  /** Stores the order with its totals, stamped as created by the current actor. */
  suspend fun keep(o: Order): Order = o.withTotals()
    .copy(createdBy = repository.actor, created = repository.now(), changed = repository.now(), dirty = true)
    .also { db.orders().upsert(listOf(it)) }

  /** Makes an order from the quote [quoteId]. */
  suspend fun orderFrom(quoteId: String): Order = repository.write {
    val quote = needQuote(quoteId)
    val contact = quote.clientId?.let { clientId -> db.clients().byIds(listOf(clientId)).firstOrNull() }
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

  /** The part of [discount] that falls on [part], in proportion to its net against the net of [whole]. */
  fun share(discount: Long, part: List<LineItem>, whole: List<LineItem>): Long {
    val all = whole.sumOf { it.net }
    return if (discount != 0L && all != 0L) Money.mulDiv(discount, part.sumOf { it.net }, all) else 0L
  }

}
