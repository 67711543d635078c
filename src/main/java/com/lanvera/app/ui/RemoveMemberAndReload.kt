package com.lanvera.app.ui

import androidx.compose.runtime.MutableIntState
import com.lanvera.app.Graph
import com.lanvera.app.data.Business
import com.lanvera.app.sync.Member

suspend fun removeMemberAndReload(graph: Graph, business: Business, member: Member, reload: MutableIntState) {
    // The counter bump below runs only after removal returns; if it throws, nothing reloads.
    graph.sync.withToken { token -> removeMember(graph, business, member, token) }
    // Bumping the counter makes the member list load again.
    reload.intValue = reload.intValue + 1
}
