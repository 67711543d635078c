/*
 * Implements MoveDao on a RoomDatabase for the stock_moves table, turning StockMove rows into SQL
 * and back. Writes go through one upsert adapter that pairs a full-row INSERT with a full-row
 * UPDATE keyed by id, and run inside a transaction via performSuspending. Each read prepares a
 * statement on the supplied connection, binds arguments from position 1, steps through rows, maps
 * each row into a StockMove, Level, Long or id, and closes the statement in a finally block. The
 * watch methods wrap the same kind of reading in createFlow so their lists are re-queried after
 * stock_moves changes. MoveKind is stored as its constant name, movedOn passes through Converters,
 * and booleans are stored as 1 or 0.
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

import com.lanvera.app.domain.MoveKind

import java.time.LocalDate

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Holds the database and a Converters instance, and builds the upsert adapter once in init; every
 * method reaches SQLite only through __db.
 */
@StabilityInferred(parameters = 0)
public class MoveDao_Impl(
  __db: RoomDatabase,
) : MoveDao {
  /**
   * Assigned in init rather than here, because the adapter built in the same block needs it to be
   * set first.
   */
  private val __db: RoomDatabase

  /**
   * Converts movedOn to text when binding and back to LocalDate when reading; a single instance
   * serves every method of this object.
   */
  private val __converters: Converters = Converters()

  /**
   * Room's upsert adapter first tries the INSERT and, when that fails on a primary-key or unique
   * conflict, runs the UPDATE for the same entity, so existing ids are overwritten instead of
   * rejected.
   */
  private val __upsertAdapterOfStockMove: EntityUpsertAdapter<StockMove>
  init {
    this.__db = __db
    // The first object supplies the INSERT half and the second the UPDATE half; both bind the
    // fifteen columns in the same order.
    this.__upsertAdapterOfStockMove = EntityUpsertAdapter<StockMove>(object : EntityInsertAdapter<StockMove>() {
      // The column list fixes placeholder positions 1 to 15, and bind below must fill them in
      // exactly this order or values land in the wrong columns.
      protected override fun createQuery(): String =
          "INSERT INTO `stock_moves` (`id`,`orgId`,`itemId`,`placeId`,`kind`,`quantityMilli`,`movedOn`,`sourceId`,`sourceNumber`,`note`,`createdByName`,`createdAt`,`updatedAt`,`deleted`,`dirty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: StockMove) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, entity.itemId)
        statement.bindText(4, entity.placeId)
        // The enum is stored by name, so MoveKind.SALE becomes the text SALE; readers map it back
        // with __MoveKind_stringToEnum.
        statement.bindText(5, __MoveKind_enumToString(entity.kind))
        // Bound as a signed integer; lastIn treats rows with a value above zero differently, and
        // level and watchLevels add these values up.
        statement.bindLong(6, entity.quantityMilli)
        // A null from the converter binds SQL NULL, but every read path here raises an error on a
        // movedOn that cannot become a LocalDate, so stored rows need a value here.
        val _tmp: String? = __converters.date(entity.movedOn)
        if (_tmp == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp)
        }
        // sourceId is the only nullable text field; copying it into a local lets the compiler
        // smart-cast it for the non-null bindText call.
        val _tmpSourceId: String? = entity.sourceId
        if (_tmpSourceId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpSourceId)
        }
        statement.bindText(9, entity.sourceNumber)
        statement.bindText(10, entity.note)
        statement.bindText(11, entity.createdByName)
        statement.bindLong(12, entity.createdAt)
        statement.bindLong(13, entity.updatedAt)
        // Booleans become 1 or 0; readers treat any non-zero integer as true, and the SQL filters
        // compare with literal 0 and 1.
        val _tmp_1: Int = if (entity.deleted) 1 else 0
        statement.bindLong(14, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.dirty) 1 else 0
        statement.bindLong(15, _tmp_2.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<StockMove>() {
      // Rewrites every column of the row whose id matches; the sixteenth placeholder is the WHERE
      // key.
      protected override fun createQuery(): String =
          "UPDATE `stock_moves` SET `id` = ?,`orgId` = ?,`itemId` = ?,`placeId` = ?,`kind` = ?,`quantityMilli` = ?,`movedOn` = ?,`sourceId` = ?,`sourceNumber` = ?,`note` = ?,`createdByName` = ?,`createdAt` = ?,`updatedAt` = ?,`deleted` = ?,`dirty` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: StockMove) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, entity.itemId)
        statement.bindText(4, entity.placeId)
        statement.bindText(5, __MoveKind_enumToString(entity.kind))
        statement.bindLong(6, entity.quantityMilli)
        val _tmp: String? = __converters.date(entity.movedOn)
        if (_tmp == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp)
        }
        val _tmpSourceId: String? = entity.sourceId
        if (_tmpSourceId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpSourceId)
        }
        statement.bindText(9, entity.sourceNumber)
        statement.bindText(10, entity.note)
        statement.bindText(11, entity.createdByName)
        statement.bindLong(12, entity.createdAt)
        statement.bindLong(13, entity.updatedAt)
        val _tmp_1: Int = if (entity.deleted) 1 else 0
        statement.bindLong(14, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.dirty) 1 else 0
        statement.bindLong(15, _tmp_2.toLong())
        // Binds the same id as position 1, so the id column is set to its current value and the
        // row keeps its key.
        statement.bindText(16, entity.id)
      }
    })
  }

  /**
   * Runs as a writable transaction, so the whole list is applied or none of it is if one row
   * fails; an empty list writes nothing.
   */
  public override suspend fun upsert(rows: List<StockMove>): Unit = performSuspending(__db, false,
      true) { _connection ->
    __upsertAdapterOfStockMove.upsert(_connection, rows)
  }

  /**
   * Returns all rows flagged dirty for the organization, including soft-deleted ones, since there
   * is no deleted filter; row order is whatever SQLite yields.
   */
  public override suspend fun dirty(org: String): List<StockMove> {
    val _sql: String = "SELECT * FROM stock_moves WHERE dirty = 1 AND orgId = ?"
    // The flags ask for a read-only connection without a transaction; the lambda's last value
    // becomes the method's result.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the prepared statement even when mapping a row throws.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        // Because the query uses SELECT *, columns are found by name; a missing column throws
        // before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfPlaceId: Int = getColumnIndexOrThrow(_stmt, "placeId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfQuantityMilli: Int = getColumnIndexOrThrow(_stmt, "quantityMilli")
        val _columnIndexOfMovedOn: Int = getColumnIndexOrThrow(_stmt, "movedOn")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSourceNumber: Int = getColumnIndexOrThrow(_stmt, "sourceNumber")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfCreatedByName: Int = getColumnIndexOrThrow(_stmt, "createdByName")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<StockMove> = mutableListOf()
        // step returns false once rows run out, so no matches yields an empty list rather than an
        // error.
        while (_stmt.step()) {
          val _item: StockMove
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpPlaceId: String
          _tmpPlaceId = _stmt.getText(_columnIndexOfPlaceId)
          val _tmpKind: MoveKind
          // An unknown kind text throws IllegalArgumentException, which aborts the whole call
          // rather than skipping that row.
          _tmpKind = __MoveKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
          val _tmpQuantityMilli: Long
          _tmpQuantityMilli = _stmt.getLong(_columnIndexOfQuantityMilli)
          val _tmpMovedOn: LocalDate
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfMovedOn)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfMovedOn)
          }
          // When toDate returns null, error() throws IllegalStateException, so one unreadable date
          // fails the entire list.
          val _tmp_1: LocalDate? = __converters.toDate(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpMovedOn = _tmp_1
          }
          val _tmpSourceId: String?
          if (_stmt.isNull(_columnIndexOfSourceId)) {
            _tmpSourceId = null
          } else {
            _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
          }
          val _tmpSourceNumber: String
          _tmpSourceNumber = _stmt.getText(_columnIndexOfSourceNumber)
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpCreatedByName: String
          _tmpCreatedByName = _stmt.getText(_columnIndexOfCreatedByName)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_2: Int
          // The stored integer is narrowed to Int and compared with 0, so 1, 2 or -1 all read as
          // true.
          _tmp_2 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_2 != 0
          val _tmpDirty: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_3 != 0
          // Arguments are positional and must follow the StockMove constructor's parameter order.
          _item =
              StockMove(_tmpId,_tmpOrgId,_tmpItemId,_tmpPlaceId,_tmpKind,_tmpQuantityMilli,_tmpMovedOn,_tmpSourceId,_tmpSourceNumber,_tmpNote,_tmpCreatedByName,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up rows by a variable set of ids without a deleted filter; ids with no row are simply
   * absent, and the result order does not follow the input list.
   */
  public override suspend fun byIds(ids: List<String>): List<StockMove> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM stock_moves WHERE id IN (")
    val _inputSize: Int = ids.size
    // Adds one placeholder per id, so three ids give the text IN (?,?,?); the statement is built
    // before opening the connection because its length depends on the input.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Ids are bound from position 1 in list order, matching the placeholders one to one.
        for (_item_1 in ids) {
          _stmt.bindText(_argIndex, _item_1)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfPlaceId: Int = getColumnIndexOrThrow(_stmt, "placeId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfQuantityMilli: Int = getColumnIndexOrThrow(_stmt, "quantityMilli")
        val _columnIndexOfMovedOn: Int = getColumnIndexOrThrow(_stmt, "movedOn")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSourceNumber: Int = getColumnIndexOrThrow(_stmt, "sourceNumber")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfCreatedByName: Int = getColumnIndexOrThrow(_stmt, "createdByName")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<StockMove> = mutableListOf()
        while (_stmt.step()) {
          val _item_2: StockMove
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpPlaceId: String
          _tmpPlaceId = _stmt.getText(_columnIndexOfPlaceId)
          val _tmpKind: MoveKind
          _tmpKind = __MoveKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
          val _tmpQuantityMilli: Long
          _tmpQuantityMilli = _stmt.getLong(_columnIndexOfQuantityMilli)
          val _tmpMovedOn: LocalDate
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfMovedOn)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfMovedOn)
          }
          val _tmp_1: LocalDate? = __converters.toDate(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpMovedOn = _tmp_1
          }
          val _tmpSourceId: String?
          if (_stmt.isNull(_columnIndexOfSourceId)) {
            _tmpSourceId = null
          } else {
            _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
          }
          val _tmpSourceNumber: String
          _tmpSourceNumber = _stmt.getText(_columnIndexOfSourceNumber)
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpCreatedByName: String
          _tmpCreatedByName = _stmt.getText(_columnIndexOfCreatedByName)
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
          _item_2 =
              StockMove(_tmpId,_tmpOrgId,_tmpItemId,_tmpPlaceId,_tmpKind,_tmpQuantityMilli,_tmpMovedOn,_tmpSourceId,_tmpSourceNumber,_tmpNote,_tmpCreatedByName,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item_2)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the newest non-deleted moves of one organization, at most 300, sorted by movedOn and
   * then by createdAt, both descending.
   */
  public override fun watchRecent(org: String): Flow<List<StockMove>> {
    // movedOn is compared as stored text, so the date order depends on the format Converters
    // writes; createdAt breaks ties between moves on the same day.
    val _sql: String =
        "SELECT * FROM stock_moves WHERE deleted = 0 AND orgId = ? ORDER BY movedOn DESC, createdAt DESC LIMIT 300"
    // The first argument false means no transaction; the table list tells Room which table changes
    // make the flow run the query again and emit a fresh list.
    return createFlow(__db, false, arrayOf("stock_moves")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfPlaceId: Int = getColumnIndexOrThrow(_stmt, "placeId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfQuantityMilli: Int = getColumnIndexOrThrow(_stmt, "quantityMilli")
        val _columnIndexOfMovedOn: Int = getColumnIndexOrThrow(_stmt, "movedOn")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSourceNumber: Int = getColumnIndexOrThrow(_stmt, "sourceNumber")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfCreatedByName: Int = getColumnIndexOrThrow(_stmt, "createdByName")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<StockMove> = mutableListOf()
        while (_stmt.step()) {
          val _item: StockMove
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpPlaceId: String
          _tmpPlaceId = _stmt.getText(_columnIndexOfPlaceId)
          val _tmpKind: MoveKind
          _tmpKind = __MoveKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
          val _tmpQuantityMilli: Long
          _tmpQuantityMilli = _stmt.getLong(_columnIndexOfQuantityMilli)
          val _tmpMovedOn: LocalDate
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfMovedOn)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfMovedOn)
          }
          val _tmp_1: LocalDate? = __converters.toDate(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpMovedOn = _tmp_1
          }
          val _tmpSourceId: String?
          if (_stmt.isNull(_columnIndexOfSourceId)) {
            _tmpSourceId = null
          } else {
            _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
          }
          val _tmpSourceNumber: String
          _tmpSourceNumber = _stmt.getText(_columnIndexOfSourceNumber)
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpCreatedByName: String
          _tmpCreatedByName = _stmt.getText(_columnIndexOfCreatedByName)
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
          _item =
              StockMove(_tmpId,_tmpOrgId,_tmpItemId,_tmpPlaceId,_tmpKind,_tmpQuantityMilli,_tmpMovedOn,_tmpSourceId,_tmpSourceNumber,_tmpNote,_tmpCreatedByName,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Filters by item only, with no organization filter and no row limit, so the list grows with the
   * item's full history.
   */
  public override fun watchItem(item: String): Flow<List<StockMove>> {
    val _sql: String =
        "SELECT * FROM stock_moves WHERE deleted = 0 AND itemId = ? ORDER BY movedOn DESC, createdAt DESC"
    // Watches stock_moves as a whole, so a change to any item's rows re-runs this query as well.
    return createFlow(__db, false, arrayOf("stock_moves")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, item)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfPlaceId: Int = getColumnIndexOrThrow(_stmt, "placeId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfQuantityMilli: Int = getColumnIndexOrThrow(_stmt, "quantityMilli")
        val _columnIndexOfMovedOn: Int = getColumnIndexOrThrow(_stmt, "movedOn")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSourceNumber: Int = getColumnIndexOrThrow(_stmt, "sourceNumber")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfCreatedByName: Int = getColumnIndexOrThrow(_stmt, "createdByName")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<StockMove> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: StockMove
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpPlaceId: String
          _tmpPlaceId = _stmt.getText(_columnIndexOfPlaceId)
          val _tmpKind: MoveKind
          _tmpKind = __MoveKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
          val _tmpQuantityMilli: Long
          _tmpQuantityMilli = _stmt.getLong(_columnIndexOfQuantityMilli)
          val _tmpMovedOn: LocalDate
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfMovedOn)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfMovedOn)
          }
          val _tmp_1: LocalDate? = __converters.toDate(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpMovedOn = _tmp_1
          }
          val _tmpSourceId: String?
          if (_stmt.isNull(_columnIndexOfSourceId)) {
            _tmpSourceId = null
          } else {
            _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
          }
          val _tmpSourceNumber: String
          _tmpSourceNumber = _stmt.getText(_columnIndexOfSourceNumber)
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpCreatedByName: String
          _tmpCreatedByName = _stmt.getText(_columnIndexOfCreatedByName)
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
          _item_1 =
              StockMove(_tmpId,_tmpOrgId,_tmpItemId,_tmpPlaceId,_tmpKind,_tmpQuantityMilli,_tmpMovedOn,_tmpSourceId,_tmpSourceNumber,_tmpNote,_tmpCreatedByName,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits one Level per item and place pair, whose quantity is the sum of all non-deleted moves;
   * for example moves of 5000 and -2000 for the same pair give 3000.
   */
  public override fun watchLevels(org: String): Flow<List<Level>> {
    // A pair appears even when its moves sum to zero, but disappears once every one of its moves
    // is marked deleted.
    val _sql: String =
        "SELECT itemId, placeId, SUM(quantityMilli) AS quantityMilli FROM stock_moves WHERE deleted = 0 AND orgId = ? GROUP BY itemId, placeId"
    return createFlow(__db, false, arrayOf("stock_moves")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        // Indexes are fixed at 0, 1 and 2 because the SELECT lists itemId, placeId and the sum in
        // that order.
        val _columnIndexOfItemId: Int = 0
        val _columnIndexOfPlaceId: Int = 1
        val _columnIndexOfQuantityMilli: Int = 2
        val _result: MutableList<Level> = mutableListOf()
        while (_stmt.step()) {
          val _item: Level
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpPlaceId: String
          _tmpPlaceId = _stmt.getText(_columnIndexOfPlaceId)
          val _tmpQuantityMilli: Long
          _tmpQuantityMilli = _stmt.getLong(_columnIndexOfQuantityMilli)
          _item = Level(_tmpItemId,_tmpPlaceId,_tmpQuantityMilli)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the summed quantity of an item's non-deleted moves, either at one place or, when place
   * is null, across all places.
   */
  public override suspend fun level(item: String, place: String?): Long {
    // The (? IS NULL OR placeId = ?) test uses place twice: with null the first half is true for
    // every row, otherwise only rows at that place count; COALESCE turns the NULL sum of no rows
    // into 0.
    val _sql: String =
        "SELECT COALESCE(SUM(quantityMilli), 0) FROM stock_moves WHERE deleted = 0 AND itemId = ? AND (? IS NULL OR placeId = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, item)
        // Positions 2 and 3 both receive place because each placeholder in the SQL needs its own
        // binding.
        _argIndex = 2
        if (place == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, place)
        }
        _argIndex = 3
        if (place == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, place)
        }
        val _result: Long
        // An aggregate query yields one row even when nothing matches, so the 0L branch is only a
        // fallback.
        if (_stmt.step()) {
          val _tmp: Long
          _tmp = _stmt.getLong(0)
          _result = _tmp
        } else {
          _result = 0L
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists the non-deleted moves linked to one sourceId; rows whose sourceId is NULL never match
   * the equality test.
   */
  public override suspend fun of(source: String): List<StockMove> {
    val _sql: String = "SELECT * FROM stock_moves WHERE deleted = 0 AND sourceId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, source)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfPlaceId: Int = getColumnIndexOrThrow(_stmt, "placeId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfQuantityMilli: Int = getColumnIndexOrThrow(_stmt, "quantityMilli")
        val _columnIndexOfMovedOn: Int = getColumnIndexOrThrow(_stmt, "movedOn")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSourceNumber: Int = getColumnIndexOrThrow(_stmt, "sourceNumber")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfCreatedByName: Int = getColumnIndexOrThrow(_stmt, "createdByName")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<StockMove> = mutableListOf()
        while (_stmt.step()) {
          val _item: StockMove
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpPlaceId: String
          _tmpPlaceId = _stmt.getText(_columnIndexOfPlaceId)
          val _tmpKind: MoveKind
          _tmpKind = __MoveKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
          val _tmpQuantityMilli: Long
          _tmpQuantityMilli = _stmt.getLong(_columnIndexOfQuantityMilli)
          val _tmpMovedOn: LocalDate
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfMovedOn)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfMovedOn)
          }
          val _tmp_1: LocalDate? = __converters.toDate(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpMovedOn = _tmp_1
          }
          val _tmpSourceId: String?
          if (_stmt.isNull(_columnIndexOfSourceId)) {
            _tmpSourceId = null
          } else {
            _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
          }
          val _tmpSourceNumber: String
          _tmpSourceNumber = _stmt.getText(_columnIndexOfSourceNumber)
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpCreatedByName: String
          _tmpCreatedByName = _stmt.getText(_columnIndexOfCreatedByName)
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
          _item =
              StockMove(_tmpId,_tmpOrgId,_tmpItemId,_tmpPlaceId,_tmpKind,_tmpQuantityMilli,_tmpMovedOn,_tmpSourceId,_tmpSourceNumber,_tmpNote,_tmpCreatedByName,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds the id of the most recently created non-deleted move with a positive quantity for an
   * item, or null when there is none.
   */
  public override suspend fun lastIn(item: String): String? {
    val _sql: String =
        "SELECT id FROM stock_moves WHERE deleted = 0 AND itemId = ? AND quantityMilli > 0 ORDER BY createdAt DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, item)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes rows physically, unlike the deleted flag the queries filter on; the IN list is built
   * the same way as in byIds.
   */
  public override suspend fun hardDelete(ids: List<String>): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM stock_moves WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // Runs in a writable transaction so all listed ids are removed together.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // A DELETE returns no rows, so one step runs it and its result is not needed.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row of the organization regardless of its deleted or dirty flags.
   */
  public override suspend fun deleteAll(org: String): Unit {
    val _sql: String = "DELETE FROM stock_moves WHERE orgId = ?"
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
   * Maps each constant to its own name; the when has no else, so a new MoveKind constant will not
   * compile here until it gets a text, which must also be added to __MoveKind_stringToEnum.
   */
  private fun __MoveKind_enumToString(_value: MoveKind): String {
    val _name: String = when (_value) {
          MoveKind.OPENING -> "OPENING"
          MoveKind.COUNT -> "COUNT"
          MoveKind.SALE -> "SALE"
          MoveKind.RETURNED -> "RETURNED"
          MoveKind.RECEIVED -> "RECEIVED"
          MoveKind.SENT_BACK -> "SENT_BACK"
          MoveKind.TRANSFER -> "TRANSFER"
          MoveKind.LOST -> "LOST"
          MoveKind.USED -> "USED"
          MoveKind.OTHER -> "OTHER"
          MoveKind.UNDONE -> "UNDONE"
        }
    return _name
  }

  /**
   * Reverses __MoveKind_enumToString; the match is exact and case-sensitive, so any other text,
   * including a lowercase name, throws.
   */
  private fun __MoveKind_stringToEnum(_value: String): MoveKind = when (_value) {
    "OPENING" -> MoveKind.OPENING
    "COUNT" -> MoveKind.COUNT
    "SALE" -> MoveKind.SALE
    "RETURNED" -> MoveKind.RETURNED
    "RECEIVED" -> MoveKind.RECEIVED
    "SENT_BACK" -> MoveKind.SENT_BACK
    "TRANSFER" -> MoveKind.TRANSFER
    "LOST" -> MoveKind.LOST
    "USED" -> MoveKind.USED
    "OTHER" -> MoveKind.OTHER
    "UNDONE" -> MoveKind.UNDONE
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Returns an empty list, so the database needs no converter instances from outside; Converters
   * is created directly in this class.
   */
  public companion object {
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
