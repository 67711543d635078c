/*
 * Returns a suspend lambda that runs the payment_account ask with p_org set to the business id,
 * and gives back the JSON as it comes.
 */
package com.lanvera.app.ui

import com.lanvera.app.Graph
import com.lanvera.app.data.Business
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.put

internal fun onlineScreenFoundAccount(graph: Graph, business: Business): suspend () -> JsonElement = {
    ask(graph, "payment_account") { put("p_org", business.id) }
}
