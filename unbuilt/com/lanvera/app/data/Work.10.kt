package com.lanvera.app.data

import com.lanvera.app.domain.Money
import com.lanvera.app.domain.MoveKind
import com.lanvera.app.domain.OrderKind
import com.lanvera.app.domain.OrderStatus
import com.lanvera.app.domain.averageCost
import com.lanvera.app.domain.t
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow

class Work internal constructor(
    internal val repository: Repository,
    internal val db: AppDatabase,
    private val orders: Flow<List<Order>>,
    private val moves: Flow<List<StockMove>>,
) {
    /**
     * Records goods that arrived against an open purchase order.
     *
     * Updates the average cost of stock-tracked services, books the
     * received stock moves, stores the received quantities and marks
     * the order done once every line has fully arrived.
     */
    suspend fun receive(
        id: String,
        arrived: Map<String, Long>,
        place: String?,
        day: LocalDate,
    ) {
        repository.write {
            val o = needOrder(id)
            needWrite(o.orgId)
            if (o.kind != OrderKind.PURCHASE_ORDER ||
                o.status != OrderStatus.OPEN
            ) throw RuleException(t("Confirm the order first."))

            // Lines missing from arrived, or with zero or less, are ignored, as are keys naming no
            // line.
            val now = o.items.mapNotNull { l ->
                val q = arrived[l.id] ?: return@mapNotNull null
                if (q > 0) l to q else null
            }
            if (now.isEmpty()) throw RuleException(t("Enter what has arrived."))

            // Quantities are in thousandths and capped by what is still outstanding: ordered 5000,
            // received 2000, so 4000 arriving is rejected.
            val over = now.firstOrNull { (l, n) ->
                n > l.quantityMilli - (o.received[l.id] ?: 0L)
            }
            // Every rule check throws before the first write, so a rejected receipt changes
            // nothing.
            if (over != null) throw RuleException(
                t("That is more of {0} than you ordered.", over.first.name),
            )

            // Arrived lines get their new running totals; all other lines keep their earlier
            // totals.
            val sum = o.received +
                now.associate { (l, n) -> l.id to (o.received[l.id] ?: 0L) + n }
            // Checked over every order line, so lines not in this receipt must already be fully
            // received.
            val complete = o.items.all { (sum[it.id] ?: 0L) >= it.quantityMilli }

            if (has(o.orgId, "inventory") &&
                o.currency == repository.businessOf(o.orgId).currency
            ) {
                // Receipts update the weighted average cost of tracked stock.
                // Skipped when the order's currency differs from the business currency.
                val kept = db.services().byIds(now.mapNotNull { it.first.serviceId })
                    .filter { it.trackStock }.associateBy { it.id }
                now.filter { it.first.serviceId in kept }.groupBy { it.first.serviceId!! }
                    .forEach { (item, lines) ->
                        val s = kept.getValue(item)
                        // The level is read once per service; the loop carries it so several lines
                        // of one service average in turn.
                        var have = db.moves().level(item, null)
                        var cost = s.cost
                        for ((l, n) in lines) {
                            // The line's net amount carries the discount,
                            // so stock is valued at what it cost.
                            val price = Money.mulDiv(l.net, 1000, l.quantityMilli)
                            cost = averageCost(have, cost, n, price)
                            // A negative level counts as zero before adding the receipt.
                            have = have.coerceAtLeast(0) + n
                        }
                        if (cost != s.cost)
                            db.services().upsert(
                                listOf(s.copy(cost = cost, updatedAt = repository.now(), dirty = true)),
                            )
                    }
            }
            // Lines are grouped by what had been received before; that amount is
            // part of the tag, so each receipt books its own stock moves.
            val byReceived = now.groupBy { (l, _) -> o.received[l.id] ?: 0L }
            for ((before, part) in byReceived)
                apply(
                    o.orgId,
                    source = o.id,
                    number = o.number.orEmpty(),
                    lines = part,
                    place = place ?: o.placeId,
                    kind = MoveKind.RECEIVED,
                    sign = 1,
                    day = day,
                    tag = "RECEIVED|${before}",
                )
            db.orders().upsert(
                listOf(
                    o.copy(
                        status = if (complete) OrderStatus.DONE else o.status,
                        received = sum,
                        receivedOn = if (complete) day else null,
                        updatedAt = repository.now(),
                        dirty = true,
                    ),
                ),
            )
            repository.log(
                o.orgId, "ORDER", o.id,
                if (complete) t("Received everything on {0}", o.number)
                else t("Received part of {0}", o.number),
            )
        }
    }

}
