package com.lanvera.app.ui

import com.lanvera.app.Graph

/** Sign out, passing on whether to sign out everywhere, under one steady spinner. */
suspend fun signOutSteady(graph: Graph, all: Boolean) {
    // The all flag reaches signOut unchanged, inside the same steady block.
    steady(graph) { graph.sync.signOut(all) }
}
