package com.lanvera.app.data

import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.MoveKind
import com.lanvera.app.domain.Numbering
import com.lanvera.app.domain.OrderKind
import com.lanvera.app.domain.OrderStatus
import com.lanvera.app.domain.t
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest

class Work(
    internal val repository: Repository,
) {

    internal val db: AppDatabase = repository.db

    /**
     * flatMapLatest drops the previous view's query as soon as the view role changes.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val suppliers: Flow<List<Supplier>> =
        repository.viewRole.flatMapLatest { view -> db.suppliers().observe(view) }

    @OptIn(ExperimentalCoroutinesApi::class)
    private val orders: Flow<List<Order>> =
        repository.viewRole.flatMapLatest { view -> db.orders().observeAll(view) }

    /**
     * Confirms a draft order: checks it, gives it the next number of its series,
     * stores it as open and logs it. A return also moves its goods in stock and,
     * for a sales return against an invoice, gets a credit when the role may correct.
     */
    suspend fun confirm(id: String): Order = repository.write {
        val o = needOrder(id)
        needWrite(o.orgId)
        val what = o.kind.label.lowercase()

        // Only drafts are confirmed, so a second call fails instead of taking a new number.
        if (o.status != OrderStatus.DRAFT) throw RuleException(t("This {0} is confirmed already.", what))

        val party = if (o.kind.sales)
            o.partyId?.let { db.clients().byIds(listOf(it)) }?.firstOrNull()?.snapshot()
        else
            o.partyId?.let { db.suppliers().byIds(listOf(it)) }?.firstOrNull()?.snapshot()
        if (party == null) {
            throw RuleException(
                if (o.kind.sales) t("Choose a client first.") else t("Choose a supplier first.")
            )
        }
        if (o.items.isEmpty()) throw RuleException(t("Add at least one item first."))
        // A due date is optional, and one on the order day itself is allowed.
        if (o.dueOn != null && o.dueOn < o.madeOn) throw RuleException(t("The expected date is before the order."))

        if (o.kind.back) {
            if (o.reason.isBlank()) throw RuleException(t("Say why the goods go back."))
            // Only what the source order or invoice still has left to give back may be returned.
            val origin = o.sourceId
            val bought = origin?.let {
                if (!o.kind.sales) {
                    needOrder(it).received
                } else {
                    // Only an issued invoice can take goods back.
                    repository.document(it)?.takeIf { doc -> doc.status == DocStatus.ISSUED }
                        ?.items?.associate { item -> item.id to item.quantityMilli }
                        ?: throw RuleException(t("Its invoice is no longer valid."))
                }
            }
            // A return with no source order or invoice skips the quantity check.
            if (origin != null && bought != null) {
                val back = returnable(bought, db.orders().from(origin))
                // An item missing from the returnable amounts counts as zero, so only items of the
                // source order or invoice can go back.
                val over = o.items.firstOrNull { it.quantityMilli > (back[it.id] ?: 0L) }
                if (over != null) {
                    throw RuleException(
                        t("Only {0} of {1} can still go back.", Money.quantity(back[over.id] ?: 0L), over.name)
                    )
                }
            }
        }

        val biz = repository.businessOf(o.orgId)
        // The number follows those this business has already used for this kind of order, padded
        // to its digit count.
        val number = Numbering.next(o.kind.prefix, repository.series(biz.id), db.orders().numbers(biz.id, o.kind), biz.numberDigits)
        val issued = o.withTotals().copy(
            status = OrderStatus.OPEN,
            number = number,
            party = party,
            payer = biz.snapshot(),
            issuedAt = repository.now(),
            modified = true,
        )
        db.orders().upsert(listOf(issued))
        repository.log(o.orgId, "ORDER", o.id, t("Confirmed {0} {1} for {2}, {3}", what, number, party.name, Money.format(issued.total, o.currency)))

        if (o.kind.back) {
            // A sales return brings the goods back into stock, a return to a
            // supplier takes them out of it.
            val moves = o.items.map { it to it.quantityMilli }
            // The sign is the stock direction: 1 adds the goods, -1 removes them.
            if (o.kind.sales) {
                apply(
                    o.orgId, o.id, number, moves,
                    o.placeId, MoveKind.RETURNED, 1, o.madeOn,
                )
            } else {
                apply(
                    o.orgId, o.id, number, moves,
                    o.placeId, MoveKind.SENT_BACK, -1, o.madeOn,
                )
            }
        }

        // A sales return against an invoice gets a credit when the role may correct.
        if (o.kind == OrderKind.SALES_RETURN && o.sourceId != null && repository.prefs.cloud.value.role(o.orgId).canCorrect) {
            credit(issued.id)
        }

        // Read the order again so the caller gets it as stored, including any change the credit
        // made.
        needOrder(id)
    }

}
