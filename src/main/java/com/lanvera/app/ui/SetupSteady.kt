package com.lanvera.app.ui

import androidx.compose.runtime.MutableState
import com.lanvera.app.Graph
import com.lanvera.app.data.Business

/** Sets the business up. A non-blank typed name is stored, trimmed, in the cloud
 *  settings first. */
suspend fun setupSteady(graph: Graph, person: MutableState<String>, business: Business) {
    if (person.value.isNotBlank()) {
        graph.prefs.updateCloud { it.copy(displayName = person.value.trim()) }
    }
    // This runs after the name update, so the name stays stored even if this save fails.
    steady(graph) { graph.repo.saveBusiness(business) }
}
