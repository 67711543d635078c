/*
 * Sends one price for a plan to `admin_price` through `ask`: the plan's id, currency, period and
 * amount.
 */
package com.lanvera.app.ui

import com.lanvera.app.Graph
import com.lanvera.app.data.PlanRow
import kotlinx.serialization.json.put

/** A price on a plan. */
suspend fun adminPriceAction(g: Graph, p: PlanRow, currency: String, period: String, amount: Long) {
    ask(g, "admin_price") {
        put("p_plan", p.id)
        put("p_currency", currency)
        put("p_period", period)
        // The `Long` amount goes out as a JSON number.
        put("p_amount", amount)
    }
}
