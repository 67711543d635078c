package com.lanvera.app.ui

import androidx.compose.runtime.MutableState
import com.lanvera.app.Graph
import com.lanvera.app.data.Business
import com.lanvera.app.domain.Role
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

suspend fun createInvite(graph: Graph, business: Business, role: MutableState<Role>, token: String): JsonElement {
    return graph.api.rpc(
        token,
        "create_invite",
        buildJsonObject {
            put("p_org", business.id)
            // Sends the enum constant name rather than its label, the form Role.of reads
            // back.
            put("p_role", role.value.name)
        },
    )
}
