/*
 * Returns a suspend lambda passing the activity and playName(plan id, length) to graph.shop.buy.
 */
package com.lanvera.app.ui

import com.lanvera.app.Graph
import com.lanvera.app.data.PlanRow
import com.lanvera.app.sync.playName

internal fun planScreenBuy(graph: Graph, activity: Any, p: PlanRow, length: String): suspend () -> Unit = {
    graph.shop.buy(activity, playName(p.id, length))
}
