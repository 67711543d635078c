package com.lanvera.app.sync

import com.lanvera.app.data.SyncRow

/**
 * Zapiše poslane vrstice, ki se vmes lokalno niso spremenile.
 * Vrstica iz [answers] ima prednost; če je ni, se uporabi očiščena poslana vrstica.
 */
internal suspend fun <T : SyncRow> SyncEngine.markSent(
    table: Table<T>,
    batch: List<T>,
    answers: Map<String, T>,
) {
    val current = table.dao.byIds(batch.map { it.id }).associateBy { it.id }
    table.dao.upsert(
        batch
            .filter { current[it.id]?.updatedAt == it.updatedAt }
            .map { sent -> answers[sent.id] ?: clean(table, sent) },
    )
}
