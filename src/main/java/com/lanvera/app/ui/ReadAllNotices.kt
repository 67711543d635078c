/*
 * Suspends while the database's notices store runs its readAll operation.
 */
package com.lanvera.app.ui

import com.lanvera.app.Graph

internal suspend fun readAllNotices(graph: Graph) {
    graph.db.notices().readAll()
}
