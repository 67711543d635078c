/*
 * Presents a Business flow as a Start flow; each collect collects the source anew, emitting every
 * value as Start.Ready.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Business
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ReadyFlow(private val source: Flow<Business>) : Flow<Start> {
    override suspend fun collect(collector: FlowCollector<Start>) =
        source.collect(ReadyMapCollector(collector))
}
