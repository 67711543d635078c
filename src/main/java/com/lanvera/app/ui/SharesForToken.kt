/*
 * Lists shares for one column and id via the API, using a supplied token.
 */
package com.lanvera.app.ui

import com.lanvera.app.Graph
import com.lanvera.app.sync.Share

internal suspend fun sharesForToken(
    graph: Graph,
    column: String,
    id: String,
    token: String,
): List<Share> = graph.api.shares(token, column, id)
