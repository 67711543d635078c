/*
 * Room queries for one organisation's suppliers: a live list that leaves out soft-deleted rows,
 * plus the row-contract operations, where the dirty query tests only dirty and orgId, so
 * soft-deleted edits are returned too.
 */
package com.lanvera.app.data

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface SupplierDao : RowDao<Supplier> {
    /**
     * COLLATE NOCASE sorts by name ignoring case, so "beta" falls between "Acme" and "Cobalt".
     */
    @Query("SELECT * FROM suppliers WHERE deleted = 0 AND orgId = :org ORDER BY name COLLATE NOCASE")
    fun watchAll(org: String): Flow<List<Supplier>>
    @Query("SELECT * FROM suppliers WHERE dirty = 1 AND orgId = :org")
    override suspend fun dirty(org: String): List<Supplier>
    @Query("SELECT * FROM suppliers WHERE id IN (:ids)")
    override suspend fun byIds(ids: List<String>): List<Supplier>
    @Query("DELETE FROM suppliers WHERE id IN (:ids)")
    override suspend fun hardDelete(ids: List<String>)
    @Query("DELETE FROM suppliers WHERE orgId = :org") override suspend fun deleteAll(org: String)
}
