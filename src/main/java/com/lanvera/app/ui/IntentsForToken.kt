/*
 * Fetches one id's online payments from the API using a caller-supplied token.
 */
package com.lanvera.app.ui

import com.lanvera.app.Graph
import com.lanvera.app.sync.OnlinePayment

internal suspend fun intentsForToken(
    graph: Graph,
    id: String,
    token: String,
): List<OnlinePayment> = graph.api.intents(token, id)
