package com.lanvera.app.data

import com.lanvera.app.domain.Money
import com.lanvera.app.domain.MoveKind
import com.lanvera.app.domain.t
import java.time.LocalDate
import kotlin.math.abs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class Work(
    private val db: AppDatabase,
    private val repository: Repository,
) {
    // ─── Places ───────────────────────────────────────────────────────────

    private val places: Flow<List<Place>>

    private val moves: Flow<List<StockMove>>

    /** A place id that certainly exists, so that no stock ends up homeless.
     *  Falls back to the first place, creating it when it is missing. */
    private suspend fun placeOf(org: String, id: String?): String {
        // An id equal to the org id is the anchor place, so it skips this lookup and goes through
        // the create-if-missing path below. Unknown or deleted ids fall back to the anchor.
        if (id != null && id != org) {
            val ids = listOf(id)
            if (db.places().byIds(ids).any { !it.deleted }) return id
        }
        // The anchor place always has the org id as its own id, which lets any org locate it
        // without a search.
        if (db.places().byIds(listOf(org)).isEmpty()) {
            db.places().upsert(
                listOf(
                    Place(
                        id = org,
                        orgId = org,
                        name = t("Main store"),
                        createdAt = 1L,
                        updatedAt = 1L,
                        dirty = true,
                    ),
                ),
            )
        }
        return org
    }

    suspend fun savePlace(p: Place) {
        repository.write {
            needPack(p.orgId, "inventory")
            repository.needManage(p.orgId)
            if (p.name.isBlank()) throw RuleException(t("Enter a name."))
            // The anchor place can never be archived, because every unplaced move falls back to
            // it.
            if (p.archived && p.id == p.orgId) {
                throw RuleException(t("The first place cannot be closed. Rename it instead."))
            }
            if (p.archived) {
                // Takes one snapshot of the levels. Any nonzero level at this place, negative
                // included, blocks archiving.
                val levels = db.moves().watchLevels(p.orgId).first()
                if (levels.any { it.placeId == p.id && it.quantityMilli != 0L }) {
                    throw RuleException(t("Move its stock to another place first."))
                }
            }
            placeOf(p.orgId, null) // anchor must exist
            db.places().upsert(
                listOf(
                    p.copy(
                        name = p.name.trim(),
                        createdAt = if (p.createdAt > 0) p.createdAt else repository.now(),
                        updatedAt = repository.now(),
                        dirty = true,
                    ),
                ),
            )
        }
    }

    // ─── Stock ────────────────────────────────────────────────────────────

    private fun moveOf(
        org: String,
        item: String,
        place: String,
        kind: MoveKind,
        milli: Long,
        day: LocalDate,
        source: String? = null,
        number: String = "",
        note: String = "",
        id: String = newId(),
    ) = StockMove(
        id = id,
        orgId = org,
        itemId = item,
        placeId = place,
        kind = kind,
        quantityMilli = milli,
        day = day,
        sourceId = source,
        sourceNumber = number,
        note = note.trim().take(300),
        actorId = repository.actor,
        createdAt = repository.now(),
        updatedAt = repository.now(),
        dirty = true,
    )

    suspend fun move(
        item: Service,
        place: String?,
        kind: MoveKind,
        milli: Long,
        note: String = "",
        day: LocalDate = repository.today(),
    ) {
        repository.write {
            needPack(item.orgId, "inventory")
            // The sign of milli gives the direction, so negative amounts pass and only zero is
            // refused.
            if (milli == 0L) throw RuleException(t("Enter a quantity above zero."))
            db.moves().upsert(
                listOf(moveOf(item.orgId, item.id, placeOf(item.orgId, place), kind, milli, day, note = note)),
            )
            // The sign is printed separately with a true minus sign, so the quantity is formatted
            // from its absolute value, as in -2500 becoming "−" plus the text for 2500.
            repository.log(
                item.orgId,
                "STOCK",
                item.id,
                "${item.name}: ${if (milli > 0) "+" else "\u2212"}${Money.quantity(abs(milli))}, ${kind.label.lowercase()}",
            )
        }
    }

}
