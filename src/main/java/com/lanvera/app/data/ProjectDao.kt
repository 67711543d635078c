/*
 * Room queries for the projects table, all filtered by org except the two id-list queries;
 * watchAll streams the live list of undeleted rows, and the RowDao overrides fetch dirty rows,
 * look rows up by id and remove rows.
 */
package com.lanvera.app.data

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ProjectDao : RowDao<Project> {
    /** Earliest deadline first, undated projects last, then by name. */
    @Query(
        "SELECT * FROM projects WHERE deleted = 0 AND orgId = :org " +
            "ORDER BY dueOn IS NULL, dueOn, name COLLATE NOCASE",
    )
    /**
     * In SQLite, dueOn IS NULL gives 0 for dated rows and 1 for undated ones, which puts undated
     * rows last.
     */
    fun watchAll(org: String): Flow<List<Project>>

    @Query("DELETE FROM projects WHERE orgId = :org")
    override suspend fun deleteAll(org: String)

    @Query("SELECT * FROM projects WHERE dirty = 1 AND orgId = :org")
    override suspend fun dirty(org: String): List<Project>

    @Query("SELECT * FROM projects WHERE id IN (:ids)")
    override suspend fun byIds(ids: List<String>): List<Project>

    /**
     * Removes rows outright, unlike the deleted flag that watchAll filters out.
     */
    @Query("DELETE FROM projects WHERE id IN (:ids)")
    override suspend fun hardDelete(ids: List<String>)
}
