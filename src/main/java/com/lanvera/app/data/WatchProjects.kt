package com.lanvera.app.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Forwards every project list from watchAll(orgId). Returns only when that flow completes.
 */
internal suspend fun FlowCollector<List<Project>>.watchProjects(work: Work, orgId: String) {
    emitAll(work.db.projects().watchAll(orgId))
}
