/*
 * Bridges the Recurring entity and the `recurring` SQLite table through Room. Writes go through
 * one upsert adapter built in init, which binds every entity field in column order for an insert
 * and, on conflict, for an update keyed by id. Each read prepares its own statement inside
 * performSuspending or createFlow, binds arguments, resolves column indexes once, and maps each
 * row back into a Recurring. Dates pass through the shared Converters instance and Frequency
 * through explicit string tables. Every prepared statement is closed in a finally block, writes
 * run in transactions, and the three suspend reads request read-only connections.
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

import com.lanvera.app.domain.Frequency

import java.time.LocalDate

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * The database, a Converters instance and the upsert adapter are the class's only state; all three
 * are set once during construction and never reassigned.
 */
@Suppress("ClassName", "LocalVariableName")
public class RecurringDao_Impl(
  __db: RoomDatabase,
) : RecurringDao {
  /**
   * Assigned in init from the constructor argument of the same name; every method hands it to
   * performSuspending or createFlow, which supply the connection used for the statement.
   */
  private val __db: RoomDatabase

  /**
   * Instantiated directly here; its date method turns LocalDate values into bindable text and
   * toDate turns stored text back, for startDate, nextDate, endDate and the due query's argument.
   */
  private val __converters: Converters = Converters()

  /**
   * Pairs an insert adapter with an update adapter: upsert first tries the INSERT and, when that
   * fails on a unique-constraint conflict, runs the UPDATE for the same entity instead.
   */
  private val __upsertAdapterOfRecurring: EntityUpsertAdapter<Recurring>
  init {
    this.__db = __db
    // Both statements name the same thirteen columns, and each bind method must write them in
    // exactly that order; shifting one index would store a value under the wrong column.
    this.__upsertAdapterOfRecurring = EntityUpsertAdapter<Recurring>(object : EntityInsertAdapter<Recurring>() {
      protected override fun createQuery(): String = "INSERT INTO `recurring` (`id`,`orgId`,`clientId`,`sourceDocumentId`,`frequency`,`startDate`,`nextDate`,`endDate`,`active`,`createdAt`,`updatedAt`,`deleted`,`dirty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Recurring) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, entity.clientId)
        statement.bindText(4, entity.sourceDocumentId)
        // Frequency is stored through the explicit name mapping below, so an entity with MONTHLY
        // writes the text MONTHLY into the frequency column.
        statement.bindText(5, __Frequency_enumToString(entity.frequency))
        // The converter may return null; the branch then binds SQL NULL instead of passing a null
        // to bindText, and the same pattern repeats for nextDate and endDate.
        val _tmp: String? = __converters.date(entity.startDate)
        if (_tmp == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp)
        }
        val _tmp_1: String? = __converters.date(entity.nextDate)
        if (_tmp_1 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_1)
        }
        // endDate is the only nullable date on the entity, so for an open-ended schedule the
        // converter is handed null, and a null result leaves the column NULL.
        val _tmpEndDate: LocalDate? = entity.endDate
        val _tmp_2: String? = __converters.date(_tmpEndDate)
        if (_tmp_2 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_2)
        }
        // SQLite has no boolean type, so active, deleted and dirty are stored as integers: true
        // becomes 1 and false 0, which is what the dirty, watchAll and due filters compare
        // against.
        val _tmp_3: Int = if (entity.active) 1 else 0
        statement.bindLong(9, _tmp_3.toLong())
        // The two timestamps are bound as raw Long values with no conversion, so reads return
        // exactly what was written.
        statement.bindLong(10, entity.createdAt)
        statement.bindLong(11, entity.updatedAt)
        val _tmp_4: Int = if (entity.deleted) 1 else 0
        statement.bindLong(12, _tmp_4.toLong())
        val _tmp_5: Int = if (entity.dirty) 1 else 0
        statement.bindLong(13, _tmp_5.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<Recurring>() {
      // The UPDATE rewrites every column including id itself; the fourteenth placeholder in the
      // WHERE clause is the id used to locate the row.
      protected override fun createQuery(): String = "UPDATE `recurring` SET `id` = ?,`orgId` = ?,`clientId` = ?,`sourceDocumentId` = ?,`frequency` = ?,`startDate` = ?,`nextDate` = ?,`endDate` = ?,`active` = ?,`createdAt` = ?,`updatedAt` = ?,`deleted` = ?,`dirty` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Recurring) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, entity.clientId)
        statement.bindText(4, entity.sourceDocumentId)
        statement.bindText(5, __Frequency_enumToString(entity.frequency))
        val _tmp: String? = __converters.date(entity.startDate)
        if (_tmp == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp)
        }
        val _tmp_1: String? = __converters.date(entity.nextDate)
        if (_tmp_1 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_1)
        }
        val _tmpEndDate: LocalDate? = entity.endDate
        val _tmp_2: String? = __converters.date(_tmpEndDate)
        if (_tmp_2 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_2)
        }
        val _tmp_3: Int = if (entity.active) 1 else 0
        statement.bindLong(9, _tmp_3.toLong())
        statement.bindLong(10, entity.createdAt)
        statement.bindLong(11, entity.updatedAt)
        val _tmp_4: Int = if (entity.deleted) 1 else 0
        statement.bindLong(12, _tmp_4.toLong())
        val _tmp_5: Int = if (entity.dirty) 1 else 0
        statement.bindLong(13, _tmp_5.toLong())
        // Binding id a second time fills the WHERE placeholder; because position 1 receives the
        // same id, the row's id value stays unchanged by the update.
        statement.bindText(14, entity.id)
      }
    })
  }

  /**
   * The whole list is written inside one write transaction, so an exception partway through rolls
   * back the rows already written in this call; an empty list writes nothing.
   */
  public override suspend fun upsert(rows: List<Recurring>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfRecurring.upsert(_connection, rows)
  }

  /**
   * Returns rows of one organization whose dirty flag is 1, including rows also flagged deleted,
   * since the query does not filter on deleted.
   */
  public override suspend fun dirty(org: String): List<Recurring> {
    val _sql: String = "SELECT * FROM recurring WHERE dirty = 1 AND orgId = ?"
    // The flags request a read-only connection without a transaction; whatever the lambda returns
    // becomes the method's result.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        // Indexes are looked up once by column name rather than assumed from position, so SELECT *
        // maps correctly whatever the table's column order; a missing column throws before any row
        // is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfSourceDocumentId: Int = getColumnIndexOrThrow(_stmt, "sourceDocumentId")
        val _columnIndexOfFrequency: Int = getColumnIndexOrThrow(_stmt, "frequency")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfNextDate: Int = getColumnIndexOrThrow(_stmt, "nextDate")
        val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "endDate")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Recurring> = mutableListOf()
        // Each successful step moves to the next matching row; when step returns false the loop
        // ends, so no match yields an empty list rather than null.
        while (_stmt.step()) {
          val _item: Recurring
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpSourceDocumentId: String
          _tmpSourceDocumentId = _stmt.getText(_columnIndexOfSourceDocumentId)
          val _tmpFrequency: Frequency
          // Unknown frequency text in the table makes the mapper below throw
          // IllegalArgumentException, which aborts the whole query rather than skipping the row.
          _tmpFrequency = __Frequency_stringToEnum(_stmt.getText(_columnIndexOfFrequency))
          val _tmpStartDate: LocalDate
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStartDate)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStartDate)
          }
          // A NULL column is passed on as null, and the converter's result decides validity: if it
          // yields null for startDate, error throws IllegalStateException because Recurring
          // requires a non-null start.
          val _tmp_1: LocalDate? = __converters.toDate(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpStartDate = _tmp_1
          }
          val _tmpNextDate: LocalDate
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfNextDate)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfNextDate)
          }
          val _tmp_3: LocalDate? = __converters.toDate(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpNextDate = _tmp_3
          }
          val _tmpEndDate: LocalDate?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfEndDate)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfEndDate)
          }
          // Unlike startDate and nextDate, endDate accepts a null result, so a NULL column or a
          // null from toDate leaves the schedule without an end.
          _tmpEndDate = __converters.toDate(_tmp_4)
          val _tmpActive: Boolean
          val _tmp_5: Int
          // Any non-zero integer reads as true; a stored 1 gives active true and 0 gives false.
          _tmp_5 = _stmt.getLong(_columnIndexOfActive).toInt()
          _tmpActive = _tmp_5 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_6 != 0
          val _tmpDirty: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_7 != 0
          // Arguments are positional, so their order must track Recurring's constructor
          // parameters.
          _item = Recurring(_tmpId,_tmpOrgId,_tmpClientId,_tmpSourceDocumentId,_tmpFrequency,_tmpStartDate,_tmpNextDate,_tmpEndDate,_tmpActive,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a conversion error is
        // thrown mid-loop.
        _stmt.close()
      }
    }
  }

  /**
   * Finds rows by id regardless of organization, deleted or dirty flags; ids not in the table are
   * absent from the result, and result order follows SQLite rather than the order of the input
   * list.
   */
  public override suspend fun byIds(ids: List<String>): List<Recurring> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM recurring WHERE id IN (")
    val _inputSize: Int = ids.size
    // One placeholder is emitted per id, so for three ids the SQL becomes SELECT * FROM recurring
    // WHERE id IN (?,?,?), and the loop below binds positions 1, 2 and 3 in list order.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The SQL text is built before entering performSuspending because its length depends on the
    // list size and cannot be a fixed string.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // _argIndex starts at 1 because SQLite parameters are one-based; it advances once per id
        // to stay aligned with the placeholders.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfSourceDocumentId: Int = getColumnIndexOrThrow(_stmt, "sourceDocumentId")
        val _columnIndexOfFrequency: Int = getColumnIndexOrThrow(_stmt, "frequency")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfNextDate: Int = getColumnIndexOrThrow(_stmt, "nextDate")
        val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "endDate")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Recurring> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: Recurring
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpSourceDocumentId: String
          _tmpSourceDocumentId = _stmt.getText(_columnIndexOfSourceDocumentId)
          val _tmpFrequency: Frequency
          _tmpFrequency = __Frequency_stringToEnum(_stmt.getText(_columnIndexOfFrequency))
          val _tmpStartDate: LocalDate
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStartDate)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStartDate)
          }
          val _tmp_1: LocalDate? = __converters.toDate(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpStartDate = _tmp_1
          }
          val _tmpNextDate: LocalDate
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfNextDate)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfNextDate)
          }
          val _tmp_3: LocalDate? = __converters.toDate(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpNextDate = _tmp_3
          }
          val _tmpEndDate: LocalDate?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfEndDate)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfEndDate)
          }
          _tmpEndDate = __converters.toDate(_tmp_4)
          val _tmpActive: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfActive).toInt()
          _tmpActive = _tmp_5 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_6 != 0
          val _tmpDirty: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_7 != 0
          // Rows are decoded the same way as in dirty, including the errors on a NULL startDate or
          // nextDate.
          _item_1 = Recurring(_tmpId,_tmpOrgId,_tmpClientId,_tmpSourceDocumentId,_tmpFrequency,_tmpStartDate,_tmpNextDate,_tmpEndDate,_tmpActive,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unlike the other reads this is not suspending; the returned Flow runs the query when collected
   * and again whenever Room reports a change to the recurring table, emitting a fresh list each
   * time.
   */
  public override fun watchAll(org: String): Flow<List<Recurring>> {
    // Soft-deleted rows are hidden, and rows come back sorted by the stored nextDate, compared as
    // text since dates are written with bindText.
    val _sql: String = "SELECT * FROM recurring WHERE deleted = 0 AND orgId = ? ORDER BY nextDate"
    // The table name array tells Room which table this query depends on; writes that touch only
    // other tables do not trigger a new emission.
    return createFlow(__db, false, arrayOf("recurring")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The org argument is captured by the lambda, so each re-run of the query binds the same
        // organization.
        _stmt.bindText(_argIndex, org)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfSourceDocumentId: Int = getColumnIndexOrThrow(_stmt, "sourceDocumentId")
        val _columnIndexOfFrequency: Int = getColumnIndexOrThrow(_stmt, "frequency")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfNextDate: Int = getColumnIndexOrThrow(_stmt, "nextDate")
        val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "endDate")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Recurring> = mutableListOf()
        while (_stmt.step()) {
          val _item: Recurring
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpSourceDocumentId: String
          _tmpSourceDocumentId = _stmt.getText(_columnIndexOfSourceDocumentId)
          val _tmpFrequency: Frequency
          _tmpFrequency = __Frequency_stringToEnum(_stmt.getText(_columnIndexOfFrequency))
          val _tmpStartDate: LocalDate
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStartDate)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStartDate)
          }
          val _tmp_1: LocalDate? = __converters.toDate(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpStartDate = _tmp_1
          }
          val _tmpNextDate: LocalDate
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfNextDate)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfNextDate)
          }
          val _tmp_3: LocalDate? = __converters.toDate(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpNextDate = _tmp_3
          }
          val _tmpEndDate: LocalDate?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfEndDate)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfEndDate)
          }
          _tmpEndDate = __converters.toDate(_tmp_4)
          val _tmpActive: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfActive).toInt()
          _tmpActive = _tmp_5 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_6 != 0
          val _tmpDirty: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_7 != 0
          _item = Recurring(_tmpId,_tmpOrgId,_tmpClientId,_tmpSourceDocumentId,_tmpFrequency,_tmpStartDate,_tmpNextDate,_tmpEndDate,_tmpActive,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Selects every active, non-deleted row whose nextDate is on or before the given day, across all
   * organizations since no orgId is bound.
   */
  public override suspend fun due(today: LocalDate): List<Recurring> {
    val _sql: String = "SELECT * FROM recurring WHERE deleted = 0 AND active = 1 AND nextDate <= ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // today goes through the same converter as the stored nextDate values, so the <=
        // comparison works on two text forms; it matches calendar order only if the converter's
        // text sorts chronologically.
        val _tmp: String? = __converters.date(today)
        // A null from the converter binds NULL, and a comparison against NULL is never true in
        // SQL, so the query would then return no rows.
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfSourceDocumentId: Int = getColumnIndexOrThrow(_stmt, "sourceDocumentId")
        val _columnIndexOfFrequency: Int = getColumnIndexOrThrow(_stmt, "frequency")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfNextDate: Int = getColumnIndexOrThrow(_stmt, "nextDate")
        val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "endDate")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Recurring> = mutableListOf()
        while (_stmt.step()) {
          val _item: Recurring
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpSourceDocumentId: String
          _tmpSourceDocumentId = _stmt.getText(_columnIndexOfSourceDocumentId)
          val _tmpFrequency: Frequency
          _tmpFrequency = __Frequency_stringToEnum(_stmt.getText(_columnIndexOfFrequency))
          val _tmpStartDate: LocalDate
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfStartDate)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfStartDate)
          }
          val _tmp_2: LocalDate? = __converters.toDate(_tmp_1)
          if (_tmp_2 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpStartDate = _tmp_2
          }
          val _tmpNextDate: LocalDate
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfNextDate)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfNextDate)
          }
          val _tmp_4: LocalDate? = __converters.toDate(_tmp_3)
          if (_tmp_4 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpNextDate = _tmp_4
          }
          val _tmpEndDate: LocalDate?
          val _tmp_5: String?
          if (_stmt.isNull(_columnIndexOfEndDate)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfEndDate)
          }
          _tmpEndDate = __converters.toDate(_tmp_5)
          val _tmpActive: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfActive).toInt()
          _tmpActive = _tmp_6 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_7 != 0
          val _tmpDirty: Boolean
          val _tmp_8: Int
          _tmp_8 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_8 != 0
          _item = Recurring(_tmpId,_tmpOrgId,_tmpClientId,_tmpSourceDocumentId,_tmpFrequency,_tmpStartDate,_tmpNextDate,_tmpEndDate,_tmpActive,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the rows physically, unlike the deleted flag that other queries filter on; ids with no
   * matching row are ignored.
   */
  public override suspend fun hardDelete(ids: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM recurring WHERE id IN (")
    val _inputSize: Int = ids.size
    // Placeholders are built exactly as in byIds, one per id, and bound in list order below.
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
        // A single step executes the DELETE; its boolean result is discarded because the statement
        // returns no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row of the organization in one statement, whatever its active, deleted or dirty
   * state, inside a write transaction.
   */
  public override suspend fun deleteAll(org: String) {
    val _sql: String = "DELETE FROM recurring WHERE orgId = ?"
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
   * The when has no else branch, so adding a Frequency constant stops this from compiling until a
   * mapping is added; the returned text is what the frequency column stores.
   */
  private fun __Frequency_enumToString(_value: Frequency): String {
    val _result: String = when (_value) {
      Frequency.WEEKLY -> "WEEKLY"
      Frequency.MONTHLY -> "MONTHLY"
      Frequency.QUARTERLY -> "QUARTERLY"
      Frequency.YEARLY -> "YEARLY"
    }
    return _result
  }

  /**
   * The reverse mapping is exact and case-sensitive: "monthly" or any other text outside the four
   * names throws IllegalArgumentException naming the offending value.
   */
  private fun __Frequency_stringToEnum(_value: String): Frequency = when (_value) {
    "WEEKLY" -> Frequency.WEEKLY
    "MONTHLY" -> Frequency.MONTHLY
    "QUARTERLY" -> Frequency.QUARTERLY
    "YEARLY" -> Frequency.YEARLY
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  public companion object {
    /**
     * No converter class is reported as required; Converters is created directly in this class.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
