package com.lanvera.app.ui

import androidx.compose.runtime.MutableIntState
import com.lanvera.app.Graph
import com.lanvera.app.data.Business
import kotlinx.serialization.json.put

// Unhook the business from its payment account, then bump the again counter.
internal fun onlineScreenRemoveAccount(graph: Graph, business: Business, again: MutableIntState): suspend () -> Unit = {
    ask(graph, "remove_payment_account") { put("p_org", business.id) }
    again.intValue = again.intValue + 1
}
