/*
 * Room queries for payments: a live newest-first list of an org's undeleted payments, every number
 * the org has used, a document's paid total, and the RowDao overrides.
 */
package com.lanvera.app.data

import androidx.room.Dao
import androidx.room.Query

import kotlinx.coroutines.flow.Flow

@Dao
interface PaymentDao : RowDao<Payment> {
    @Query("SELECT * FROM payments WHERE deleted = 0 AND orgId = :org ORDER BY paidOn DESC, createdAt DESC")
    fun watchAll(org: String): Flow<List<Payment>>

    /** Every number used by the org's payments. */
    @Query("SELECT number FROM payments WHERE orgId = :org")
    suspend fun numbers(org: String): List<String>

    /**
     * COALESCE turns the null SUM over no matching rows into 0; voided and deleted payments are
     * left out.
     */
    @Query("SELECT COALESCE(SUM(amount), 0) FROM payments WHERE documentId = :documentId AND voided = 0 AND deleted = 0")
    suspend fun paid(documentId: String): Long

    @Query("DELETE FROM payments WHERE orgId = :org")
    override suspend fun deleteAll(org: String)

    @Query("SELECT * FROM payments WHERE dirty = 1 AND orgId = :org")
    override suspend fun dirty(org: String): List<Payment>

    /**
     * Looks up by id alone, regardless of the org or the deleted flag.
     */
    @Query("SELECT * FROM payments WHERE id IN (:ids)")
    override suspend fun byIds(ids: List<String>): List<Payment>

    @Query("DELETE FROM payments WHERE id IN (:ids)")
    override suspend fun hardDelete(ids: List<String>)
}
