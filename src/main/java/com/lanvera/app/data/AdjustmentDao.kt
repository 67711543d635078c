/*
 * Declares the Room queries for the `adjustments` table, most of them scoped to one organisation
 * by `orgId`, and overrides the shared `RowDao` operations: finding dirty rows, fetching by id,
 * hard-deleting and clearing an organisation.
 */
package com.lanvera.app.data

import androidx.room.Dao
import androidx.room.Query

import com.lanvera.app.domain.AdjustKind

import kotlinx.coroutines.flow.Flow

@Dao
interface AdjustmentDao : RowDao<Adjustment> {
    /**
     * Skips soft-deleted rows and sorts newest `madeOn` first, with `createdAt` breaking ties.
     */
    @Query("SELECT * FROM adjustments WHERE deleted = 0 AND orgId = :org ORDER BY madeOn DESC, createdAt DESC")
    fun watchAll(org: String): Flow<List<Adjustment>>

    /**
     * Filters only by document, not by organisation.
     */
    @Query("SELECT * FROM adjustments WHERE documentId = :documentId AND voided = 0 AND deleted = 0")
    suspend fun of(documentId: String): List<Adjustment>

    /**
     * Returns numbers from voided and deleted rows as well.
     */
    @Query("SELECT number FROM adjustments WHERE orgId = :org AND kind = :kind")
    suspend fun numbers(org: String, kind: AdjustKind): List<String>

    @Query("DELETE FROM adjustments WHERE orgId = :org")
    override suspend fun deleteAll(org: String)

    @Query("SELECT * FROM adjustments WHERE dirty = 1 AND orgId = :org")
    override suspend fun dirty(org: String): List<Adjustment>

    /**
     * Does not filter on `deleted`, so soft-deleted rows are returned too.
     */
    @Query("SELECT * FROM adjustments WHERE id IN (:ids)")
    override suspend fun byIds(ids: List<String>): List<Adjustment>

    @Query("DELETE FROM adjustments WHERE id IN (:ids)")
    override suspend fun hardDelete(ids: List<String>)
}
