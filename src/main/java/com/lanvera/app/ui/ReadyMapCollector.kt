/*
 * Adapts a Start collector to take Business values, forwarding each one wrapped as Start.Ready.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Business
import kotlinx.coroutines.flow.FlowCollector

internal class ReadyMapCollector(private val downstream: FlowCollector<Start>) : FlowCollector<Business> {
    /**
     * Suspends until the downstream emit returns, so a slow collector holds back the source.
     */
    override suspend fun emit(value: Business) = downstream.emit(Start.Ready(value))
}
