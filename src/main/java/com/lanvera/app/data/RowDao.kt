/*
 * Shared sync contract: each table DAO supplies upsert, dirty-row and id lookups, hard delete and
 * an org-wide wipe.
 */
package com.lanvera.app.data

import androidx.room.Upsert

/**
 * Contract every per-table DAO implements.
 */
interface RowDao<T : SyncRow> {
    @Upsert
    suspend fun upsert(rows: List<T>)

    suspend fun dirty(org: String): List<T>

    suspend fun byIds(ids: List<String>): List<T>

    suspend fun hardDelete(ids: List<String>)

    suspend fun deleteAll(org: String)
}
