package com.lanvera.app.ui

import androidx.compose.runtime.MutableState
import com.lanvera.app.Graph

/** Join with the code typed, under one steady spinner. */
suspend fun joinWithCodeSteady(graph: Graph, code: MutableState<String>) {
    steady(graph) {
        // The code goes untrimmed; the display name is read when the block runs.
        graph.sync.joinWithCode(code.value, graph.prefs.cloud.value.displayName)
    }
}
