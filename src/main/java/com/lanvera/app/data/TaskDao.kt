/*
 * Room queries for one organisation's tasks: a live list without soft-deleted rows, plus the
 * dirty, id and delete operations of the row contract.
 */
package com.lanvera.app.data

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * In watchAll, `dueOn IS NULL` evaluates to 0 or 1, which puts dated tasks first. createdAt then
 * orders tasks that share a due date, and it orders all undated tasks.
 */
@Dao
interface TaskDao : RowDao<Task> {
    // Undated tasks (dueOn IS NULL) sort last; dated tasks earliest-due first.
    @Query("SELECT * FROM tasks WHERE deleted = 0 AND orgId = :org ORDER BY dueOn IS NULL, dueOn, createdAt")
    fun watchAll(org: String): Flow<List<Task>>
    @Query("SELECT * FROM tasks WHERE dirty = 1 AND orgId = :org")
    override suspend fun dirty(org: String): List<Task>
    @Query("SELECT * FROM tasks WHERE id IN (:ids)")
    override suspend fun byIds(ids: List<String>): List<Task>
    @Query("DELETE FROM tasks WHERE id IN (:ids)")
    override suspend fun hardDelete(ids: List<String>)
    @Query("DELETE FROM tasks WHERE orgId = :org") override suspend fun deleteAll(org: String)
}
