package com.lanvera.app.data

import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.MoveKind
import com.lanvera.app.domain.t
import kotlinx.coroutines.flow.Flow

class Work internal constructor(
    private val repository: Repository,
    private val db: AppDatabase,
    private val orders: Flow<List<Order>>,
    private val moves: Flow<List<StockMove>>,
) {

    /**
     * Cancel every stock fact a document has made.
     *
     * Undoing is recorded as counter-facts rather than a delete: each fact
     * that is not itself an undo gets one with the opposite quantity, dated
     * today, whose id is derived from the original fact's id.
     */
    internal suspend fun undo(source: String, number: String) {
        // Earlier undo facts are skipped, so undoing again does not reverse a previous reversal.
        val back = db.moves().of(source)
            .filter { it.kind != MoveKind.UNDONE }
            .map { move ->
                moveOf(
                    move.orgId,
                    move.itemId,
                    move.placeId,
                    kind = MoveKind.UNDONE,
                    quantityMilli = -move.quantityMilli,
                    date = repository.today(),
                    source = source,
                    number = number,
                    id = fixed("${move.id}|undo"),
                )
            }
        // When the document made no stock facts, nothing is written.
        if (back.isEmpty()) return
        db.moves().upsert(back)
    }

    /** Post the document's lines as a sale, taking their quantities out of stock. */
    internal suspend fun sold(d: Document) {
        // The -1 sign takes each line's quantity out of stock. A document without a number is
        // recorded with an empty one.
        apply(
            d.orgId, d.id, d.number ?: "", d.items.map { it to it.quantityMilli },
            d.placeId, MoveKind.SALE, -1, d.issueDate,
        )
    }

    /**
     * The tracked services in a document whose stock level is below what the
     * document needs.
     *
     * Levels are read at the given place, or at the organisation when no place
     * is given. Nothing is returned when the organisation lacks the inventory feature.
     */
    suspend fun short(org: String, items: List<LineItem>, place: String?): List<Pair<Service, Long>> {
        if (!has(org, "inventory")) return emptyList()

        // Lines without a service are ignored. Quantities are summed per service: two lines of
        // 1500 and 500 milli need 2000.
        val need = items.filter { it.serviceId != null }
            .groupBy { it.serviceId!! }
            .mapValues { entry -> entry.value.sumOf { it.quantityMilli } }

        val services = db.services().byIds(need.keys.toList())
        return services
            .filter { it.trackStock }
            .map { service -> service to db.moves().level(service.id, place ?: org) }
            .filter { (service, level) -> level < need.getValue(service.id) }
    }

    /** An order by id, or null when it is missing or deleted. */
    suspend fun order(id: String): Order? = db.orders().byIds(listOf(id)).firstOrNull()?.takeIf { !it.deleted }

    /**
     * Deleted orders count as missing and raise the same error.
     */
    suspend fun needOrder(id: String): Order = order(id) ?: throw RuleException(t("This document no longer exists."))

}
