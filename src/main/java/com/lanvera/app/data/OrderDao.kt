/*
 * Room queries for one org's orders: a live newest-first list of undeleted rows, the numbers in
 * use per kind, live orders made from a source, and the RowDao overrides for sync and clearing.
 */
package com.lanvera.app.data

import androidx.room.Dao
import androidx.room.Query

import com.lanvera.app.domain.OrderKind

import kotlinx.coroutines.flow.Flow

@Dao
interface OrderDao : RowDao<Order> {
    /**
     * Orders made on the same day fall back to createdAt, newest first.
     */
    @Query("SELECT * FROM orders WHERE deleted = 0 AND orgId = :org ORDER BY madeOn DESC, createdAt DESC")
    fun watchAll(org: String): Flow<List<Order>>

    /** Every number used by the org's orders of one kind. */
    @Query("SELECT number FROM orders WHERE orgId = :org AND kind = :kind AND number IS NOT NULL")
    suspend fun numbers(org: String, kind: OrderKind): List<String>

    /** The live orders made from one source. */
    @Query("SELECT * FROM orders WHERE sourceId = :source AND deleted = 0 AND status IN ('OPEN', 'DONE')")
    suspend fun from(source: String): List<Order>

    /**
     * Hard-deletes every row of the org, soft-deleted ones included.
     */
    @Query("DELETE FROM orders WHERE orgId = :org")
    override suspend fun deleteAll(org: String)

    @Query("SELECT * FROM orders WHERE dirty = 1 AND orgId = :org")
    override suspend fun dirty(org: String): List<Order>

    /**
     * Unlike the other queries, lookups by id check neither the org nor the deleted flag.
     */
    @Query("SELECT * FROM orders WHERE id IN (:ids)")
    override suspend fun byIds(ids: List<String>): List<Order>

    @Query("DELETE FROM orders WHERE id IN (:ids)")
    override suspend fun hardDelete(ids: List<String>)
}
