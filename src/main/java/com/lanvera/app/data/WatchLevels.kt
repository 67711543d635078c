/*
 * Forwards the moves store's stream of stock levels for one organization into the collector.
 */
package com.lanvera.app.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun Work.watchLevels(collector: FlowCollector<List<Level>>, orgId: String) {
    collector.emitAll(db.moves().watchLevels(orgId))
}
