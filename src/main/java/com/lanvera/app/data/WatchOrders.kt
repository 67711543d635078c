/*
 * Forwards the stream of all of one organization's orders into the collector.
 */
package com.lanvera.app.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun Work.watchOrders(collector: FlowCollector<List<Order>>, orgId: String) {
    collector.emitAll(db.orders().watchAll(orgId))
}
