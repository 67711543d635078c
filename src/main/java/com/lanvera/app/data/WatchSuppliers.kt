package com.lanvera.app.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Forwards every supplier list from watchAll(orgId). Returns only when that flow completes.
 */
internal suspend fun FlowCollector<List<Supplier>>.watchSuppliers(work: Work, orgId: String) {
    emitAll(work.db.suppliers().watchAll(orgId))
}
