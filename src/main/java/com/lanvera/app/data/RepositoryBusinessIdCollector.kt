/*
 * Maps each Business to its id for a downstream String collector.
 */
package com.lanvera.app.data

class RepositoryBusinessIdCollector<T>(private val downstream: kotlinx.coroutines.flow.FlowCollector<String>) : kotlinx.coroutines.flow.FlowCollector<Business?> {
    override suspend fun emit(value: Business?) {
        // A null Business is passed on as an empty string.
        val id = value?.id ?: ""
        downstream.emit(id)
    }
}
