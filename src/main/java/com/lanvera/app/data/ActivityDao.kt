/*
 * Room queries on the activity table: a live feed of one org's newest 300 rows, plus the overrides
 * of RowDao's per-org wipe, dirty-row lookup, fetch by ids and hard delete.
 */
package com.lanvera.app.data

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ActivityDao : RowDao<Activity> {
    /**
     * Newest updatedAt first, capped at 300, and soft-deleted rows are included because deleted is
     * not filtered.
     */
    @Query("SELECT * FROM activity WHERE orgId = :org ORDER BY updatedAt DESC LIMIT 300")
    fun watchRecent(org: String): Flow<List<Activity>>

    @Query("DELETE FROM activity WHERE orgId = :org")
    override suspend fun deleteAll(org: String)

    /**
     * Room stores Boolean as an integer, so dirty = 1 matches rows flagged true.
     */
    @Query("SELECT * FROM activity WHERE dirty = 1 AND orgId = :org")
    override suspend fun dirty(org: String): List<Activity>

    @Query("SELECT * FROM activity WHERE id IN (:ids)")
    override suspend fun byIds(ids: List<String>): List<Activity>

    @Query("DELETE FROM activity WHERE id IN (:ids)")
    override suspend fun hardDelete(ids: List<String>)
}
