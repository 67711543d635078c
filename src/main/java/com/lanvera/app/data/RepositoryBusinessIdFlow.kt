/*
 * Presents a flow of Business values as a flow of their ids.
 */
package com.lanvera.app.data

class RepositoryBusinessIdFlow(private val upstream: kotlinx.coroutines.flow.Flow<Business?>) : kotlinx.coroutines.flow.Flow<String> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<String>) {
        // Each collect starts a new collection of the upstream flow.
        upstream.collect(RepositoryBusinessIdCollector<Business?>(collector))
    }
}
