/*
 * Room queries on the clients table, mostly scoped by orgId; the overrides fulfil RowDao for dirty
 * rows, id lookups and deletes.
 */
package com.lanvera.app.data

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao interface ClientDao : RowDao<Client> {
    /**
     * Soft-deleted rows are excluded, names sort case-insensitively, and the Flow re-emits
     * whenever the table changes.
     */
    @Query("SELECT * FROM clients WHERE deleted = 0 AND orgId = :org ORDER BY name COLLATE NOCASE") fun watchAll(org: String): Flow<List<Client>>
    @Query("SELECT * FROM clients WHERE dirty = 1 AND orgId = :org") override suspend fun dirty(org: String): List<Client>
    @Query("SELECT * FROM clients WHERE id IN (:ids)") override suspend fun byIds(ids: List<String>): List<Client>
    @Query("DELETE FROM clients WHERE orgId = :org") override suspend fun deleteAll(org: String)
    @Query("DELETE FROM clients WHERE id IN (:ids)") override suspend fun hardDelete(ids: List<String>)
}
