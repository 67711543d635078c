/*
 * Stock levels are never stored; they are derived by summing the signed quantityMilli of movement
 * rows whose deleted flag is 0. Flow queries re-emit when Room sees the table change, while
 * suspend queries read once.
 */
package com.lanvera.app.data

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface MoveDao : RowDao<StockMove> {
    /**
     * Capped at 300 rows; createdAt breaks ties so same-day movements still list newest first.
     */
    @Query("SELECT * FROM stock_moves WHERE deleted = 0 AND orgId = :org ORDER BY movedOn DESC, createdAt DESC LIMIT 300")
    fun watchRecent(org: String): Flow<List<StockMove>>
    @Query("SELECT * FROM stock_moves WHERE deleted = 0 AND itemId = :item ORDER BY movedOn DESC, createdAt DESC")
    fun watchItem(item: String): Flow<List<StockMove>>

    /** Current stock of every item at every place, summed from its movements. */
    @Query("SELECT itemId, placeId, SUM(quantityMilli) AS quantityMilli FROM stock_moves WHERE deleted = 0 AND orgId = :org GROUP BY itemId, placeId")
    fun watchLevels(org: String): Flow<List<Level>>

    /**
     * A null place sums across all places, and COALESCE turns an item with no movements into 0
     * rather than null; for example, +5000 and -2000 give 3000.
     */
    @Query("SELECT COALESCE(SUM(quantityMilli), 0) FROM stock_moves WHERE deleted = 0 AND itemId = :item AND (:place IS NULL OR placeId = :place)")
    suspend fun level(item: String, place: String?): Long
    /** The movements one record produced. */
    @Query("SELECT * FROM stock_moves WHERE deleted = 0 AND sourceId = :source")
    suspend fun of(source: String): List<StockMove>

    /** The id of the most recent incoming movement of an item. */
    @Query("SELECT id FROM stock_moves WHERE deleted = 0 AND itemId = :item AND quantityMilli > 0 ORDER BY createdAt DESC LIMIT 1")
    suspend fun lastIn(item: String): String?

    @Query("DELETE FROM stock_moves WHERE orgId = :org")
    override suspend fun deleteAll(org: String)

    /**
     * Deleted rows are not filtered here, so soft-deleted rows still flagged dirty come back too.
     */
    @Query("SELECT * FROM stock_moves WHERE dirty = 1 AND orgId = :org")
    override suspend fun dirty(org: String): List<StockMove>

    @Query("SELECT * FROM stock_moves WHERE id IN (:ids)")
    override suspend fun byIds(ids: List<String>): List<StockMove>

    /**
     * Removes rows outright, unlike the deleted flag that the reads filter on.
     */
    @Query("DELETE FROM stock_moves WHERE id IN (:ids)")
    override suspend fun hardDelete(ids: List<String>)
}
