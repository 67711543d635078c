/*
 * Calls the remove_member RPC with a caller-supplied token and returns its raw JSON result.
 */
package com.lanvera.app.ui

import com.lanvera.app.Graph
import com.lanvera.app.data.Business
import com.lanvera.app.sync.Member
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

suspend fun removeMember(graph: Graph, business: Business, member: Member, token: String): JsonElement {
    return graph.api.rpc(
        token,
        "remove_member",
        buildJsonObject {
            put("p_org", business.id)
            // The member is named by user id, not by email or display name.
            put("p_user", member.userId)
        },
    )
}
