/*
 * Forwards the times store's stream of all time entries for one organization into the collector.
 */
package com.lanvera.app.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun Work.watchTimeEntries(
    collector: FlowCollector<List<TimeEntry>>,
    orgId: String,
) {
    collector.emitAll(db.times().watchAll(orgId))
}
