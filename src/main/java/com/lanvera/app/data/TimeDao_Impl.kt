/*
 * Implements TimeDao for the time_entries table on a Room database. It offers an upsert of whole
 * rows, reads of dirty rows per org and of rows by id, a Flow that re-runs its query when the
 * table changes, and two deletes. Every read turns each result row into a TimeEntry the same way:
 * columns are found by name, nullable text is checked with isNull, 0/1 integers become booleans,
 * and workedOn goes from text to LocalDate through Converters. Writes bind the same fourteen
 * columns in one fixed order. Each prepared statement is closed in a finally block, so it is
 * released even when mapping throws.
 */
package com.lanvera.app.data

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import java.time.LocalDate

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
@StabilityInferred(parameters = 0)
public class TimeDao_Impl(
  __db: RoomDatabase,
) : TimeDao {
  /**
   * Database that every statement runs on; passed to performSuspending for one-shot calls and to
   * createFlow for the observed query.
   */
  private val __db: RoomDatabase

  /**
   * Single Converters instance shared by writes and reads: date() turns workedOn into stored text,
   * and toDate() turns that text back into a LocalDate.
   */
  private val __converters: Converters = Converters()

  /**
   * Pairs an insert with an update by id. Room's upsert tries the insert first and runs the update
   * when the insert hits a uniqueness conflict, so a row with an existing id is overwritten
   * instead of duplicated.
   */
  private val __upsertAdapterOfTimeEntry: EntityUpsertAdapter<TimeEntry>
  init {
    this.__db = __db
    // Insert half of the upsert pair; its placeholder order and bind indexes must stay in step, or
    // values land in the wrong columns.
    this.__upsertAdapterOfTimeEntry = EntityUpsertAdapter<TimeEntry>(object : EntityInsertAdapter<TimeEntry>() {
      // Fourteen columns, fourteen placeholders; the bind below uses indexes 1 to 14 in exactly
      // this order.
      protected override fun createQuery(): String = "INSERT INTO `time_entries` (`id`,`orgId`,`projectId`,`taskId`,`person`,`minutes`,`workedOn`,`note`,`billable`,`documentId`,`createdAt`,`updatedAt`,`deleted`,`dirty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TimeEntry) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, entity.projectId)
        // taskId is optional, so a null binds SQL NULL instead of text; reads undo this with an
        // isNull check.
        val _tmpTaskId: String? = entity.taskId
        if (_tmpTaskId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpTaskId)
        }
        statement.bindText(5, entity.person)
        // minutes is an Int widened to Long for binding; reads narrow it back with toInt().
        statement.bindLong(6, entity.minutes.toLong())
        // workedOn is stored as whatever text Converters.date returns. If that is null, NULL is
        // written, but every read here throws on a NULL workedOn, so such a row cannot be read
        // back.
        val _tmp: String? = __converters.date(entity.workedOn)
        if (_tmp == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp)
        }
        statement.bindText(8, entity.note)
        // Booleans are stored as integers: true binds 1, false binds 0. Reads treat any nonzero
        // value as true.
        val _tmp_1: Int = if (entity.billable) 1 else 0
        statement.bindLong(9, _tmp_1.toLong())
        val _tmpDocumentId: String? = entity.documentId
        if (_tmpDocumentId == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpDocumentId)
        }
        // Timestamps go in as raw Long values with no conversion, and are read back with getLong
        // unchanged.
        statement.bindLong(11, entity.createdAt)
        statement.bindLong(12, entity.updatedAt)
        val _tmp_2: Int = if (entity.deleted) 1 else 0
        statement.bindLong(13, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.dirty) 1 else 0
        statement.bindLong(14, _tmp_3.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<TimeEntry>() {
      // Update half of the pair: it rewrites all fourteen columns of the row whose id matches the
      // fifteenth placeholder.
      protected override fun createQuery(): String = "UPDATE `time_entries` SET `id` = ?,`orgId` = ?,`projectId` = ?,`taskId` = ?,`person` = ?,`minutes` = ?,`workedOn` = ?,`note` = ?,`billable` = ?,`documentId` = ?,`createdAt` = ?,`updatedAt` = ?,`deleted` = ?,`dirty` = ? WHERE `id` = ?"

      // Binds identically to the insert for indexes 1 to 14, then adds the id again for the WHERE
      // clause.
      protected override fun bind(statement: SQLiteStatement, entity: TimeEntry) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, entity.projectId)
        val _tmpTaskId: String? = entity.taskId
        if (_tmpTaskId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpTaskId)
        }
        statement.bindText(5, entity.person)
        statement.bindLong(6, entity.minutes.toLong())
        val _tmp: String? = __converters.date(entity.workedOn)
        if (_tmp == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp)
        }
        statement.bindText(8, entity.note)
        val _tmp_1: Int = if (entity.billable) 1 else 0
        statement.bindLong(9, _tmp_1.toLong())
        val _tmpDocumentId: String? = entity.documentId
        if (_tmpDocumentId == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpDocumentId)
        }
        statement.bindLong(11, entity.createdAt)
        statement.bindLong(12, entity.updatedAt)
        val _tmp_2: Int = if (entity.deleted) 1 else 0
        statement.bindLong(13, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.dirty) 1 else 0
        statement.bindLong(14, _tmp_3.toLong())
        // Same id as index 1. The SET keeps id unchanged, and the WHERE picks the row that the
        // failed insert collided with.
        statement.bindText(15, entity.id)
      }
    })
  }

  /**
   * The whole list is written in one write transaction (read-only false, in-transaction true). An
   * exception on any row therefore rolls back the batch, and an empty list writes nothing.
   */
  public override suspend fun upsert(rows: List<TimeEntry>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfTimeEntry.upsert(_connection, rows)
  }

  /**
   * Returns every row of the org flagged dirty = 1, including rows marked deleted, because no
   * deleted filter is applied. There is no ORDER BY, so callers must not rely on row order.
   */
  public override suspend fun dirty(org: String): List<TimeEntry> {
    val _sql: String = "SELECT * FROM time_entries WHERE dirty = 1 AND orgId = ?"
    // Read-only and outside a transaction: a single SELECT needs neither write access nor
    // atomicity across statements.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        // Column positions are resolved by name once, before the loop; getColumnIndexOrThrow
        // throws if the table lacks a column, instead of reading a wrong one.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "projectId")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "taskId")
        val _columnIndexOfPerson: Int = getColumnIndexOrThrow(_stmt, "person")
        val _columnIndexOfMinutes: Int = getColumnIndexOrThrow(_stmt, "minutes")
        val _columnIndexOfWorkedOn: Int = getColumnIndexOrThrow(_stmt, "workedOn")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfBillable: Int = getColumnIndexOrThrow(_stmt, "billable")
        val _columnIndexOfDocumentId: Int = getColumnIndexOrThrow(_stmt, "documentId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<TimeEntry> = mutableListOf()
        // step() advances one row per call and returns false when rows run out; with no match the
        // loop never runs and an empty list comes back.
        while (_stmt.step()) {
          val _item: TimeEntry
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpProjectId: String
          _tmpProjectId = _stmt.getText(_columnIndexOfProjectId)
          val _tmpTaskId: String?
          if (_stmt.isNull(_columnIndexOfTaskId)) {
            _tmpTaskId = null
          } else {
            _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
          }
          val _tmpPerson: String
          _tmpPerson = _stmt.getText(_columnIndexOfPerson)
          val _tmpMinutes: Int
          // Stored integers come back as Long; toInt() keeps only the low 32 bits, so only values
          // that fit in an Int survive unchanged.
          _tmpMinutes = _stmt.getLong(_columnIndexOfMinutes).toInt()
          val _tmpWorkedOn: LocalDate?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfWorkedOn)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfWorkedOn)
          }
          // toDate receives null when the column is NULL, and may return null for text it cannot
          // parse.
          _tmpWorkedOn = __converters.toDate(_tmp)
          // A missing workedOn stops the whole read with IllegalStateException rather than
          // skipping that row; the finally block still closes the statement.
          if (_tmpWorkedOn == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          }
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpBillable: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfBillable).toInt()
          // Example: a stored 1 or 2 gives true, 0 gives false.
          _tmpBillable = _tmp_1 != 0
          val _tmpDocumentId: String?
          if (_stmt.isNull(_columnIndexOfDocumentId)) {
            _tmpDocumentId = null
          } else {
            _tmpDocumentId = _stmt.getText(_columnIndexOfDocumentId)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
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
          // Arguments are positional and follow the TimeEntry constructor order, which matches the
          // column order used in the writes.
          _item = TimeEntry(_tmpId,_tmpOrgId,_tmpProjectId,_tmpTaskId,_tmpPerson,_tmpMinutes,_tmpWorkedOn,_tmpNote,_tmpBillable,_tmpDocumentId,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing here frees the statement on every exit path, including the error thrown for a
        // null workedOn.
        _stmt.close()
      }
    }
  }

  /**
   * The SQL is built at run time because the IN list needs one placeholder per id; for example,
   * three ids give "IN (?,?,?)". Each matching row appears once even if its id is passed twice.
   * Ids with no row are simply absent, and result order need not follow the input order.
   */
  public override suspend fun byIds(ids: List<String>): List<TimeEntry> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM time_entries WHERE id IN (")
    val _inputSize: Int = ids.size
    // Placeholder count comes from ids.size, and the loop below binds exactly that many values, so
    // the two always agree.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // SQLite placeholders are 1-based, so binding starts at index 1 and advances once per id,
        // in list order.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "projectId")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "taskId")
        val _columnIndexOfPerson: Int = getColumnIndexOrThrow(_stmt, "person")
        val _columnIndexOfMinutes: Int = getColumnIndexOrThrow(_stmt, "minutes")
        val _columnIndexOfWorkedOn: Int = getColumnIndexOrThrow(_stmt, "workedOn")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfBillable: Int = getColumnIndexOrThrow(_stmt, "billable")
        val _columnIndexOfDocumentId: Int = getColumnIndexOrThrow(_stmt, "documentId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<TimeEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: TimeEntry
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpProjectId: String
          _tmpProjectId = _stmt.getText(_columnIndexOfProjectId)
          val _tmpTaskId: String?
          if (_stmt.isNull(_columnIndexOfTaskId)) {
            _tmpTaskId = null
          } else {
            _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
          }
          val _tmpPerson: String
          _tmpPerson = _stmt.getText(_columnIndexOfPerson)
          val _tmpMinutes: Int
          _tmpMinutes = _stmt.getLong(_columnIndexOfMinutes).toInt()
          val _tmpWorkedOn: LocalDate?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfWorkedOn)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfWorkedOn)
          }
          _tmpWorkedOn = __converters.toDate(_tmp)
          if (_tmpWorkedOn == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          }
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpBillable: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfBillable).toInt()
          _tmpBillable = _tmp_1 != 0
          val _tmpDocumentId: String?
          if (_stmt.isNull(_columnIndexOfDocumentId)) {
            _tmpDocumentId = null
          } else {
            _tmpDocumentId = _stmt.getText(_columnIndexOfDocumentId)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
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
          _item_1 = TimeEntry(_tmpId,_tmpOrgId,_tmpProjectId,_tmpTaskId,_tmpPerson,_tmpMinutes,_tmpWorkedOn,_tmpNote,_tmpBillable,_tmpDocumentId,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Not suspending: it returns a Flow that runs the query when collected and runs it again
   * whenever Room reports a change to time_entries. Rows marked deleted are hidden, and rows are
   * sorted newest workedOn first, with ties broken by the later createdAt.
   */
  public override fun watchAll(org: String): Flow<List<TimeEntry>> {
    val _sql: String =
        "SELECT * FROM time_entries WHERE deleted = 0 AND orgId = ? ORDER BY workedOn DESC, createdAt DESC"
    // The table-name array tells Room which invalidations re-trigger this query; a query that read
    // another table would need that name added here. The false argument means the query is not
    // wrapped in a transaction.
    return createFlow(__db, false, arrayOf("time_entries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The org filter is bound once per run; each re-run prepares and binds the statement
        // afresh.
        _stmt.bindText(_argIndex, org)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "projectId")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "taskId")
        val _columnIndexOfPerson: Int = getColumnIndexOrThrow(_stmt, "person")
        val _columnIndexOfMinutes: Int = getColumnIndexOrThrow(_stmt, "minutes")
        val _columnIndexOfWorkedOn: Int = getColumnIndexOrThrow(_stmt, "workedOn")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfBillable: Int = getColumnIndexOrThrow(_stmt, "billable")
        val _columnIndexOfDocumentId: Int = getColumnIndexOrThrow(_stmt, "documentId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<TimeEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: TimeEntry
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpProjectId: String
          _tmpProjectId = _stmt.getText(_columnIndexOfProjectId)
          val _tmpTaskId: String?
          if (_stmt.isNull(_columnIndexOfTaskId)) {
            _tmpTaskId = null
          } else {
            _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
          }
          val _tmpPerson: String
          _tmpPerson = _stmt.getText(_columnIndexOfPerson)
          val _tmpMinutes: Int
          _tmpMinutes = _stmt.getLong(_columnIndexOfMinutes).toInt()
          val _tmpWorkedOn: LocalDate?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfWorkedOn)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfWorkedOn)
          }
          _tmpWorkedOn = __converters.toDate(_tmp)
          if (_tmpWorkedOn == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          }
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpBillable: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfBillable).toInt()
          _tmpBillable = _tmp_1 != 0
          val _tmpDocumentId: String?
          if (_stmt.isNull(_columnIndexOfDocumentId)) {
            _tmpDocumentId = null
          } else {
            _tmpDocumentId = _stmt.getText(_columnIndexOfDocumentId)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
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
          _item = TimeEntry(_tmpId,_tmpOrgId,_tmpProjectId,_tmpTaskId,_tmpPerson,_tmpMinutes,_tmpWorkedOn,_tmpNote,_tmpBillable,_tmpDocumentId,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes rows outright, unlike the deleted flag that watchAll filters on. It uses the same
   * placeholder-per-id construction as byIds, inside a write transaction.
   */
  public override suspend fun hardDelete(ids: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM time_entries WHERE id IN (")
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
        // A single step() executes the DELETE; the statement returns no rows, so its result is not
        // used.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row of the org regardless of its deleted or dirty flag, so rows that dirty()
   * would still return are lost too.
   */
  public override suspend fun deleteAll(org: String) {
    val _sql: String = "DELETE FROM time_entries WHERE orgId = ?"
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

  public companion object {
    /**
     * Empty because the only Converters used here is built inside this class, so the database does
     * not have to supply one.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
