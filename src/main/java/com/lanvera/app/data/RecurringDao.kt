/*
 * Room queries over the recurring table: an org's live list ordered by next date, plus the sync
 * lookups and deletes required by RowDao.
 */
package com.lanvera.app.data

import androidx.room.Dao
import androidx.room.Query
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow

@Dao
interface RecurringDao : RowDao<Recurring> {
    @Query("SELECT * FROM recurring WHERE deleted = 0 AND orgId = :org ORDER BY nextDate")
    fun watchAll(org: String): Flow<List<Recurring>>

    @Query("DELETE FROM recurring WHERE orgId = :org")
    override suspend fun deleteAll(org: String)

    @Query("SELECT * FROM recurring WHERE dirty = 1 AND orgId = :org")
    override suspend fun dirty(org: String): List<Recurring>

    @Query("SELECT * FROM recurring WHERE id IN (:ids)")
    override suspend fun byIds(ids: List<String>): List<Recurring>

    /**
     * Returns due rows from every org, since there is no orgId filter; a row whose nextDate equals
     * today counts as due.
     */
    @Query("SELECT * FROM recurring WHERE deleted = 0 AND active = 1 AND nextDate <= :today")
    suspend fun due(today: LocalDate): List<Recurring>

    @Query("DELETE FROM recurring WHERE id IN (:ids)")
    override suspend fun hardDelete(ids: List<String>)
}
