package com.lanvera.app.ui

import com.lanvera.app.Graph

/** Makes the ready business the active one in the prefs, if it is not already. */
fun setActiveBusiness(graph: Graph, s: Start.Ready) {
    val id = s.business?.id ?: return
    // Writes only on change, so a repeated Ready causes no prefs write.
    if (graph.prefs.cloud.value.active != id) graph.prefs.setActive(id)
}
