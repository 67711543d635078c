/*
 * Suspends while the database's notices store marks this notice read by its id.
 */
package com.lanvera.app.ui

import com.lanvera.app.Graph
import com.lanvera.app.data.Notice

internal suspend fun markNoticeRead(graph: Graph, one: Notice) {
    graph.db.notices().read(one.id)
}
