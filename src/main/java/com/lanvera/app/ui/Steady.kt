package com.lanvera.app.ui

import com.lanvera.app.Graph
import kotlinx.coroutines.async

/** Runs [block] in the graph's scope, so leaving the screen does not cut it off, and awaits it. */
suspend fun <T> steady(graph: Graph, block: suspend () -> T): T = graph.scope.async { block() }.await()
