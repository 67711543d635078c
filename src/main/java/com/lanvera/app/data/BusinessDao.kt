/*
 * Queries the organizations table for Room and supplies RowDao's keyed operations, using each
 * organization's own id as the org key.
 */
package com.lanvera.app.data

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface BusinessDao : RowDao<Business> {
    @Query("SELECT * FROM organizations ORDER BY name COLLATE NOCASE")
    fun watchAll(): Flow<List<Business>>

    @Query("SELECT * FROM organizations ORDER BY name COLLATE NOCASE")
    suspend fun all(): List<Business>

    /**
     * Because the org is the row's own id, at most one row matches: the organization itself, and
     * only while its dirty flag is 1.
     */
    @Query("SELECT * FROM organizations WHERE dirty = 1 AND id = :org")
    override suspend fun dirty(org: String): List<Business>
    @Query("SELECT * FROM organizations WHERE id IN (:ids)")
    override suspend fun byIds(ids: List<String>): List<Business>
    @Query("DELETE FROM organizations WHERE id IN (:ids)")
    override suspend fun hardDelete(ids: List<String>)

    @Query("DELETE FROM organizations WHERE id = :org")
    override suspend fun deleteAll(org: String)
}
