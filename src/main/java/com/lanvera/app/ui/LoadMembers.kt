/*
 * Fetches a business's member list from the API, using a token the caller supplies.
 */
package com.lanvera.app.ui

import com.lanvera.app.Graph
import com.lanvera.app.data.Business
import com.lanvera.app.sync.Member

suspend fun loadMembers(graph: Graph, business: Business, token: String): List<Member> {
    return graph.api.members(token, business.id)
}
