/*
 * Performs one role change as a suspend call: the set_member_role RPC runs inside
 * graph.sync.withToken, which hands it the token, and the reload counter is incremented after that
 * block.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.MutableIntState
import com.lanvera.app.Graph
import com.lanvera.app.data.Business
import com.lanvera.app.domain.Role
import com.lanvera.app.sync.Member
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// Sets a member's role through the server RPC, then bumps the reload counter.
internal class TeamRoleUpdate(
    private val graph: Graph,
    private val business: Business,
    private val member: Member,
    private val role: Role,
    private val reloadDelegate: MutableIntState,
) {
    suspend operator fun invoke() {
        graph.sync.withToken { token ->
            graph.api.rpc(token, "set_member_role", buildJsonObject {
                put("p_org", business.id)
                put("p_user", member.userId)
                // Sent as the enum constant name, so Role.ADMIN travels as the string ADMIN.
                put("p_role", role.name)
            })
        }
        reloadDelegate.value++
    }
}
