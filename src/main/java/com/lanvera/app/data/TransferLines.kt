/*
 * Moves stock of several items between two places of one organization in one write, checking the
 * places and every quantity against the source level, storing paired transfer moves under a shared
 * reference and logging a summary.
 */
package com.lanvera.app.data

import com.lanvera.app.domain.Money
import com.lanvera.app.domain.MoveKind
import com.lanvera.app.domain.t

internal suspend fun Work.transferLines(
    lines: Map<Service, Long>,
    from: String,
    to: String,
    note: String,
) {
    // One write: every move of the transfer is stored together, or none is.
    r.write {
        // The organization comes from the first item, so an empty map fails here before any check
        // or write.
        val org = lines.keys.firstOrNull()?.orgId
            ?: throw RuleException(t("Add at least one item first."))
        needPack(org, "inventory")
        if (from == to) throw RuleException(t("Choose two different places."))
        val sourcePlace = placeOf(org, from)
        val targetPlace = placeOf(org, to)
        // One reference ties both moves of every line to this transfer.
        val reference = newId()
        lines.forEach { (item, quantity) ->
            val here = db.moves().level(item.id, sourcePlace)
            if (quantity <= 0L) throw RuleException(t("Enter a quantity above zero."))
            // All lines are checked before any move is built, so a level of 5 against a quantity
            // of 8 rejects the whole transfer; a negative level shows as 0.
            if (quantity > here) {
                throw RuleException(t("There are only {0} of {1} there.", Money.quantity(here.coerceAtLeast(0)), item.name))
            }
        }
        // Each line becomes a withdrawal at the source and a matching deposit at the target.
        val moves = lines.flatMap { (item, quantity) ->
            listOf(
                moveOf(org, item.id, sourcePlace, MoveKind.TRANSFER, -quantity, r.today(), reference, note = note),
                moveOf(org, item.id, targetPlace, MoveKind.TRANSFER, quantity, r.today(), reference, note = note),
            )
        }
        db.moves().upsert(moves)
        val places = db.places().byIds(listOf(sourcePlace, targetPlace)).associate { it.id to it.name }
        val message = t("Moved {0} from {1} to {2}", lines.keys.joinToString { it.name }.take(120), places[sourcePlace], places[targetPlace])
        r.log(org, "STOCK", null, message)
    }
}
