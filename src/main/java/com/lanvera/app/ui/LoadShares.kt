package com.lanvera.app.ui

import com.lanvera.app.Graph
import com.lanvera.app.sync.Share

// The links made for one document or payment, fetched with the sync token.
internal suspend fun loadShares(
    graph: Graph,
    column: String,
    id: String,
): List<Share> = graph.sync.withToken { sharesForToken(graph, column, id, it) }
