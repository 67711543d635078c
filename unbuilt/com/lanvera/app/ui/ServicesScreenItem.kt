/*
 * Renders one lazy-list row for the Service at the given index: its name, its code and
 * description, its price in the business currency, a tax badge from the taxes that apply given
 * have, and a removal action that acts only when write is true.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.lanvera.app.data.Business
import com.lanvera.app.data.Service
import com.lanvera.app.domain.Money
import java.text.DecimalFormat

class ServicesScreenItem(
    private val items: List<Service>,
    private val business: Business,
    private val write: Boolean,
    private val nav: Nav,
    private val have: Map<String, Service>,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this throws.
        val s = items[index]
        // animateItem is only reachable with LazyItemScope as the receiver, so the passed scope is
        // entered here.
        Box(with(scope) { Modifier.animateItem() }, contentAlignment = Alignment.TopStart) {
            RecordRow(
                s.name,
                listOf(s.code, s.description).filter { it.isNotBlank() }.joinToString(" · "),
                Money.format(s.price, business.currency),
                {
                    val all = Taxes.effectiveApplies(s, have)
                    // Rates drop trailing zeros, so rates of 8.0 and 7.5 read "VAT 8%+City 7.5%",
                    // and an empty list shows "Tax: —".
                    Badge(
                        if (all.isEmpty()) "Tax: —" else "Tax: " + all.joinToString("+") { t ->
                            "${t.name} ${DecimalFormat("0.######").format(t.rate)}%"
                        },
                        Tone.Accent,
                    )
                },
                {
                    if (s.description.isNotBlank()) Text(s.description)
                },
                remember(write, nav, s) { { if (write) nav.removeService(s) } },
            )
        }
    }
}
