/*
 * Renders one row of a lazy list of places. It casts the entry at the index to a Place and keeps
 * only the levels at that place with positive stock. The row shows the place name, then the
 * address or a count of those levels, then the value of that stock in the business currency.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.lanvera.app.data.Business
import com.lanvera.app.data.Level
import com.lanvera.app.data.Place
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.t

class PlacesScreenItem(
    private val items: List<Any?>,
    private val business: Business,
    private val manage: Boolean,
    private val levels: State<List<Level>>,
    private val cost: Map<String, Long>,
    private val editing: MutableState<Place?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws ClassCastException if the entry at this index is not a Place.
        val p: Place = items[index] as Place
        val here: List<Level> = levels.value.filter({ l -> l.placeId == p.id && l.quantityMilli > 0 })
        val name: String = p.name
        val address: String = p.address
        val sequence: String = if (address.isBlank()) {
            // A blank address falls back to a level count: exactly one gives the singular text,
            // and 0 or 3 fill {0}.
            if (here.size == 1) t("1 item") else t("{0} items", here.size)
        } else {
            address
        }
        // Stock value held at this place, quantities are in thousandths
        val total: Long = here.sumOf { l -> Money.mulDiv(l.quantityMilli, cost[l.itemId] ?: 0L, 1000L) }
        // Each level adds quantityMilli × cost / 1000, and an item missing from cost adds 0; for
        // example, 2500 thousandths at cost 400 adds 1000.
        val money: String = Money.format(total, business.currency)
        // Keyed on manage and p, so the edit action is rebuilt only when either one changes.
        return RecordRow(name, sequence, money, { ArchivedSlip(p) }, { }, remember(manage, p) { PlacesScreenEditAction(manage, p, editing) })
    }
}
