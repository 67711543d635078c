package com.lanvera.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.lanvera.app.Graph
import com.lanvera.app.data.Business

// Ask the server once more, and remember the answer.
internal fun planScreenRefresh(
    graph: Graph,
    business: Business,
    finished: MutableState<Boolean>,
    again: MutableIntState
): suspend () -> Unit = {
    graph.sync.refreshPlan(business.id)
    val info = graph.prefs.planOf(business.id)
    finished.value = info != null && info.paid()
    again.intValue = again.intValue + 1
}
