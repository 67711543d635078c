/*
 * Saves and loads Supplier rows in the suppliers table through Room's runtime. One upsert adapter,
 * built in init and held with the database, serves every write. The other methods prepare SQL,
 * bind string arguments in order through __execute or __query, and build each result row in
 * __readSupplier by column name. Reads use read-only connections with no transaction, while writes
 * run inside a write transaction. watchAll wraps its query in a Flow that Room reruns whenever
 * suppliers changes.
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
 * The implementation of [SupplierDao] that Room's compiler would generate, written by hand since
 * this build runs no annotation processing. Every query reads its rows through [__readSupplier].
 */
@Suppress("ktlint:standard:max-line-length", "ktlint:standard:trailing-comma-on-declaration-site", "ktlint:standard:trailing-comma-on-call-site")
public class SupplierDao_Impl(
  __db: RoomDatabase,
) : SupplierDao {
  /**
   * Assigned in init because the constructor parameter shares its name, then used by every
   * performSuspending and createFlow call.
   */
  private val __db: RoomDatabase

  private val __upsertAdapterOfSupplier: EntityUpsertAdapter<Supplier>
  init {
    this.__db = __db
    // When the insert hits a unique-key conflict, EntityUpsertAdapter falls back to the update
    // adapter given second, so saving a supplier whose id already exists replaces that row's
    // columns.
    this.__upsertAdapterOfSupplier = EntityUpsertAdapter<Supplier>(object : EntityInsertAdapter<Supplier>() {
      // The column order here fixes the bind indexes below: name is 3, notes is 9, and archived,
      // createdAt, updatedAt, deleted and dirty take 10 to 14.
      protected override fun createQuery(): String = "INSERT INTO `suppliers` (`id`,`orgId`,`name`,`contactPerson`,`email`,`phone`,`address`,`taxId`,`notes`,`archived`,`createdAt`,`updatedAt`,`deleted`,`dirty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Supplier) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.contactPerson)
        statement.bindText(5, entity.email)
        statement.bindText(6, entity.phone)
        statement.bindText(7, entity.address)
        statement.bindText(8, entity.taxId)
        statement.bindText(9, entity.notes)
        // archived, deleted and dirty are stored as 1 for true and 0 for false.
        statement.bindLong(10, if (entity.archived) 1L else 0L)
        statement.bindLong(11, entity.createdAt)
        statement.bindLong(12, entity.updatedAt)
        statement.bindLong(13, if (entity.deleted) 1L else 0L)
        statement.bindLong(14, if (entity.dirty) 1L else 0L)
      }
    }
    , object : EntityDeleteOrUpdateAdapter<Supplier>() {
      // All fourteen columns are rewritten from the entity, and the fifteenth placeholder selects
      // the row by id, bound to the same id as index 1.
      protected override fun createQuery(): String = "UPDATE `suppliers` SET `id` = ?,`orgId` = ?,`name` = ?,`contactPerson` = ?,`email` = ?,`phone` = ?,`address` = ?,`taxId` = ?,`notes` = ?,`archived` = ?,`createdAt` = ?,`updatedAt` = ?,`deleted` = ?,`dirty` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Supplier) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.contactPerson)
        statement.bindText(5, entity.email)
        statement.bindText(6, entity.phone)
        statement.bindText(7, entity.address)
        statement.bindText(8, entity.taxId)
        statement.bindText(9, entity.notes)
        statement.bindLong(10, if (entity.archived) 1L else 0L)
        statement.bindLong(11, entity.createdAt)
        statement.bindLong(12, entity.updatedAt)
        statement.bindLong(13, if (entity.deleted) 1L else 0L)
        statement.bindLong(14, if (entity.dirty) 1L else 0L)
        statement.bindText(15, entity.id)
      }
    }
    )
  }

  /**
   * Runs as a writable transaction, so a list of suppliers is saved together or, if any row
   * throws, not at all.
   */
  public override suspend fun upsert(rows: List<Supplier>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfSupplier.upsert(_connection, rows)
  }

  public override fun watchAll(org: String): Flow<List<Supplier>> {
    // Rows with deleted set stay hidden. The rest sort by name without regard to case, so "acme"
    // lists before "Zenith", where a plain binary sort would put "Zenith" first.
    val _sql: String = "SELECT * FROM suppliers WHERE deleted = 0 AND orgId = ? ORDER BY name COLLATE NOCASE"
    // Room reruns this query after any write to suppliers and emits the fresh list. The false
    // argument means no transaction wraps the read.
    return createFlow(__db, false, arrayOf("suppliers")) { _connection ->
      __query(_connection.prepare(_sql), listOf(org))
    }
  }

  public override suspend fun dirty(org: String): List<Supplier> {
    // Filters on dirty and orgId only, so rows with deleted set to 1 are returned as well.
    val _sql: String = "SELECT * FROM suppliers WHERE dirty = 1 AND orgId = ?"
    return performSuspending(__db, true, false) { _connection ->
      __query(_connection.prepare(_sql), listOf(org))
    }
  }

  public override suspend fun byIds(ids: List<String>): List<Supplier> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM suppliers WHERE id IN (")
    // Writes one ? per id, comma separated. Two ids give IN (?,?), which __query binds to indexes
    // 1 and 2 in list order.
    appendPlaceholders(_stringBuilder, ids.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      __query(_connection.prepare(_sql), ids)
    }
  }

  public override suspend fun hardDelete(ids: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM suppliers WHERE id IN (")
    appendPlaceholders(_stringBuilder, ids.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // Removes matching rows from the table entirely, unlike a row saved with deleted set, which
    // dirty still returns.
    return performSuspending(__db, false, true) { _connection ->
      __execute(_connection.prepare(_sql), ids)
    }
  }

  public override suspend fun deleteAll(org: String) {
    // Clears every supplier of the org, including rows marked deleted or dirty, since no other
    // column is filtered.
    val _sql: String = "DELETE FROM suppliers WHERE orgId = ?"
    return performSuspending(__db, false, true) { _connection ->
      __execute(_connection.prepare(_sql), listOf(org))
    }
  }

  /** Binds [args] in order from index 1, runs the statement and closes it. */
  private fun __execute(_stmt: SQLiteStatement, args: List<String>) {
    try {
      args.forEachIndexed { i, arg -> _stmt.bindText(i + 1, arg) }
      // One step runs the DELETE, and its result is not read because the statement yields no rows.
      _stmt.step()
    } finally {
      // Reached on success and on exceptions alike, so this method closes every statement it is
      // handed.
      _stmt.close()
    }
  }

  /** Binds [args] in order from index 1 and reads every row; the statement is closed after. */
  private fun __query(_stmt: SQLiteStatement, args: List<String>): List<Supplier> {
    try {
      args.forEachIndexed { i, arg -> _stmt.bindText(i + 1, arg) }
      val _result: MutableList<Supplier> = mutableListOf()
      // Each true step leaves one row current for __readSupplier, and false ends the loop, so no
      // matching rows gives an empty list.
      while (_stmt.step()) {
        _result.add(__readSupplier(_stmt))
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /** Columns are found by name, so a missing one throws before the row is built. */
  private fun __readSupplier(_stmt: SQLiteStatement): Supplier = Supplier(
      _stmt.getText(getColumnIndexOrThrow(_stmt, "id")),
      _stmt.getText(getColumnIndexOrThrow(_stmt, "orgId")),
      _stmt.getText(getColumnIndexOrThrow(_stmt, "name")),
      _stmt.getText(getColumnIndexOrThrow(_stmt, "contactPerson")),
      _stmt.getText(getColumnIndexOrThrow(_stmt, "email")),
      _stmt.getText(getColumnIndexOrThrow(_stmt, "phone")),
      _stmt.getText(getColumnIndexOrThrow(_stmt, "address")),
      _stmt.getText(getColumnIndexOrThrow(_stmt, "taxId")),
      _stmt.getText(getColumnIndexOrThrow(_stmt, "notes")),
      _stmt.getLong(getColumnIndexOrThrow(_stmt, "archived")) != 0L,
      _stmt.getLong(getColumnIndexOrThrow(_stmt, "createdAt")),
      _stmt.getLong(getColumnIndexOrThrow(_stmt, "updatedAt")),
      _stmt.getLong(getColumnIndexOrThrow(_stmt, "deleted")) != 0L,
      _stmt.getLong(getColumnIndexOrThrow(_stmt, "dirty")) != 0L,
  )

  public companion object {
    // Returns an empty list, because each column binds as plain text or a long, so no type
    // converter classes are needed.
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
