package com.lanvera.app.ui

import androidx.compose.runtime.State
import com.lanvera.app.Graph
import com.lanvera.app.data.Cloud
import com.lanvera.app.sync.OnlinePayment

// Online payments for a document whose status is MISMATCH. Only roles that can
// correct get them; for anyone else, or for payments, the list is empty and no
// request is made.
internal suspend fun loadMismatchedPayments(
    column: String,
    graph: Graph,
    cloud: State<Cloud>,
    id: String,
): List<OnlinePayment> {
    if (column != "document_id" || !cloud.value.role.canCorrect) return emptyList()
    // The server returns every intent for the document. Only those with status MISMATCH are kept
    // here.
    return graph.sync
        .withToken { intentsForToken(graph, id, it) }
        .filter { it.status == "MISMATCH" }
}
