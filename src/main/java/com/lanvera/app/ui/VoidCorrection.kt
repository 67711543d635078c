package com.lanvera.app.ui

import com.lanvera.app.Graph

/** Voids the adjustment with the given reason. */
internal suspend fun voidCorrection(graph: Graph, id: String, why: String) {
    // The reason is passed on unchanged; nothing here rejects empty text.
    graph.repo.voidAdjustment(id, why)
}
