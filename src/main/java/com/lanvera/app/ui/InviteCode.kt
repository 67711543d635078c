package com.lanvera.app.ui

import androidx.compose.runtime.MutableState
import com.lanvera.app.Graph
import com.lanvera.app.data.Business
import com.lanvera.app.domain.Role
import kotlinx.serialization.json.jsonPrimitive

/** Creates an invite code for the chosen role and stores it in [code]. */
suspend fun inviteCode(graph: Graph, business: Business, role: MutableState<Role>, code: MutableState<String>) {
    val result = graph.sync.withToken { token -> createInvite(graph, business, role, token) }
    // jsonPrimitive throws unless the result is a JSON primitive, so code changes only on success.
    code.value = result.jsonPrimitive.content
}
