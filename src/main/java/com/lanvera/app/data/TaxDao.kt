/*
 * Room queries for one organisation's taxes, with the dirty, id and delete operations of the row
 * contract. Soft-deleted rows are left out of both list queries.
 */
package com.lanvera.app.data

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface TaxDao : RowDao<Tax> {
    /**
     * Sorted by sortOrder, with name breaking ties between equal sortOrder values.
     */
    @Query("SELECT * FROM taxes WHERE deleted = 0 AND orgId = :org ORDER BY sortOrder, name")
    fun watchAll(org: String): Flow<List<Tax>>

    /**
     * The same filter and order as watchAll, read once. A snapshot therefore lists taxes in the
     * order the live list shows.
     */
    @Query("SELECT * FROM taxes WHERE deleted = 0 AND orgId = :org ORDER BY sortOrder, name")
    suspend fun all(org: String): List<Tax>

    @Query("SELECT * FROM taxes WHERE dirty = 1 AND orgId = :org")
    override suspend fun dirty(org: String): List<Tax>

    @Query("SELECT * FROM taxes WHERE id IN (:ids)")
    override suspend fun byIds(ids: List<String>): List<Tax>

    @Query("DELETE FROM taxes WHERE id IN (:ids)")
    override suspend fun hardDelete(ids: List<String>)

    @Query("DELETE FROM taxes WHERE orgId = :org") override suspend fun deleteAll(org: String)
}
