/*
 * Room queries for one organisation's time entries: a live list without soft-deleted rows, plus
 * the dirty, id and delete operations of the row contract.
 */
package com.lanvera.app.data

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * In watchAll, createdAt DESC orders entries worked on the same day, so the most recently created
 * comes first.
 */
@Dao
interface TimeDao : RowDao<TimeEntry> {
    // Newest-worked first.
    @Query("SELECT * FROM time_entries WHERE deleted = 0 AND orgId = :org ORDER BY workedOn DESC, createdAt DESC")
    fun watchAll(org: String): Flow<List<TimeEntry>>
    /**
     * Tests only dirty and orgId, so soft-deleted entries with unsynced changes are returned too.
     */
    @Query("SELECT * FROM time_entries WHERE dirty = 1 AND orgId = :org")
    override suspend fun dirty(org: String): List<TimeEntry>
    @Query("SELECT * FROM time_entries WHERE id IN (:ids)")
    override suspend fun byIds(ids: List<String>): List<TimeEntry>
    @Query("DELETE FROM time_entries WHERE id IN (:ids)")
    override suspend fun hardDelete(ids: List<String>)
    @Query("DELETE FROM time_entries WHERE orgId = :org") override suspend fun deleteAll(org: String)
}
