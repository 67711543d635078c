/*
 * Reads and writes Place rows in the places table through Room's runtime. The constructor keeps
 * the database and builds one upsert adapter that every upsert call reuses. Writes run inside a
 * write transaction, and reads run on read-only connections. Each query prepares its SQL and binds
 * string arguments from index 1 in __query or __execute; reads then turn each row into a Place
 * with __readPlace. Flags are stored as 1 or 0 and come back true for any nonzero value.
 */
package com.lanvera.app.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * The implementation of [PlaceDao] that Room's compiler would generate, written by hand since
 * this build runs no annotation processing. Every query reads its rows through [__readPlace].
 */
@Suppress("ktlint:standard:max-line-length", "ktlint:standard:trailing-comma-on-declaration-site", "ktlint:standard:trailing-comma-on-call-site")
public class PlaceDao_Impl(
  __db: RoomDatabase,
) : PlaceDao {
  /**
   * Assigned in init from the constructor argument of the same name, then passed to every
   * performSuspending and createFlow call.
   */
  private val __db: RoomDatabase

  private val __upsertAdapterOfPlace: EntityUpsertAdapter<Place>
  init {
    this.__db = __db
    // Upsert tries this insert first. When the insert fails on a unique-key conflict,
    // EntityUpsertAdapter runs the update adapter for the same entity instead, so an existing id
    // is overwritten rather than duplicated.
    this.__upsertAdapterOfPlace = EntityUpsertAdapter<Place>(object : EntityInsertAdapter<Place>() {
      protected override fun createQuery(): String = "INSERT INTO `places` (`id`,`orgId`,`name`,`address`,`archived`,`createdAt`,`updatedAt`,`deleted`,`dirty`) VALUES (?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Place) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.address)
        // Booleans go in as 1 or 0, and __readPlace turns any nonzero value back into true.
        statement.bindLong(5, if (entity.archived) 1L else 0L)
        statement.bindLong(6, entity.createdAt)
        statement.bindLong(7, entity.updatedAt)
        statement.bindLong(8, if (entity.deleted) 1L else 0L)
        statement.bindLong(9, if (entity.dirty) 1L else 0L)
      }
    }
    , object : EntityDeleteOrUpdateAdapter<Place>() {
      // Sets every column, id included, on the row whose id matches. Binding the same id at 1 and
      // 10 leaves the key unchanged.
      protected override fun createQuery(): String = "UPDATE `places` SET `id` = ?,`orgId` = ?,`name` = ?,`address` = ?,`archived` = ?,`createdAt` = ?,`updatedAt` = ?,`deleted` = ?,`dirty` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Place) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.address)
        statement.bindLong(5, if (entity.archived) 1L else 0L)
        statement.bindLong(6, entity.createdAt)
        statement.bindLong(7, entity.updatedAt)
        statement.bindLong(8, if (entity.deleted) 1L else 0L)
        statement.bindLong(9, if (entity.dirty) 1L else 0L)
        statement.bindText(10, entity.id)
      }
    }
    )
  }

  /**
   * The flags are isReadOnly false and inTransaction true, so the whole list is written in one
   * transaction, and an exception on any row rolls back the rest.
   */
  public override suspend fun upsert(rows: List<Place>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfPlace.upsert(_connection, rows)
  }

  public override fun watchAll(org: String): Flow<List<Place>> {
    // id <> orgId is 0 for a place whose id equals the org id and 1 otherwise, so that place sorts
    // first. The rest follow by name ignoring case, so "apple" comes before "Banana". Rows with
    // deleted set are left out.
    val _sql: String = "SELECT * FROM places WHERE deleted = 0 AND orgId = ? ORDER BY id <> orgId, name COLLATE NOCASE"
    // Room reruns the query and emits a new list whenever it sees a write to the places table.
    return createFlow(__db, false, arrayOf("places")) { _connection ->
      __query(_connection.prepare(_sql), listOf(org))
    }
  }

  public override suspend fun dirty(org: String): List<Place> {
    // Only dirty and orgId are filtered, so rows with deleted set to 1 are returned too.
    val _sql: String = "SELECT * FROM places WHERE dirty = 1 AND orgId = ?"
    return performSuspending(__db, true, false) { _connection ->
      __query(_connection.prepare(_sql), listOf(org))
    }
  }

  public override suspend fun byIds(ids: List<String>): List<Place> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM places WHERE id IN (")
    // For three ids this writes ?,?,? so the SQL ends in IN (?,?,?), and __query binds the ids to
    // indexes 1 to 3 in list order.
    appendPlaceholders(_stringBuilder, ids.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      __query(_connection.prepare(_sql), ids)
    }
  }

  public override suspend fun hardDelete(ids: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM places WHERE id IN (")
    appendPlaceholders(_stringBuilder, ids.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // Removes the rows outright, so they also leave dirty's results, which a row saved with
    // deleted set to 1 would still appear in.
    return performSuspending(__db, false, true) { _connection ->
      __execute(_connection.prepare(_sql), ids)
    }
  }

  public override suspend fun deleteAll(org: String) {
    val _sql: String = "DELETE FROM places WHERE orgId = ?"
    return performSuspending(__db, false, true) { _connection ->
      __execute(_connection.prepare(_sql), listOf(org))
    }
  }

  /** Binds [args] in order from index 1, runs the statement and closes it. */
  private fun __execute(_stmt: SQLiteStatement, args: List<String>) {
    try {
      args.forEachIndexed { i, arg -> _stmt.bindText(i + 1, arg) }
      // A DELETE yields no rows, so one step runs it to completion.
      _stmt.step()
    } finally {
      // Closing in finally releases the statement even when binding or stepping throws.
      _stmt.close()
    }
  }

  /** Binds [args] in order from index 1 and reads every row; the statement is closed after. */
  private fun __query(_stmt: SQLiteStatement, args: List<String>): List<Place> {
    try {
      args.forEachIndexed { i, arg -> _stmt.bindText(i + 1, arg) }
      val _result: MutableList<Place> = mutableListOf()
      // step returns true while a row is ready and false after the last one, so an empty result
      // gives an empty list.
      while (_stmt.step()) {
        _result.add(__readPlace(_stmt))
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /** Columns are found by name, so a missing one throws before the row is built. */
  private fun __readPlace(_stmt: SQLiteStatement): Place = Place(
      _stmt.getText(getColumnIndexOrThrow(_stmt, "id")),
      _stmt.getText(getColumnIndexOrThrow(_stmt, "orgId")),
      _stmt.getText(getColumnIndexOrThrow(_stmt, "name")),
      _stmt.getText(getColumnIndexOrThrow(_stmt, "address")),
      _stmt.getLong(getColumnIndexOrThrow(_stmt, "archived")) != 0L,
      _stmt.getLong(getColumnIndexOrThrow(_stmt, "createdAt")),
      _stmt.getLong(getColumnIndexOrThrow(_stmt, "updatedAt")),
      _stmt.getLong(getColumnIndexOrThrow(_stmt, "deleted")) != 0L,
      _stmt.getLong(getColumnIndexOrThrow(_stmt, "dirty")) != 0L,
  )

  public companion object {
    // Empty, because every column binds as text or a long, and booleans are stored as numbers, so
    // no type converter is needed.
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
