/*
 * Relays the watchRecent flow for an id into a collector the caller supplies.
 */
package com.lanvera.app.data

import kotlinx.coroutines.flow.emitAll

class RepositoryActivityWatch(private val repository: Repository) {
    suspend operator fun invoke(collector: kotlinx.coroutines.flow.FlowCollector<List<Activity>>, id: String) {
        // emitAll suspends until that flow ends, so invoke returns only then.
        repository.db.activity().watchRecent(id).also { flow ->
            collector.emitAll(flow)
        }
    }
}
