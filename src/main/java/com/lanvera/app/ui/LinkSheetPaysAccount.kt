package com.lanvera.app.ui

import com.lanvera.app.Graph
import com.lanvera.app.data.Business
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.put

// Whether the server answers with a payment account for the business; only asked when owed.
internal fun linkSheetPaysAccount(owed: Boolean, graph: Graph, business: Business): suspend () -> Boolean = {
    owed && ask(graph, "payment_account") { put("p_org", business.id) } is JsonObject
}
