/*
 * Marks the tapped notice read by id; onNoticeClick launches this without waiting.
 */
package com.lanvera.app.ui

import com.lanvera.app.Graph
import com.lanvera.app.data.Notice

internal suspend fun markNoticeReadFromList(graph: Graph, n: Notice) {
    graph.db.notices().read(n.id)
}
