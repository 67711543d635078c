/*
 * Forwards the moves store's stream of recent stock moves for one organization into the collector.
 */
package com.lanvera.app.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun Work.watchRecentMoves(
    collector: FlowCollector<List<StockMove>>,
    orgId: String,
) {
    collector.emitAll(db.moves().watchRecent(orgId))
}
