/*
 * On a notice tap, marking it read is launched on the graph scope so navigation never waits for
 * it, and navigation is skipped when the route is empty.
 */
package com.lanvera.app.ui

import com.lanvera.app.Graph
import com.lanvera.app.data.Notice

import kotlinx.coroutines.launch

private fun onNoticeClick(graph: Graph, n: Notice) {
    graph.scope.launch { markNoticeReadFromList(graph, n) }
    if (n.route.isNotEmpty()) graph.go(n.orgId, n.route)
}
