package com.lanvera.app.ui

import androidx.compose.runtime.MutableState
import com.lanvera.app.Graph
import com.lanvera.app.data.Business

/** Publish a business under the trimmed person name, under one steady spinner. */
suspend fun publishSteady(graph: Graph, local: Business, person: MutableState<String>) {
    steady(graph) {
        // Only the person name is trimmed; local is passed as given.
        graph.sync.publish(local, person.value.trim())
    }
}
