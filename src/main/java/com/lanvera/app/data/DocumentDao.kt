/*
 * Room queries for the documents table. Reads and deletes by organisation are filtered on orgId,
 * while the id-list calls match rows from any organisation. The watchAll flow emits a new list
 * whenever the table changes.
 */
package com.lanvera.app.data

import androidx.room.Dao
import androidx.room.Query
import com.lanvera.app.domain.DocType
import kotlinx.coroutines.flow.Flow

@Dao
interface DocumentDao : RowDao<Document> {
    /**
     * Soft-deleted rows are hidden. Documents with the same issueDate are ordered newest createdAt
     * first.
     */
    @Query("SELECT * FROM documents WHERE deleted = 0 AND orgId = :org ORDER BY issueDate DESC, createdAt DESC")
    fun watchAll(org: String): Flow<List<Document>>

    // Includes deleted rows, so numbers already used are still seen.
    @Query("SELECT number FROM documents WHERE orgId = :org AND type = :type AND number IS NOT NULL")
    suspend fun numbers(org: String, type: DocType): List<String>

    @Query("DELETE FROM documents WHERE orgId = :org") override suspend fun deleteAll(org: String)
    @Query("SELECT * FROM documents WHERE dirty = 1 AND orgId = :org") override suspend fun dirty(org: String): List<Document>
    /**
     * There is no orgId or deleted filter here, so soft-deleted rows and other organisations' rows
     * are returned too.
     */
    @Query("SELECT * FROM documents WHERE id IN (:ids)") override suspend fun byIds(ids: List<String>): List<Document>
    @Query("DELETE FROM documents WHERE id IN (:ids)") override suspend fun hardDelete(ids: List<String>)
}
