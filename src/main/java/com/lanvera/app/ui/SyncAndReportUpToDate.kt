package com.lanvera.app.ui

import com.lanvera.app.Graph
import com.lanvera.app.domain.t

/**
 * Synchronise now and, when no problem is recorded afterwards, say everything is up to date.
 */
suspend fun syncAndReportUpToDate(graph: Graph, actions: Actions) {
    steady(graph) { graph.sync.sync() }
    // Checked after sync returns; problem text of only whitespace counts as none.
    if (graph.prefs.cloud.value.problem.isBlank()) {
        actions.say(t("Everything is up to date."))
    }
}
