package com.lanvera.app.ui

import androidx.compose.runtime.MutableIntState
import com.lanvera.app.Graph

// Start the trial, then bump the again counter.
internal fun planScreenTrial(graph: Graph, again: MutableIntState): suspend () -> Unit = {
    ask(graph, "start_trial")
    again.intValue = again.intValue + 1
}
