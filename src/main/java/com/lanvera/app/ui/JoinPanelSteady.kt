package com.lanvera.app.ui

import androidx.compose.runtime.MutableState
import com.lanvera.app.Graph

/** Joins the team with the typed invite code, under the person's trimmed name.
 *  The code is sent exactly as typed. */
suspend fun joinPanelSteady(
    graph: Graph,
    code: MutableState<String>,
    person: MutableState<String>,
) {
    // A name of only spaces is sent as an empty string; nothing here checks it.
    steady(graph) {
        graph.sync.joinWithCode(code.value, person.value.trim())
    }
}
