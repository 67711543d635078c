/*
 * Stores and loads Project rows in the projects table of a Room database, implementing ProjectDao.
 * Writes go through a paired insert and update adapter. Reads map each result row back into a
 * Project by column name, and two deletes remove rows by an id list or by org. Every method runs
 * its SQL inside performSuspending or createFlow on the shared __db, preparing, binding, stepping
 * and closing a statement within that lambda. Dates pass through one shared Converters instance,
 * booleans are stored as 0/1 integers, and ProjectStatus is stored as text through the two private
 * mapping functions at the end, which must stay inverse to each other so that written rows read
 * back.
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

import com.lanvera.app.domain.ProjectStatus

import java.time.LocalDate

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ProjectDao_Impl(
  __db: RoomDatabase,
) : ProjectDao {
  /**
   * Every query and write runs against this database; it is assigned once in init from the
   * constructor parameter of the same name.
   */
  private val __db: RoomDatabase

  /**
   * One instance serves both directions: bind code turns LocalDate into text with date, and row
   * readers turn text back with toDate, so the two must agree for startOn and dueOn to round-trip.
   */
  private val __converters: Converters = Converters()

  /**
   * Room's EntityUpsertAdapter first tries the insert statement and, on a unique-key conflict,
   * runs the update statement instead, so an existing id is overwritten rather than failing.
   */
  private val __upsertAdapterOfProject: EntityUpsertAdapter<Project>
  /**
   * Property initializers and init blocks run in textual order, so __converters is already set
   * when the anonymous adapters below are built and later use it.
   */
  init {
    this.__db = __db
    this.__upsertAdapterOfProject = EntityUpsertAdapter<Project>(object : EntityInsertAdapter<Project>() {
      // The column order here fixes the placeholder numbers 1 to 16 used in bind; adding or
      // reordering a column means changing both places together.
      protected override fun createQuery(): String =
          "INSERT INTO `projects` (`id`,`orgId`,`name`,`clientId`,`status`,`description`,`startOn`,`dueOn`,`currency`,`budget`,`rate`,`createdByName`,`createdAt`,`updatedAt`,`deleted`,`dirty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Each index matches the column list in createQuery. Nullable clientId and the converted
      // dates bind SQL NULL rather than text when their value is null.
      protected override fun bind(statement: SQLiteStatement, entity: Project) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, entity.name)
        val _tmpClientId: String? = entity.clientId
        if (_tmpClientId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpClientId)
        }
        // The status is written as the text of its constant name, for example ACTIVE becomes
        // "ACTIVE", which the reader maps back with __ProjectStatus_stringToEnum.
        statement.bindText(5, __ProjectStatus_enumToString(entity.status))
        statement.bindText(6, entity.description)
        // The converter may return null, in which case NULL is bound; the readers reject a NULL
        // startOn, so such a row could be written but not read back.
        val _tmpStartOn: String? = __converters.date(entity.startOn)
        if (_tmpStartOn == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpStartOn)
        }
        val _tmpDueOn: LocalDate? = entity.dueOn
        val _tmpDueOn_1: String? = __converters.date(_tmpDueOn)
        if (_tmpDueOn_1 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpDueOn_1)
        }
        statement.bindText(9, entity.currency)
        statement.bindLong(10, entity.budget)
        statement.bindLong(11, entity.rate)
        statement.bindText(12, entity.createdByName)
        statement.bindLong(13, entity.createdAt)
        statement.bindLong(14, entity.updatedAt)
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the readers treat any
        // nonzero value as true.
        val _tmp: Int = if (entity.deleted) 1 else 0
        statement.bindLong(15, _tmp.toLong())
        val _tmp_1: Int = if (entity.dirty) 1 else 0
        statement.bindLong(16, _tmp_1.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<Project>() {
      // Every column is rewritten, including id, and the row is matched by the extra placeholder
      // 17 in the WHERE clause.
      protected override fun createQuery(): String =
          "UPDATE `projects` SET `id` = ?,`orgId` = ?,`name` = ?,`clientId` = ?,`status` = ?,`description` = ?,`startOn` = ?,`dueOn` = ?,`currency` = ?,`budget` = ?,`rate` = ?,`createdByName` = ?,`createdAt` = ?,`updatedAt` = ?,`deleted` = ?,`dirty` = ? WHERE `id` = ?"

      // Indices 1 to 16 are bound exactly as in the insert adapter, and index 17 repeats entity.id
      // for the WHERE clause, so a Project with id "p1" rewrites only the row whose id is "p1".
      protected override fun bind(statement: SQLiteStatement, entity: Project) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, entity.name)
        val _tmpClientId: String? = entity.clientId
        if (_tmpClientId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpClientId)
        }
        statement.bindText(5, __ProjectStatus_enumToString(entity.status))
        statement.bindText(6, entity.description)
        val _tmpStartOn: String? = __converters.date(entity.startOn)
        if (_tmpStartOn == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpStartOn)
        }
        val _tmpDueOn: LocalDate? = entity.dueOn
        val _tmpDueOn_1: String? = __converters.date(_tmpDueOn)
        if (_tmpDueOn_1 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpDueOn_1)
        }
        statement.bindText(9, entity.currency)
        statement.bindLong(10, entity.budget)
        statement.bindLong(11, entity.rate)
        statement.bindText(12, entity.createdByName)
        statement.bindLong(13, entity.createdAt)
        statement.bindLong(14, entity.updatedAt)
        val _tmp: Int = if (entity.deleted) 1 else 0
        statement.bindLong(15, _tmp.toLong())
        val _tmp_1: Int = if (entity.dirty) 1 else 0
        statement.bindLong(16, _tmp_1.toLong())
        statement.bindText(17, entity.id)
      }
    })
  }

  /**
   * The arguments are read-only false and in-transaction true, so the whole list is written in one
   * transaction and a failure on any row rolls back the others. An empty list writes nothing.
   */
  public override suspend fun upsert(rows: List<Project>): Unit = performSuspending(__db, false,
      true) { _connection ->
    __upsertAdapterOfProject.upsert(_connection, rows)
  }

  /**
   * Returns this org's rows whose dirty flag is 1. The deleted flag is not filtered, so
   * soft-deleted rows are included too. It runs as a read-only call without a transaction.
   */
  public override suspend fun dirty(org: String): List<Project> {
    val _sql: String = "SELECT * FROM projects WHERE dirty = 1 AND orgId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        // Indices are looked up by name once, before any row is stepped, so the mapping does not
        // depend on the column order SELECT * returns; a missing column throws here.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfStartOn: Int = getColumnIndexOrThrow(_stmt, "startOn")
        val _columnIndexOfDueOn: Int = getColumnIndexOrThrow(_stmt, "dueOn")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfBudget: Int = getColumnIndexOrThrow(_stmt, "budget")
        val _columnIndexOfRate: Int = getColumnIndexOrThrow(_stmt, "rate")
        val _columnIndexOfCreatedByName: Int = getColumnIndexOrThrow(_stmt, "createdByName")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Project> = mutableListOf()
        // Each step advances to the next row and returns false after the last, so an empty result
        // yields an empty list.
        while (_stmt.step()) {
          val _item: Project
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpClientId: String?
          if (_stmt.isNull(_columnIndexOfClientId)) {
            _tmpClientId = null
          } else {
            _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          }
          val _tmpStatus: ProjectStatus
          // Unknown status text throws IllegalArgumentException from the mapper, which aborts the
          // whole query rather than skipping the row.
          _tmpStatus = __ProjectStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpStartOn: LocalDate
          val _tmpStartOn_1: String?
          if (_stmt.isNull(_columnIndexOfStartOn)) {
            _tmpStartOn_1 = null
          } else {
            _tmpStartOn_1 = _stmt.getText(_columnIndexOfStartOn)
          }
          // startOn is required on Project. A NULL column, or a value the converter maps to null,
          // makes error throw IllegalStateException for the whole call.
          val _tmp: LocalDate? = __converters.toDate(_tmpStartOn_1)
          if (_tmp == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpStartOn = _tmp
          }
          val _tmpDueOn: LocalDate?
          val _tmpDueOn_1: String?
          if (_stmt.isNull(_columnIndexOfDueOn)) {
            _tmpDueOn_1 = null
          } else {
            _tmpDueOn_1 = _stmt.getText(_columnIndexOfDueOn)
          }
          // dueOn is optional, so a NULL column or a null from the converter simply leaves it
          // null.
          _tmpDueOn = __converters.toDate(_tmpDueOn_1)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpBudget: Long
          _tmpBudget = _stmt.getLong(_columnIndexOfBudget)
          val _tmpRate: Long
          _tmpRate = _stmt.getLong(_columnIndexOfRate)
          val _tmpCreatedByName: String
          _tmpCreatedByName = _stmt.getText(_columnIndexOfCreatedByName)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_1: Int
          // The stored integer is read as Long and narrowed; any nonzero value, not only 1, counts
          // as deleted.
          _tmp_1 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_1 != 0
          val _tmpDirty: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_2 != 0
          // The arguments are positional and must follow the order of Project's constructor
          // parameters.
          _item =
              Project(_tmpId,_tmpOrgId,_tmpName,_tmpClientId,_tmpStatus,_tmpDescription,_tmpStartOn,_tmpDueOn,_tmpCurrency,_tmpBudget,_tmpRate,_tmpCreatedByName,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed on every path, including when row mapping throws partway
        // through.
        _stmt.close()
      }
    }
  }

  /**
   * Builds an IN clause with one placeholder per id, so three ids give "IN (?,?,?)". Duplicate ids
   * still return each row once, and the result order follows no ORDER BY, so it need not match the
   * order of ids.
   */
  public override suspend fun byIds(ids: List<String>): List<Project> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM projects WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Ids are bound from index 1 in list order, which lines up with the placeholders appended
        // above.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfStartOn: Int = getColumnIndexOrThrow(_stmt, "startOn")
        val _columnIndexOfDueOn: Int = getColumnIndexOrThrow(_stmt, "dueOn")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfBudget: Int = getColumnIndexOrThrow(_stmt, "budget")
        val _columnIndexOfRate: Int = getColumnIndexOrThrow(_stmt, "rate")
        val _columnIndexOfCreatedByName: Int = getColumnIndexOrThrow(_stmt, "createdByName")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Project> = mutableListOf()
        // Rows are mapped with the same rules as in dirty: a required startOn, an optional dueOn
        // and clientId, and booleans read as nonzero integers.
        while (_stmt.step()) {
          val _item_1: Project
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpClientId: String?
          if (_stmt.isNull(_columnIndexOfClientId)) {
            _tmpClientId = null
          } else {
            _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          }
          val _tmpStatus: ProjectStatus
          _tmpStatus = __ProjectStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpStartOn: LocalDate
          val _tmpStartOn_1: String?
          if (_stmt.isNull(_columnIndexOfStartOn)) {
            _tmpStartOn_1 = null
          } else {
            _tmpStartOn_1 = _stmt.getText(_columnIndexOfStartOn)
          }
          val _tmp: LocalDate? = __converters.toDate(_tmpStartOn_1)
          if (_tmp == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpStartOn = _tmp
          }
          val _tmpDueOn: LocalDate?
          val _tmpDueOn_1: String?
          if (_stmt.isNull(_columnIndexOfDueOn)) {
            _tmpDueOn_1 = null
          } else {
            _tmpDueOn_1 = _stmt.getText(_columnIndexOfDueOn)
          }
          _tmpDueOn = __converters.toDate(_tmpDueOn_1)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpBudget: Long
          _tmpBudget = _stmt.getLong(_columnIndexOfBudget)
          val _tmpRate: Long
          _tmpRate = _stmt.getLong(_columnIndexOfRate)
          val _tmpCreatedByName: String
          _tmpCreatedByName = _stmt.getText(_columnIndexOfCreatedByName)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_1 != 0
          val _tmpDirty: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_2 != 0
          _item_1 =
              Project(_tmpId,_tmpOrgId,_tmpName,_tmpClientId,_tmpStatus,_tmpDescription,_tmpStartOn,_tmpDueOn,_tmpCurrency,_tmpBudget,_tmpRate,_tmpCreatedByName,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The Flow re-runs the query and emits a fresh list whenever the projects table changes, and
   * rows whose deleted flag is nonzero are left out. "dueOn IS NULL" sorts as 0 before 1, so dated
   * projects come first in ascending stored dueOn text and undated ones last. Ties are broken by
   * name ignoring case, so "alpha" comes before "Beta".
   */
  public override fun watchAll(org: String): Flow<List<Project>> {
    val _sql: String =
        "SELECT * FROM projects WHERE deleted = 0 AND orgId = ? ORDER BY dueOn IS NULL, dueOn, name COLLATE NOCASE"
    // The array lists the tables whose invalidation re-triggers the query, so upsert, hardDelete
    // and deleteAll on this database all cause a new emission.
    return createFlow(__db, false, arrayOf("projects")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfStartOn: Int = getColumnIndexOrThrow(_stmt, "startOn")
        val _columnIndexOfDueOn: Int = getColumnIndexOrThrow(_stmt, "dueOn")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfBudget: Int = getColumnIndexOrThrow(_stmt, "budget")
        val _columnIndexOfRate: Int = getColumnIndexOrThrow(_stmt, "rate")
        val _columnIndexOfCreatedByName: Int = getColumnIndexOrThrow(_stmt, "createdByName")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Project> = mutableListOf()
        while (_stmt.step()) {
          val _item: Project
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpClientId: String?
          if (_stmt.isNull(_columnIndexOfClientId)) {
            _tmpClientId = null
          } else {
            _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          }
          val _tmpStatus: ProjectStatus
          _tmpStatus = __ProjectStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpStartOn: LocalDate
          val _tmpStartOn_1: String?
          if (_stmt.isNull(_columnIndexOfStartOn)) {
            _tmpStartOn_1 = null
          } else {
            _tmpStartOn_1 = _stmt.getText(_columnIndexOfStartOn)
          }
          val _tmp: LocalDate? = __converters.toDate(_tmpStartOn_1)
          if (_tmp == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpStartOn = _tmp
          }
          val _tmpDueOn: LocalDate?
          val _tmpDueOn_1: String?
          if (_stmt.isNull(_columnIndexOfDueOn)) {
            _tmpDueOn_1 = null
          } else {
            _tmpDueOn_1 = _stmt.getText(_columnIndexOfDueOn)
          }
          _tmpDueOn = __converters.toDate(_tmpDueOn_1)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpBudget: Long
          _tmpBudget = _stmt.getLong(_columnIndexOfBudget)
          val _tmpRate: Long
          _tmpRate = _stmt.getLong(_columnIndexOfRate)
          val _tmpCreatedByName: String
          _tmpCreatedByName = _stmt.getText(_columnIndexOfCreatedByName)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_1 != 0
          val _tmpDirty: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_2 != 0
          _item =
              Project(_tmpId,_tmpOrgId,_tmpName,_tmpClientId,_tmpStatus,_tmpDescription,_tmpStartOn,_tmpDueOn,_tmpCurrency,_tmpBudget,_tmpRate,_tmpCreatedByName,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes rows physically by id, unlike the deleted flag that watchAll filters on. Ids with no
   * matching row are ignored. Placeholders and binding follow the same scheme as byIds, inside a
   * write transaction.
   */
  public override suspend fun hardDelete(ids: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM projects WHERE id IN (")
    val _inputSize: Int = ids.size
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
        // A single step executes the DELETE; it returns no rows, so the step result is not used.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row of the org inside a write transaction, whatever its deleted or dirty flags,
   * so rows that dirty would still report are removed as well.
   */
  public override suspend fun deleteAll(org: String) {
    val _sql: String = "DELETE FROM projects WHERE orgId = ?"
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
   * This when is an exhaustive expression over the enum without an else branch, so adding a
   * ProjectStatus constant fails to compile until it is mapped here.
   */
  private fun __ProjectStatus_enumToString(_value: ProjectStatus): String = when (_value) {
    ProjectStatus.PLANNED -> "PLANNED"
    ProjectStatus.ACTIVE -> "ACTIVE"
    ProjectStatus.PAUSED -> "PAUSED"
    ProjectStatus.DONE -> "DONE"
    ProjectStatus.CANCELLED -> "CANCELLED"
  }

  /**
   * This is the exact inverse of the mapping above. Matching is case-sensitive, so stored
   * "planned" is not accepted and throws IllegalArgumentException, as does any other unlisted
   * text.
   */
  private fun __ProjectStatus_stringToEnum(_value: String): ProjectStatus = when (_value) {
    "PLANNED" -> ProjectStatus.PLANNED
    "ACTIVE" -> ProjectStatus.ACTIVE
    "PAUSED" -> ProjectStatus.PAUSED
    "DONE" -> ProjectStatus.DONE
    "CANCELLED" -> ProjectStatus.CANCELLED
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * No type converters are requested from the database; the class builds its own Converters in
   * __converters instead.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
