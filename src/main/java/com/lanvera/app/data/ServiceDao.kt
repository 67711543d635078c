/*
 * Room queries over the services table: an org's live list, plus the sync lookups and deletes
 * required by RowDao.
 */
package com.lanvera.app.data

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ServiceDao : RowDao<Service> {
    /**
     * Hides soft-deleted rows and sorts by category, then name, ignoring case, so "apple" comes
     * before "Banana".
     */
    @Query("SELECT * FROM services WHERE deleted = 0 AND orgId = :org ORDER BY category COLLATE NOCASE, name COLLATE NOCASE")
    fun watchAll(org: String): Flow<List<Service>>

    /**
     * Soft-deleted rows are removed as well.
     */
    @Query("DELETE FROM services WHERE orgId = :org")
    override suspend fun deleteAll(org: String)

    @Query("SELECT * FROM services WHERE dirty = 1 AND orgId = :org")
    override suspend fun dirty(org: String): List<Service>

    @Query("SELECT * FROM services WHERE id IN (:ids)")
    override suspend fun byIds(ids: List<String>): List<Service>

    @Query("DELETE FROM services WHERE id IN (:ids)")
    override suspend fun hardDelete(ids: List<String>)
}
