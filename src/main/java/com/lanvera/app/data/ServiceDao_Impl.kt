/*
 * Stores and reads Service rows in the `services` table of a Room database and implements
 * ServiceDao. Every write goes through one upsert adapter, which pairs an INSERT of all 18 columns
 * with an UPDATE keyed by id; Room's upsert adapter runs the UPDATE when the INSERT hits a
 * unique-constraint conflict. Each read follows the same steps: prepare the SQL, bind arguments
 * from index 1, look up column indexes by name, step through the rows to build Service objects,
 * and close the statement in a finally block. The write and read paths share the private ItemKind
 * text helpers, so a kind written as text reads back as the same constant.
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

import com.lanvera.app.domain.ItemKind

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:trailing-comma-on-declaration-site", "ktlint:standard:trailing-comma-on-call-site")
public class ServiceDao_Impl(
  __db: RoomDatabase,
) : ServiceDao {
  /**
   * The database that every query and write in this class runs against; performSuspending and
   * createFlow take it to get a connection.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and used only by upsert(); it holds the insert half and the update half for
   * Service rows.
   */
  private val __upsertAdapterOfService: EntityUpsertAdapter<Service>
  init {
    this.__db = __db
    this.__upsertAdapterOfService = EntityUpsertAdapter<Service>(object : EntityInsertAdapter<Service>() {
      // The column order here fixes bind indexes 1 to 18 below, so a new column needs a matching
      // change to this SQL and to both bind methods.
      protected override fun createQuery(): String = "INSERT INTO `services` (`id`,`orgId`,`name`,`description`,`category`,`unit`,`price`,`taxable`,`cost`,`kind`,`code`,`trackStock`,`lowMilli`,`archived`,`createdAt`,`updatedAt`,`deleted`,`dirty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Service) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.description)
        statement.bindText(5, entity.category)
        statement.bindText(6, entity.unit)
        statement.bindLong(7, entity.price)
        // Booleans are stored as 0/1 integers: taxable = true binds 1. The read paths turn any
        // nonzero value back into true.
        val _tmp: Int = if (entity.taxable) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindLong(9, entity.cost)
        // Kind is stored as its constant name, so ItemKind.GOOD is written as the text "GOOD".
        statement.bindText(10, __ItemKind_enumToString(entity.kind))
        statement.bindText(11, entity.code)
        val _tmp_1: Int = if (entity.trackStock) 1 else 0
        statement.bindLong(12, _tmp_1.toLong())
        // lowMilli is nullable. A null value binds SQL NULL rather than 0, so the read paths can
        // tell "no value" apart from a real 0 and restore null.
        val _tmpLowMilli: Long? = entity.lowMilli
        if (_tmpLowMilli == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpLowMilli)
        }
        val _tmp_2: Int = if (entity.archived) 1 else 0
        statement.bindLong(14, _tmp_2.toLong())
        // createdAt and updatedAt are bound as raw Long values with no conversion, and they are
        // read back the same way.
        statement.bindLong(15, entity.createdAt)
        statement.bindLong(16, entity.updatedAt)
        val _tmp_3: Int = if (entity.deleted) 1 else 0
        statement.bindLong(17, _tmp_3.toLong())
        val _tmp_4: Int = if (entity.dirty) 1 else 0
        statement.bindLong(18, _tmp_4.toLong())
      }
    }
    , object : EntityDeleteOrUpdateAdapter<Service>() {
      // The SET list covers all 18 columns, including id. The 19th placeholder is the WHERE id.
      // Because both come from the same entity, the SET of id writes the value the row already
      // has.
      protected override fun createQuery(): String = "UPDATE `services` SET `id` = ?,`orgId` = ?,`name` = ?,`description` = ?,`category` = ?,`unit` = ?,`price` = ?,`taxable` = ?,`cost` = ?,`kind` = ?,`code` = ?,`trackStock` = ?,`lowMilli` = ?,`archived` = ?,`createdAt` = ?,`updatedAt` = ?,`deleted` = ?,`dirty` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Service) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.description)
        statement.bindText(5, entity.category)
        statement.bindText(6, entity.unit)
        statement.bindLong(7, entity.price)
        val _tmp: Int = if (entity.taxable) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindLong(9, entity.cost)
        statement.bindText(10, __ItemKind_enumToString(entity.kind))
        statement.bindText(11, entity.code)
        val _tmp_1: Int = if (entity.trackStock) 1 else 0
        statement.bindLong(12, _tmp_1.toLong())
        val _tmpLowMilli: Long? = entity.lowMilli
        if (_tmpLowMilli == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpLowMilli)
        }
        val _tmp_2: Int = if (entity.archived) 1 else 0
        statement.bindLong(14, _tmp_2.toLong())
        statement.bindLong(15, entity.createdAt)
        statement.bindLong(16, entity.updatedAt)
        val _tmp_3: Int = if (entity.deleted) 1 else 0
        statement.bindLong(17, _tmp_3.toLong())
        val _tmp_4: Int = if (entity.dirty) 1 else 0
        statement.bindLong(18, _tmp_4.toLong())
        // Index 19 fills the WHERE placeholder. Without it the parameter would stay NULL, `id =
        // NULL` would never match, and the update would change no rows.
        statement.bindText(19, entity.id)
      }
    }
    )
  }

  /**
   * Runs on a write connection inside a transaction (read-only false, transaction true), so all
   * rows in the list commit together. An empty list writes nothing.
   */
  public override suspend fun upsert(rows: List<Service>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfService.upsert(_connection, rows)
  }

  /**
   * Returns every row flagged dirty = 1 for one org. Rows that are archived or soft-deleted are
   * still included, because neither flag is filtered. Runs read-only and outside a transaction.
   */
  public override suspend fun dirty(org: String): List<Service> {
    val _sql: String = "SELECT * FROM services WHERE dirty = 1 AND orgId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        // Column indexes are looked up by name once, before any row is read. The lookup throws if
        // a column is missing from the SELECT * result, for example after a schema change that
        // drops it.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfTaxable: Int = getColumnIndexOrThrow(_stmt, "taxable")
        val _columnIndexOfCost: Int = getColumnIndexOrThrow(_stmt, "cost")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfTrackStock: Int = getColumnIndexOrThrow(_stmt, "trackStock")
        val _columnIndexOfLowMilli: Int = getColumnIndexOrThrow(_stmt, "lowMilli")
        val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Service> = mutableListOf()
        // step() returns false after the last row, so an org with no dirty rows gives an empty
        // list, not an error.
        while (_stmt.step()) {
          val _item: Service
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpUnit: String
          _tmpUnit = _stmt.getText(_columnIndexOfUnit)
          val _tmpPrice: Long
          _tmpPrice = _stmt.getLong(_columnIndexOfPrice)
          val _tmpTaxable: Boolean
          val _tmp: Int
          // Any nonzero stored value counts as true, so 2 reads back as true and only 0 reads as
          // false.
          _tmp = _stmt.getLong(_columnIndexOfTaxable).toInt()
          _tmpTaxable = _tmp != 0
          val _tmpCost: Long
          _tmpCost = _stmt.getLong(_columnIndexOfCost)
          val _tmpKind: ItemKind
          // An unknown kind text throws here, which aborts the whole query rather than skipping
          // that one row.
          _tmpKind = __ItemKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpTrackStock: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTrackStock).toInt()
          _tmpTrackStock = _tmp_1 != 0
          // NULL is checked first because SQLite's getLong returns 0 for a NULL column, which
          // would turn "no value" into 0.
          val _tmpLowMilli: Long?
          if (_stmt.isNull(_columnIndexOfLowMilli)) {
            _tmpLowMilli = null
          } else {
            _tmpLowMilli = _stmt.getLong(_columnIndexOfLowMilli)
          }
          val _tmpArchived: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfArchived).toInt()
          _tmpArchived = _tmp_2 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_3 != 0
          val _tmpDirty: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_4 != 0
          // The Service constructor is called positionally, so these arguments must stay in the
          // same order as its parameters.
          _item = Service(_tmpId,_tmpOrgId,_tmpName,_tmpDescription,_tmpCategory,_tmpUnit,_tmpPrice,_tmpTaxable,_tmpCost,_tmpKind,_tmpCode,_tmpTrackStock,_tmpLowMilli,_tmpArchived,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed in finally, so it is released even when a row fails to map.
        _stmt.close()
      }
    }
  }

  /**
   * Fetches rows by primary key with no org or flag filter. The IN list gets one placeholder per
   * id: three ids give "IN (?,?,?)". Rows come back in SQLite's order, not the order of ids, and
   * an id listed twice still matches its row only once.
   */
  public override suspend fun byIds(ids: List<String>): List<Service> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM services WHERE id IN (")
    val _inputSize: Int = ids.size
    // The placeholder count must equal ids.size, because the loop below binds exactly that many
    // values.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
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
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfTaxable: Int = getColumnIndexOrThrow(_stmt, "taxable")
        val _columnIndexOfCost: Int = getColumnIndexOrThrow(_stmt, "cost")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfTrackStock: Int = getColumnIndexOrThrow(_stmt, "trackStock")
        val _columnIndexOfLowMilli: Int = getColumnIndexOrThrow(_stmt, "lowMilli")
        val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Service> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: Service
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpUnit: String
          _tmpUnit = _stmt.getText(_columnIndexOfUnit)
          val _tmpPrice: Long
          _tmpPrice = _stmt.getLong(_columnIndexOfPrice)
          val _tmpTaxable: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfTaxable).toInt()
          _tmpTaxable = _tmp != 0
          val _tmpCost: Long
          _tmpCost = _stmt.getLong(_columnIndexOfCost)
          val _tmpKind: ItemKind
          _tmpKind = __ItemKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpTrackStock: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTrackStock).toInt()
          _tmpTrackStock = _tmp_1 != 0
          val _tmpLowMilli: Long?
          if (_stmt.isNull(_columnIndexOfLowMilli)) {
            _tmpLowMilli = null
          } else {
            _tmpLowMilli = _stmt.getLong(_columnIndexOfLowMilli)
          }
          val _tmpArchived: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfArchived).toInt()
          _tmpArchived = _tmp_2 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_3 != 0
          val _tmpDirty: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_4 != 0
          _item_1 = Service(_tmpId,_tmpOrgId,_tmpName,_tmpDescription,_tmpCategory,_tmpUnit,_tmpPrice,_tmpTaxable,_tmpCost,_tmpKind,_tmpCode,_tmpTrackStock,_tmpLowMilli,_tmpArchived,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a Flow that re-runs this query whenever the `services` table is invalidated and emits
   * a fresh list each time. Soft-deleted rows (deleted != 0) are left out, but archived rows stay
   * in. Rows are sorted by category and then by name, ignoring case, so "apple" comes before
   * "Banana".
   */
  public override fun watchAll(org: String): Flow<List<Service>> {
    val _sql: String = "SELECT * FROM services WHERE deleted = 0 AND orgId = ? ORDER BY category COLLATE NOCASE, name COLLATE NOCASE"
    // The array names the tables this Flow watches. A write to `services` triggers a re-query, and
    // a write to any other table does not. The false runs the query outside a transaction.
    return createFlow(__db, false, arrayOf("services")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfTaxable: Int = getColumnIndexOrThrow(_stmt, "taxable")
        val _columnIndexOfCost: Int = getColumnIndexOrThrow(_stmt, "cost")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfTrackStock: Int = getColumnIndexOrThrow(_stmt, "trackStock")
        val _columnIndexOfLowMilli: Int = getColumnIndexOrThrow(_stmt, "lowMilli")
        val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Service> = mutableListOf()
        while (_stmt.step()) {
          val _item: Service
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpUnit: String
          _tmpUnit = _stmt.getText(_columnIndexOfUnit)
          val _tmpPrice: Long
          _tmpPrice = _stmt.getLong(_columnIndexOfPrice)
          val _tmpTaxable: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfTaxable).toInt()
          _tmpTaxable = _tmp != 0
          val _tmpCost: Long
          _tmpCost = _stmt.getLong(_columnIndexOfCost)
          val _tmpKind: ItemKind
          _tmpKind = __ItemKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpTrackStock: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTrackStock).toInt()
          _tmpTrackStock = _tmp_1 != 0
          val _tmpLowMilli: Long?
          if (_stmt.isNull(_columnIndexOfLowMilli)) {
            _tmpLowMilli = null
          } else {
            _tmpLowMilli = _stmt.getLong(_columnIndexOfLowMilli)
          }
          val _tmpArchived: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfArchived).toInt()
          _tmpArchived = _tmp_2 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_3 != 0
          val _tmpDirty: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_4 != 0
          _item = Service(_tmpId,_tmpOrgId,_tmpName,_tmpDescription,_tmpCategory,_tmpUnit,_tmpPrice,_tmpTaxable,_tmpCost,_tmpKind,_tmpCode,_tmpTrackStock,_tmpLowMilli,_tmpArchived,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes rows from the table by id, whatever their org, deleted or dirty flags. Unlike the
   * `deleted` flag, which only hides a row from watchAll, this deletes the row itself. It runs in
   * a write transaction.
   */
  public override suspend fun hardDelete(ids: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM services WHERE id IN (")
    val _inputSize: Int = ids.size
    // The placeholders are built the same way as in byIds: one "?" per id, bound in list order
    // below.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // One step runs the DELETE. It returns no rows, so its result is not used.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row of the org, including dirty rows, which dirty() would otherwise have
   * returned. It runs in a write transaction.
   */
  public override suspend fun deleteAll(org: String) {
    val _sql: String = "DELETE FROM services WHERE orgId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The when expression covers every ItemKind constant, so adding a constant stops compiling until
   * it is given text here and in the reverse mapping.
   */
  private fun __ItemKind_enumToString(_value: ItemKind): String = when (_value) {
    ItemKind.SERVICE -> "SERVICE"
    ItemKind.GOOD -> "GOOD"
  }

  /**
   * The reverse of the mapping above. Matching is case-sensitive, so "good" throws just like any
   * unknown text.
   */
  private fun __ItemKind_stringToEnum(_value: String): ItemKind = when (_value) {
    "SERVICE" -> ItemKind.SERVICE
    "GOOD" -> ItemKind.GOOD
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * The list is empty because ItemKind is converted by the private helpers above, not by a
   * registered type converter.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
