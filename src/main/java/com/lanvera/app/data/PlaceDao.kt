/*
 * Room queries over the places table for one org: a live, sorted list that leaves out soft-deleted
 * rows, plus the RowDao operations for dirty rows, lookup by id and hard deletes.
 */
package com.lanvera.app.data

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PlaceDao : RowDao<Place> {
    // The org default site (id == orgId) sorts first, then by name.
    @Query("SELECT * FROM places WHERE deleted = 0 AND orgId = :org ORDER BY id <> orgId, name COLLATE NOCASE")
    fun watchAll(org: String): Flow<List<Place>>

    /**
     * Physically removes every place of the org, including soft-deleted and still-dirty rows.
     */
    @Query("DELETE FROM places WHERE orgId = :org")
    override suspend fun deleteAll(org: String)

    @Query("SELECT * FROM places WHERE dirty = 1 AND orgId = :org")
    override suspend fun dirty(org: String): List<Place>

    /**
     * Filters on neither org nor deleted, so soft-deleted rows and other orgs' places can come
     * back.
     */
    @Query("SELECT * FROM places WHERE id IN (:ids)")
    override suspend fun byIds(ids: List<String>): List<Place>

    @Query("DELETE FROM places WHERE id IN (:ids)")
    override suspend fun hardDelete(ids: List<String>)
}
