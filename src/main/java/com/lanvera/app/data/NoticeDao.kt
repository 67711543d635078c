package com.lanvera.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface NoticeDao {
    /**
     * Not limited to one org. Only the newest 200 entries are returned.
     */
    @Query("SELECT * FROM notices ORDER BY at DESC LIMIT 200")
    fun watch(): Flow<List<Notice>>

    /** The entries neither posted nor read yet. */
    @Query("SELECT * FROM notices WHERE posted = 0 AND read = 0 ORDER BY at DESC")
    fun watchNew(): Flow<List<Notice>>

    // Unread entries whose alert has not been posted yet.
    @Query("SELECT * FROM notices WHERE posted = 0 AND read = 0 ORDER BY at DESC")
    suspend fun fresh(): List<Notice>

    /** All entries not yet read. */
    @Query("SELECT * FROM notices WHERE read = 0")
    suspend fun unread(): List<Notice>

    /** A row whose id is already stored is left as it is. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun add(rows: List<Notice>)

    @Query("UPDATE notices SET posted = 1 WHERE id IN (:ids)")
    suspend fun posted(ids: List<String>)

    /**
     * Setting posted as well keeps a read entry out of the unposted queries, so its alert is not
     * raised later.
     */
    @Query("UPDATE notices SET read = 1, posted = 1 WHERE id = :id")
    suspend fun read(id: String)

    /**
     * Marks the entries of every org, not just one.
     */
    @Query("UPDATE notices SET read = 1, posted = 1")
    suspend fun readAll()

    /** Marks every entry leading to this route as read and posted. */
    @Query("UPDATE notices SET read = 1, posted = 1 WHERE route = :route")
    suspend fun settle(route: String)

    /**
     * before must use the same units as at. Entries are removed whether or not they were read.
     */
    @Query("DELETE FROM notices WHERE at < :before")
    suspend fun prune(before: Long)

    @Query("DELETE FROM notices WHERE orgId = :org")
    suspend fun deleteAll(org: String)
}
