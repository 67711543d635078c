/*
 * Forwards the stream of all of one organization's tasks into the collector.
 */
package com.lanvera.app.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun Work.watchTasks(collector: FlowCollector<List<Task>>, orgId: String) {
    collector.emitAll(db.tasks().watchAll(orgId))
}
