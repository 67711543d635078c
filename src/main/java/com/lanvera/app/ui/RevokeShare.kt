package com.lanvera.app.ui

import androidx.compose.runtime.MutableIntState
import com.lanvera.app.Graph
import com.lanvera.app.sync.Share
import kotlinx.serialization.json.put

// Revokes a link, then bumps the counter so the list reloads.
internal suspend fun revokeShare(
    graph: Graph,
    share: Share,
    again: MutableIntState,
) {
    ask(graph, "revoke_share") { put("p_id", share.id) }
    // This runs only after the revoke call returns, so a thrown error skips the reload.
    again.intValue++
}
