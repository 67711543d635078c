/*
 * Keeps notices in the `notices` table through Room's connection API and maps each row to and from
 * a `Notice`. Writes go through one insert adapter. It binds fourteen columns in a fixed order,
 * storing the kind as its name, the date through `Converters`, and the two flags as 1 or 0. Every
 * read undoes the same mapping by looking up column names. `watch` and `watchNew` return Flows
 * that re-run their query whenever `notices` changes, while `fresh` and `unread` read once. The
 * update and delete methods change the read and posted flags or remove rows, and the watching
 * Flows then emit again with the new contents.
 */
package com.lanvera.app.data

import androidx.room.EntityInsertAdapter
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
public class NoticeDao_Impl(
  __db: RoomDatabase,
) : NoticeDao {
  /**
   * The database that every query, update and Flow in this class runs against.
   */
  private val __db: RoomDatabase

  /**
   * Built once in `init` and reused by every `add` call, so the SQL string and binding logic are
   * not rebuilt per insert.
   */
  private val __insertAdapterOfNotice: EntityInsertAdapter<Notice>

  /**
   * One converter instance shared by the insert binding and all four read paths. A date written by
   * `date` must therefore come back unchanged through `toDate`. It is created here directly, which
   * matches the empty list from `getRequiredConverters`.
   */
  private val __converters: Converters = Converters()
  init {
    this.__db = __db
    this.__insertAdapterOfNotice = object : EntityInsertAdapter<Notice>() {
      // With OR IGNORE, a row that hits a conflict-resolvable constraint is skipped without an
      // error instead of replacing the stored row. Re-adding a notice that is already stored
      // therefore leaves its existing read and posted values in place.
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `notices` (`id`,`orgId`,`kind`,`who`,`number`,`amount`,`owed`,`currency`,`date`,`message`,`route`,`at`,`read`,`posted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameter indexes 1 to 14 must follow the column order in the INSERT text. Adding or
      // reordering a column means changing both places together.
      protected override fun bind(statement: SQLiteStatement, entity: Notice) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        // The kind is stored as its enum name. Reads turn it back with
        // `__NoticeKind_stringToEnum`, so the two `when` blocks must list the same names.
        statement.bindText(3, __NoticeKind_enumToString(entity.kind))
        statement.bindText(4, entity.who)
        statement.bindText(5, entity.number)
        statement.bindLong(6, entity.amount)
        statement.bindLong(7, entity.owed)
        statement.bindText(8, entity.currency)
        val _tmpDate: LocalDate? = entity.date
        // The converter may return null, for example when the notice has no date. That case is
        // bound as SQL NULL below rather than as text.
        val _tmp: String? = __converters.date(_tmpDate)
        if (_tmp == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmp)
        }
        statement.bindText(10, entity.message)
        statement.bindText(11, entity.route)
        statement.bindLong(12, entity.at)
        // Booleans are stored as 1 for true and 0 for false. The `read = 0` and `posted = 0`
        // filters in the queries rely on this encoding.
        val _tmp_1: Int = if (entity.read) 1 else 0
        statement.bindLong(13, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.posted) 1 else 0
        statement.bindLong(14, _tmp_2.toLong())
      }
    }
  }

  /**
   * Runs as a write inside a transaction, so a batch of rows is inserted under one transaction
   * rather than one per row. Rows skipped by OR IGNORE do not abort the others.
   */
  public override suspend fun add(rows: List<Notice>): Unit = performSuspending(__db, false, true)
      { _connection ->
    __insertAdapterOfNotice.insert(_connection, rows)
  }

  /**
   * Emits the newest 200 notices by `at`, highest first. Rows past the 200th are left out of the
   * list but stay in the table until `prune` or `deleteAll` removes them.
   */
  public override fun watch(): Flow<List<Notice>> {
    val _sql: String = "SELECT * FROM notices ORDER BY at DESC LIMIT 200"
    // The table name passed here is what makes the Flow re-query after any insert, update or
    // delete on `notices`.
    return createFlow(__db, false, arrayOf("notices")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are resolved by name once per query run instead of assuming the `SELECT *`
        // column order. A missing column throws here before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfWho: Int = getColumnIndexOrThrow(_stmt, "who")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfOwed: Int = getColumnIndexOrThrow(_stmt, "owed")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfRoute: Int = getColumnIndexOrThrow(_stmt, "route")
        val _columnIndexOfAt: Int = getColumnIndexOrThrow(_stmt, "at")
        val _columnIndexOfRead: Int = getColumnIndexOrThrow(_stmt, "read")
        val _columnIndexOfPosted: Int = getColumnIndexOrThrow(_stmt, "posted")
        val _result: MutableList<Notice> = mutableListOf()
        // Each `step` advances one row and returns false after the last. An empty table yields an
        // empty list, not null.
        while (_stmt.step()) {
          val _item: Notice
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpKind: NoticeKind
          // Text that matches no `NoticeKind` name throws, which fails the whole query run rather
          // than skipping that row.
          _tmpKind = __NoticeKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
          val _tmpWho: String
          _tmpWho = _stmt.getText(_columnIndexOfWho)
          val _tmpNumber: String
          _tmpNumber = _stmt.getText(_columnIndexOfNumber)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpOwed: Long
          _tmpOwed = _stmt.getLong(_columnIndexOfOwed)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpDate: LocalDate?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfDate)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfDate)
          }
          _tmpDate = __converters.toDate(_tmp)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpRoute: String
          _tmpRoute = _stmt.getText(_columnIndexOfRoute)
          val _tmpAt: Long
          _tmpAt = _stmt.getLong(_columnIndexOfAt)
          val _tmpRead: Boolean
          val _tmp_1: Int
          // Any nonzero stored value reads as true. Only 0 reads as false.
          _tmp_1 = _stmt.getLong(_columnIndexOfRead).toInt()
          _tmpRead = _tmp_1 != 0
          val _tmpPosted: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfPosted).toInt()
          _tmpPosted = _tmp_2 != 0
          // Arguments are positional and must follow the parameter order of the `Notice`
          // constructor.
          _item = Notice(_tmpId,_tmpOrgId,_tmpKind,_tmpWho,_tmpNumber,_tmpAmount,_tmpOwed,_tmpCurrency,_tmpDate,_tmpMessage,_tmpRoute,_tmpAt,_tmpRead,_tmpPosted)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in `finally` releases the statement even when a lookup or the kind conversion
        // throws partway through.
        _stmt.close()
      }
    }
  }

  /**
   * Emits every notice that is neither read nor posted, newest first, with no row limit. After
   * `posted`, `read`, `readAll` or `settle` marks a row, the next emission drops it.
   */
  public override fun watchNew(): Flow<List<Notice>> {
    val _sql: String = "SELECT * FROM notices WHERE posted = 0 AND read = 0 ORDER BY at DESC"
    return createFlow(__db, false, arrayOf("notices")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfWho: Int = getColumnIndexOrThrow(_stmt, "who")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfOwed: Int = getColumnIndexOrThrow(_stmt, "owed")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfRoute: Int = getColumnIndexOrThrow(_stmt, "route")
        val _columnIndexOfAt: Int = getColumnIndexOrThrow(_stmt, "at")
        val _columnIndexOfRead: Int = getColumnIndexOrThrow(_stmt, "read")
        val _columnIndexOfPosted: Int = getColumnIndexOrThrow(_stmt, "posted")
        val _result: MutableList<Notice> = mutableListOf()
        while (_stmt.step()) {
          val _item: Notice
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpKind: NoticeKind
          _tmpKind = __NoticeKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
          val _tmpWho: String
          _tmpWho = _stmt.getText(_columnIndexOfWho)
          val _tmpNumber: String
          _tmpNumber = _stmt.getText(_columnIndexOfNumber)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpOwed: Long
          _tmpOwed = _stmt.getLong(_columnIndexOfOwed)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpDate: LocalDate?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfDate)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfDate)
          }
          _tmpDate = __converters.toDate(_tmp)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpRoute: String
          _tmpRoute = _stmt.getText(_columnIndexOfRoute)
          val _tmpAt: Long
          _tmpAt = _stmt.getLong(_columnIndexOfAt)
          val _tmpRead: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfRead).toInt()
          _tmpRead = _tmp_1 != 0
          val _tmpPosted: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfPosted).toInt()
          _tmpPosted = _tmp_2 != 0
          _item = Notice(_tmpId,_tmpOrgId,_tmpKind,_tmpWho,_tmpNumber,_tmpAmount,_tmpOwed,_tmpCurrency,_tmpDate,_tmpMessage,_tmpRoute,_tmpAt,_tmpRead,_tmpPosted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same filter and order as `watchNew`, but read once as a read-only query outside a transaction.
   * If the caller passes the returned ids to `posted`, later calls stop returning those rows.
   */
  public override suspend fun fresh(): List<Notice> {
    val _sql: String = "SELECT * FROM notices WHERE posted = 0 AND read = 0 ORDER BY at DESC"
    // The flags mean read-only and no transaction, the opposite of the write methods below.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfWho: Int = getColumnIndexOrThrow(_stmt, "who")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfOwed: Int = getColumnIndexOrThrow(_stmt, "owed")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfRoute: Int = getColumnIndexOrThrow(_stmt, "route")
        val _columnIndexOfAt: Int = getColumnIndexOrThrow(_stmt, "at")
        val _columnIndexOfRead: Int = getColumnIndexOrThrow(_stmt, "read")
        val _columnIndexOfPosted: Int = getColumnIndexOrThrow(_stmt, "posted")
        val _result: MutableList<Notice> = mutableListOf()
        while (_stmt.step()) {
          val _item: Notice
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpKind: NoticeKind
          _tmpKind = __NoticeKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
          val _tmpWho: String
          _tmpWho = _stmt.getText(_columnIndexOfWho)
          val _tmpNumber: String
          _tmpNumber = _stmt.getText(_columnIndexOfNumber)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpOwed: Long
          _tmpOwed = _stmt.getLong(_columnIndexOfOwed)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpDate: LocalDate?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfDate)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfDate)
          }
          _tmpDate = __converters.toDate(_tmp)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpRoute: String
          _tmpRoute = _stmt.getText(_columnIndexOfRoute)
          val _tmpAt: Long
          _tmpAt = _stmt.getLong(_columnIndexOfAt)
          val _tmpRead: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfRead).toInt()
          _tmpRead = _tmp_1 != 0
          val _tmpPosted: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfPosted).toInt()
          _tmpPosted = _tmp_2 != 0
          _item = Notice(_tmpId,_tmpOrgId,_tmpKind,_tmpWho,_tmpNumber,_tmpAmount,_tmpOwed,_tmpCurrency,_tmpDate,_tmpMessage,_tmpRoute,_tmpAt,_tmpRead,_tmpPosted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Selects rows with `read = 0` whatever their posted value, so posted-but-unread notices are
   * included. There is no ORDER BY, so the list order is whatever SQLite returns.
   */
  public override suspend fun unread(): List<Notice> {
    val _sql: String = "SELECT * FROM notices WHERE read = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfWho: Int = getColumnIndexOrThrow(_stmt, "who")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfOwed: Int = getColumnIndexOrThrow(_stmt, "owed")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfRoute: Int = getColumnIndexOrThrow(_stmt, "route")
        val _columnIndexOfAt: Int = getColumnIndexOrThrow(_stmt, "at")
        val _columnIndexOfRead: Int = getColumnIndexOrThrow(_stmt, "read")
        val _columnIndexOfPosted: Int = getColumnIndexOrThrow(_stmt, "posted")
        val _result: MutableList<Notice> = mutableListOf()
        while (_stmt.step()) {
          val _item: Notice
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpKind: NoticeKind
          _tmpKind = __NoticeKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
          val _tmpWho: String
          _tmpWho = _stmt.getText(_columnIndexOfWho)
          val _tmpNumber: String
          _tmpNumber = _stmt.getText(_columnIndexOfNumber)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpOwed: Long
          _tmpOwed = _stmt.getLong(_columnIndexOfOwed)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpDate: LocalDate?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfDate)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfDate)
          }
          _tmpDate = __converters.toDate(_tmp)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpRoute: String
          _tmpRoute = _stmt.getText(_columnIndexOfRoute)
          val _tmpAt: Long
          _tmpAt = _stmt.getLong(_columnIndexOfAt)
          val _tmpRead: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfRead).toInt()
          _tmpRead = _tmp_1 != 0
          val _tmpPosted: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfPosted).toInt()
          _tmpPosted = _tmp_2 != 0
          _item = Notice(_tmpId,_tmpOrgId,_tmpKind,_tmpWho,_tmpNumber,_tmpAmount,_tmpOwed,_tmpCurrency,_tmpDate,_tmpMessage,_tmpRoute,_tmpAt,_tmpRead,_tmpPosted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets `posted = 1` on each row whose id is in `ids` and leaves `read` alone. The rows then drop
   * out of `fresh` and `watchNew` but still count for `unread`.
   */
  public override suspend fun posted(ids: List<String>): Unit = performSuspending(__db, false, true)
      { _connection ->
    // One bound placeholder per id in the IN list
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE notices SET posted = 1 WHERE id IN (")
    val _inputSize: Int = ids.size
    // For example, ids `[a, b, c]` produce `... WHERE id IN (?,?,?)`, and the loop below binds
    // `a`, `b` and `c` to parameters 1, 2 and 3.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // SQLite parameters are numbered from 1, so the counter starts at 1 and advances once per id
      // in list order.
      var _argIndex: Int = 1
      for (_item: String in ids) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets both flags, so the row leaves `fresh`, `watchNew` and `unread` together. An id with no
   * matching row changes nothing and does not throw.
   */
  public override suspend fun read(id: String): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "UPDATE notices SET read = 1, posted = 1 WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Has no WHERE clause, so every row in the table is marked, across all `orgId` values.
   */
  public override suspend fun readAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE notices SET read = 1, posted = 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Marks every notice whose `route` equals the argument exactly. Several notices sharing one
   * route are all cleared by a single call.
   */
  public override suspend fun settle(route: String): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "UPDATE notices SET read = 1, posted = 1 WHERE route = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, route)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The comparison is strict. With `before = 1000`, a row at 999 is deleted and a row at exactly
   * 1000 is kept.
   */
  public override suspend fun prune(before: Long): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM notices WHERE at < ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, before)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes only the rows whose `orgId` equals `org`. Notices of other orgs stay.
   */
  public override suspend fun deleteAll(org: String): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM notices WHERE orgId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, org)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The `when` has no `else`, so a new `NoticeKind` constant without a branch here stops
   * compilation.
   */
  private fun __NoticeKind_enumToString(_value: NoticeKind): String = when (_value) {
    NoticeKind.DUE_SOON -> "DUE_SOON"
    NoticeKind.DUE_TODAY -> "DUE_TODAY"
    NoticeKind.OVERDUE -> "OVERDUE"
    NoticeKind.LATE -> "LATE"
    NoticeKind.QUOTE_ENDING -> "QUOTE_ENDING"
    NoticeKind.DRAFT_READY -> "DRAFT_READY"
    NoticeKind.TEAM -> "TEAM"
    NoticeKind.PAID -> "PAID"
    NoticeKind.WEEK -> "WEEK"
    NoticeKind.ACCOUNT -> "ACCOUNT"
    NoticeKind.LOW_STOCK -> "LOW_STOCK"
    NoticeKind.TASK_DUE -> "TASK_DUE"
    NoticeKind.SIGN_UP -> "SIGN_UP"
    NoticeKind.UPGRADE -> "UPGRADE"
    NoticeKind.UPDATE -> "UPDATE"
  }

  /**
   * Matching is exact and case-sensitive. Any other text, such as a lowercase name, falls to
   * `else` and throws.
   */
  private fun __NoticeKind_stringToEnum(_value: String): NoticeKind = when (_value) {
    "DUE_SOON" -> NoticeKind.DUE_SOON
    "DUE_TODAY" -> NoticeKind.DUE_TODAY
    "OVERDUE" -> NoticeKind.OVERDUE
    "LATE" -> NoticeKind.LATE
    "QUOTE_ENDING" -> NoticeKind.QUOTE_ENDING
    "DRAFT_READY" -> NoticeKind.DRAFT_READY
    "TEAM" -> NoticeKind.TEAM
    "PAID" -> NoticeKind.PAID
    "WEEK" -> NoticeKind.WEEK
    "ACCOUNT" -> NoticeKind.ACCOUNT
    "LOW_STOCK" -> NoticeKind.LOW_STOCK
    "TASK_DUE" -> NoticeKind.TASK_DUE
    "SIGN_UP" -> NoticeKind.SIGN_UP
    "UPGRADE" -> NoticeKind.UPGRADE
    "UPDATE" -> NoticeKind.UPDATE
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  public companion object {
    /**
     * Reports no converter classes, which is consistent with `Converters` being constructed inside
     * this class.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
