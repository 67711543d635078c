/*
 * Room queries for the expenses table, organised the same way as the document queries. Live reads
 * skip soft-deleted rows.
 */
package com.lanvera.app.data

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ExpenseDao : RowDao<Expense> {
    @Query("SELECT * FROM expenses WHERE deleted = 0 AND orgId = :org ORDER BY spentOn DESC, createdAt DESC")
    fun watchAll(org: String): Flow<List<Expense>>

    /**
     * Unlike the other queries, this covers every organisation and returns only the ids of
     * non-deleted expenses.
     */
    @Query("SELECT id FROM expenses WHERE deleted = 0")
    suspend fun ids(): List<String>

    /**
     * This removes soft-deleted rows as well.
     */
    @Query("DELETE FROM expenses WHERE orgId = :org") override suspend fun deleteAll(org: String)
    @Query("SELECT * FROM expenses WHERE dirty = 1 AND orgId = :org") override suspend fun dirty(org: String): List<Expense>
    @Query("SELECT * FROM expenses WHERE id IN (:ids)") override suspend fun byIds(ids: List<String>): List<Expense>
    @Query("DELETE FROM expenses WHERE id IN (:ids)") override suspend fun hardDelete(ids: List<String>)
}
