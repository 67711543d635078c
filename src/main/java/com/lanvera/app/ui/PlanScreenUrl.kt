/*
 * Returns a suspend function that forwards its string argument, the plan id, the price period and
 * the currency to graph.api.buyPlan.
 */
package com.lanvera.app.ui

import com.lanvera.app.Graph
import com.lanvera.app.data.PlanPrice
import com.lanvera.app.data.PlanRow

internal fun planScreenUrl(graph: Graph, p: PlanRow, price: PlanPrice): suspend (String) -> String = {
    graph.api.buyPlan(it, p.id, price.period, price.currency)
}
