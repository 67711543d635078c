package com.lanvera.app.sync

import com.lanvera.app.data.Activity
import com.lanvera.app.data.SyncRow

/**
 * Zapiše prejete vrstice; preskoči tiste, ki bi prepisale novejše neposlane lokalne spremembe.
 * Če je [known], sporoči nove aktivnosti, ki lokalno še niso obstajale.
 */
internal suspend fun <T : SyncRow> SyncEngine.mergePulled(
    table: Table<T>,
    rows: List<T>,
    known: Boolean,
) {
    val local = table.dao.byIds(rows.map { it.id }).associateBy { it.id }
    table.dao.upsert(
        rows.filter { r ->
            val it = local[r.id]
            // A dirty local row wins ties: pulled 100 against local 100 is skipped; pulled 101
            // overwrites it.
            !(it != null && it.dirty && r.updatedAt <= it.updatedAt)
        },
    )
    if (known) {
        // `local` was read before the upsert, so only newly arrived activities count.
        tell(rows.filterIsInstance<Activity>().filter { !local.containsKey(it.id) })
    }
}
