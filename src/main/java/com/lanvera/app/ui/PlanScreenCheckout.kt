/*
 * Returns a suspend lambda that hands planScreenUrl's builder to graph.sync.withToken, then stores
 * the resulting string in paying; if withToken throws, paying keeps its old value.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.MutableState
import com.lanvera.app.Graph
import com.lanvera.app.data.PlanPrice
import com.lanvera.app.data.PlanRow

internal fun planScreenCheckout(
    graph: Graph,
    p: PlanRow,
    price: PlanPrice,
    paying: MutableState<String?>
): suspend () -> Unit = {
    val url = graph.sync.withToken(planScreenUrl(graph, p, price))
    paying.value = url
}
