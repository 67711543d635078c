package com.lanvera.app.data

import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.MoveKind
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow

/**
 * The operations log. Cross-aggregate operations, such as posting a document that moves stock,
 * live here.
 */
class Work(
    private val repository: Repository,
    private val moves: Flow<List<StockMove>>,
) {
    private val db: AppDatabase = repository.db

    /**
     * Count stock where it now sits and post the adjustment that brings the tally to reality. The
     * user tells the count, we write the difference as one move. No movement when it already ties
     * out. A service with no earlier incoming move opens its history (OPENING) instead of being
     * corrected (COUNT).
     */
    suspend fun count(
        item: Service,
        place: String?,
        counted: Long,
        note: String = "",
    ) {
        val at = repository.write {
            needPack(item.orgId, "inventory")
            placeOf(item.orgId, place)
        }
        // Positive when the count exceeds the recorded level, negative when short. For example, a
        // level of 12 and a count of 10 give -2.
        val difference = counted - db.moves().level(item.id, at)
        if (difference == 0L) return
        // With no earlier incoming move, the service has no history yet, so this adjustment is its
        // opening balance.
        val opening = db.moves().lastIn(item.id) == null
        val kind = if (opening) MoveKind.OPENING else MoveKind.COUNT
        move(item, at, kind, difference, note)
    }

    /**
     * Move stock from one place to another as a single write: two opposing movements per service.
     */
    suspend fun transfer(from: String, to: String, lines: Map<Service, Long>, note: String = "") {
        repository.write {
            for ((service, quantity) in lines) {
                // The two moves cancel out across places, so the service's total stock stays the
                // same.
                move(service, from, MoveKind.TRANSFER, -quantity, note)
                move(service, to, MoveKind.TRANSFER, quantity, note)
            }
        }
    }

    /**
     * Post a list of `(line, quantity)` stock effects for a document. Each line whose service
     * tracks stock, is not deleted and has a positive quantity becomes one [StockMove]; nothing is
     * posted when the organisation lacks the inventory feature.
     */
    private suspend fun apply(
        org: String,
        source: String,
        number: String?,
        lines: List<Pair<LineItem, Long>>,
        place: String?,
        kind: MoveKind,
        sign: Int,
        day: LocalDate,
        tag: String = kind.name,
    ) {
        if (!has(org, "inventory")) return
        // Each service is looked up once, even when several lines share it.
        val productIds = lines.mapNotNull { it.first.serviceId }.distinct()
        val tracked = db.services().byIds(productIds).filter { it.trackStock && !it.deleted }.map { it.id }.toSet()
        // Lines without a service are never in tracked, and zero or negative quantities are
        // dropped, so sign alone decides direction.
        val meant = lines.filter { it.first.serviceId in tracked && it.second > 0L }
        if (meant.isEmpty()) return
        val at = placeOf(org, place)
        val record = meant.map { (l, n) ->
            // The id is derived from source, line and tag, so posting the same line again upserts the same row.
            moveOf(org, l.serviceId!!, at, kind, sign * n, day, source, number, id = fixed(source + "|" + l.id + "|" + tag))
        }
        db.moves().upsert(record)
    }
}
