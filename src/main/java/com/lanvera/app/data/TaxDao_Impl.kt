/*
 * Reads and writes rows of the `taxes` table through a Room database, with every query scoped by
 * orgId or by a list of ids. Writes go either through an upsert adapter built once in the
 * constructor or through DELETE statements assembled in the method itself. Each read prepares a
 * SELECT, binds its arguments from index 1 upward, maps every result row column by column into a
 * Tax, and closes the statement in a finally block. Booleans are stored as 0 or 1 and read back
 * with any nonzero value meaning true. watchAll re-runs its query as a Flow whenever `taxes`
 * changes, while the other reads run once. Rows with deleted = 1 are hidden from all and watchAll
 * but still returned by dirty and byIds.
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

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class TaxDao_Impl(
  __db: RoomDatabase,
) : TaxDao {
  /**
   * The database that every adapter call and prepared statement in this class runs against; it is
   * assigned once in init and never replaced.
   */
  private val db: RoomDatabase

  /**
   * Pairs an INSERT with an UPDATE that bind the same ten columns in the same order. A column
   * added to Tax has to be added to both SQL strings and both bind methods at matching positions,
   * or the values land in the wrong columns.
   */
  private val __upsertAdapterOfTax: EntityUpsertAdapter<Tax>
  init {
    this.db = __db
    // Upsert tries the insert first and falls back to an update keyed by id.
    this.__upsertAdapterOfTax = EntityUpsertAdapter<Tax>(object : EntityInsertAdapter<Tax>() {
      // The column order in this INSERT fixes which placeholder, 1 to 10, each bind call below
      // fills.
      protected override fun createQuery(): String =
          "INSERT INTO `taxes` (`id`,`orgId`,`name`,`rateBp`,`compound`,`enabledByDefault`,`sortOrder`,`updatedAt`,`deleted`,`dirty`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      // Text fields are bound as they are, Int fields are widened to Long, and each Boolean
      // becomes 1 or 0. For example, a Tax with rateBp = 825 and compound = true binds 825 at
      // index 4 and 1 at index 5.
      protected override fun bind(statement: SQLiteStatement, entity: Tax) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, entity.name)
        statement.bindLong(4, entity.rateBp.toLong())
        val _tmp: Int = if (entity.compound) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        val _tmp_1: Int = if (entity.enabledByDefault) 1 else 0
        statement.bindLong(6, _tmp_1.toLong())
        statement.bindLong(7, entity.sortOrder.toLong())
        // updatedAt is already a Long, so it is bound without conversion.
        statement.bindLong(8, entity.updatedAt)
        val _tmp_2: Int = if (entity.deleted) 1 else 0
        statement.bindLong(9, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.dirty) 1 else 0
        statement.bindLong(10, _tmp_3.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<Tax>() {
      // The UPDATE rewrites every column, including id, and finds the row through the eleventh
      // placeholder.
      protected override fun createQuery(): String =
          "UPDATE `taxes` SET `id` = ?,`orgId` = ?,`name` = ?,`rateBp` = ?,`compound` = ?,`enabledByDefault` = ?,`sortOrder` = ?,`updatedAt` = ?,`deleted` = ?,`dirty` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Tax) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, entity.name)
        statement.bindLong(4, entity.rateBp.toLong())
        val _tmp: Int = if (entity.compound) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        val _tmp_1: Int = if (entity.enabledByDefault) 1 else 0
        statement.bindLong(6, _tmp_1.toLong())
        statement.bindLong(7, entity.sortOrder.toLong())
        statement.bindLong(8, entity.updatedAt)
        val _tmp_2: Int = if (entity.deleted) 1 else 0
        statement.bindLong(9, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.dirty) 1 else 0
        statement.bindLong(10, _tmp_3.toLong())
        // Index 11 binds the id a second time for the WHERE clause. Because it equals the value at
        // index 1, the matched row keeps the same key after the update.
        statement.bindText(11, entity.id)
      }
    })
  }

  /**
   * Runs as a writable call inside one transaction, so each row in rows is upserted in list order.
   * An exception from any row leaves the transaction without committing.
   */
  public override suspend fun upsert(rows: List<Tax>): Unit = performSuspending(db, false, true)
      { _connection ->
    __upsertAdapterOfTax.upsert(_connection, rows)
  }

  /**
   * Returns this org's rows whose dirty flag is 1, including soft-deleted rows, since the query
   * does not test deleted. There is no ORDER BY, so callers get no particular order. The call is
   * read-only and runs outside a transaction.
   */
  public override suspend fun dirty(org: String): List<Tax> {
    val _sql: String = "SELECT * FROM taxes WHERE dirty = 1 AND orgId = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        // Column positions are looked up by name once per query rather than once per row.
        // getColumnIndexOrThrow throws if a name is absent from the result, so the table and these
        // names have to stay in step.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfRateBp: Int = getColumnIndexOrThrow(_stmt, "rateBp")
        val _columnIndexOfCompound: Int = getColumnIndexOrThrow(_stmt, "compound")
        val _columnIndexOfEnabledByDefault: Int = getColumnIndexOrThrow(_stmt,
            "enabledByDefault")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Tax> = mutableListOf()
        // step() advances one row per call and returns false after the last one. When nothing
        // matches, the loop body never runs and an empty list is returned.
        while (_stmt.step()) {
          val _item: Tax
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpRateBp: Int
          // The stored integer comes back as a Long and toInt() keeps only its low 32 bits to fit
          // the Int field.
          _tmpRateBp = _stmt.getLong(_columnIndexOfRateBp).toInt()
          val _tmpCompound: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfCompound).toInt()
          // Only a stored 0 reads as false; 1, 2 or any other nonzero value gives compound = true.
          _tmpCompound = _tmp != 0
          val _tmpEnabledByDefault: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfEnabledByDefault).toInt()
          _tmpEnabledByDefault = _tmp_1 != 0
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_2 != 0
          val _tmpDirty: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_3 != 0
          _item =
              Tax(_tmpId,_tmpOrgId,_tmpName,_tmpRateBp,_tmpCompound,_tmpEnabledByDefault,_tmpSortOrder,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds the IN list with one placeholder per id; for example, three ids give "SELECT * FROM
   * taxes WHERE id IN (?,?,?)". There is no org or deleted filter. A duplicated id still yields
   * its row once, because IN matches each row at most once. Results are not ordered to follow the
   * order of ids.
   */
  public override suspend fun byIds(ids: List<String>): List<Tax> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM taxes WHERE id IN (")
    val _inputSize: Int = ids.size
    // The placeholder count must equal ids.size, because the loop below binds exactly one value
    // per id.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Ids are bound in list order starting at index 1, so the n-th id fills the n-th
        // placeholder.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfRateBp: Int = getColumnIndexOrThrow(_stmt, "rateBp")
        val _columnIndexOfCompound: Int = getColumnIndexOrThrow(_stmt, "compound")
        val _columnIndexOfEnabledByDefault: Int = getColumnIndexOrThrow(_stmt,
            "enabledByDefault")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Tax> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: Tax
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpRateBp: Int
          _tmpRateBp = _stmt.getLong(_columnIndexOfRateBp).toInt()
          val _tmpCompound: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfCompound).toInt()
          _tmpCompound = _tmp != 0
          val _tmpEnabledByDefault: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfEnabledByDefault).toInt()
          _tmpEnabledByDefault = _tmp_1 != 0
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_2 != 0
          val _tmpDirty: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_3 != 0
          _item_1 =
              Tax(_tmpId,_tmpOrgId,_tmpName,_tmpRateBp,_tmpCompound,_tmpEnabledByDefault,_tmpSortOrder,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the org's non-deleted rows and emits again whenever the `taxes` table is invalidated.
   * Rows are sorted by sortOrder, with name breaking ties. For example, (1, "VAT"), (0, "Sales")
   * and (1, "City") come out as Sales, City, VAT.
   */
  public override fun watchAll(org: String): Flow<List<Tax>> {
    val _sql: String = "SELECT * FROM taxes WHERE deleted = 0 AND orgId = ? ORDER BY sortOrder, name"
    // Only "taxes" is registered as an observed table, so changes to other tables do not trigger a
    // new emission.
    return createFlow(db, false, arrayOf("taxes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // org fills the query's single placeholder.
        _stmt.bindText(_argIndex, org)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfRateBp: Int = getColumnIndexOrThrow(_stmt, "rateBp")
        val _columnIndexOfCompound: Int = getColumnIndexOrThrow(_stmt, "compound")
        val _columnIndexOfEnabledByDefault: Int = getColumnIndexOrThrow(_stmt,
            "enabledByDefault")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Tax> = mutableListOf()
        while (_stmt.step()) {
          val _item: Tax
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpRateBp: Int
          _tmpRateBp = _stmt.getLong(_columnIndexOfRateBp).toInt()
          val _tmpCompound: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfCompound).toInt()
          _tmpCompound = _tmp != 0
          val _tmpEnabledByDefault: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfEnabledByDefault).toInt()
          _tmpEnabledByDefault = _tmp_1 != 0
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_2 != 0
          val _tmpDirty: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_3 != 0
          _item =
              Tax(_tmpId,_tmpOrgId,_tmpName,_tmpRateBp,_tmpCompound,_tmpEnabledByDefault,_tmpSortOrder,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same filter, ordering and mapping as watchAll but reads once instead of observing.
   * Keep the two SQL strings identical if a snapshot and the live list should show the same rows
   * in the same order.
   */
  public override suspend fun all(org: String): List<Tax> {
    val _sql: String = "SELECT * FROM taxes WHERE deleted = 0 AND orgId = ? ORDER BY sortOrder, name"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfRateBp: Int = getColumnIndexOrThrow(_stmt, "rateBp")
        val _columnIndexOfCompound: Int = getColumnIndexOrThrow(_stmt, "compound")
        val _columnIndexOfEnabledByDefault: Int = getColumnIndexOrThrow(_stmt,
            "enabledByDefault")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Tax> = mutableListOf()
        while (_stmt.step()) {
          val _item: Tax
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpRateBp: Int
          _tmpRateBp = _stmt.getLong(_columnIndexOfRateBp).toInt()
          val _tmpCompound: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfCompound).toInt()
          _tmpCompound = _tmp != 0
          val _tmpEnabledByDefault: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfEnabledByDefault).toInt()
          _tmpEnabledByDefault = _tmp_1 != 0
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_2 != 0
          val _tmpDirty: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_3 != 0
          _item =
              Tax(_tmpId,_tmpOrgId,_tmpName,_tmpRateBp,_tmpCompound,_tmpEnabledByDefault,_tmpSortOrder,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Physically removes the rows with these ids, whatever their org or deleted flag, as one
   * writable call inside a transaction. Ids with no matching row are passed over without error.
   */
  public override suspend fun hardDelete(ids: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM taxes WHERE id IN (")
    val _inputSize: Int = ids.size
    // As in byIds, one placeholder is appended per id, so the loop below fills every slot.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // A single step() executes the DELETE. No row count is read back, so the caller cannot
        // tell how many rows were removed.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row of the org, including soft-deleted rows and rows with dirty = 1, as one
   * transactional write.
   */
  public override suspend fun deleteAll(org: String) {
    val _sql: String = "DELETE FROM taxes WHERE orgId = ?"
    performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        // One step() is enough to run the DELETE; the statement is then closed in the finally
        // block.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reports that no type converters are required, which matches every Tax field above being bound
   * and read directly as text or integer.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
