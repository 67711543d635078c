package com.lanvera.app.ui

import com.lanvera.app.Graph

/** Makes the ready business the active one in the prefs, if it is not already. */
fun setActiveBusiness(graph: Graph, s: Start.Ready) {
    // Writes only on change, so a repeated Ready causes no prefs write.
    if (graph.prefs.cloud.value.active != s.business.id) graph.prefs.setActive(s.business.id)
}
