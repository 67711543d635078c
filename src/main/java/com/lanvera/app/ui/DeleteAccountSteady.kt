package com.lanvera.app.ui

import com.lanvera.app.Graph

/** Delete the account, under one steady spinner. */
suspend fun deleteAccountSteady(graph: Graph) {
    // Only the deletion call runs inside steady; nothing follows it here.
    steady(graph) { graph.sync.deleteAccount() }
}
