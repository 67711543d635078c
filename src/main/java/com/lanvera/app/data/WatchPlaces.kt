package com.lanvera.app.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Forwards every place list from watchAll(orgId). Returns only when that flow completes.
 */
internal suspend fun FlowCollector<List<Place>>.watchPlaces(work: Work, orgId: String) {
    emitAll(work.db.places().watchAll(orgId))
}
