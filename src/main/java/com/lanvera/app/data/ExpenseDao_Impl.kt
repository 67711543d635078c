/*
 * Implements ExpenseDao on a RoomDatabase by mapping Expense objects to and from rows of the
 * `expenses` table. All writes of whole rows go through one upsert adapter that pairs an 18-column
 * INSERT with an UPDATE keyed on id. Each read prepares a statement, binds its arguments, looks up
 * column indexes by name, then steps through the rows to build Expense objects. Every statement
 * prepared here is closed in a finally block. A shared Converters instance turns spentOn between
 * LocalDate and text, and two private helpers map Method values to and from their names.
 */
package com.lanvera.app.`data`

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.lanvera.app.domain.Method

import java.time.LocalDate

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ExpenseDao_Impl(
  __db: RoomDatabase,
) : ExpenseDao {
  /**
   * Database that every query and write runs against; it is set once in init and passed to
   * performSuspending and createFlow.
   */
  private val __db: RoomDatabase

  /**
   * One Converters instance shared by both binders and all three row readers, so dates are written
   * and read with the same conversion.
   */
  private val __converters: Converters = Converters()

  /**
   * Runs the INSERT below first and falls back to the UPDATE when the insert hits a unique-key
   * conflict, so re-sending an existing id overwrites that row rather than failing.
   */
  private val __upsertAdapterOfExpense: EntityUpsertAdapter<Expense>

  init {
    this.__db = __db
    // The insert binder and the update binder must bind the same 18 fields in the same order,
    // because both SQL strings list the columns identically.
    this.__upsertAdapterOfExpense = EntityUpsertAdapter<Expense>(object : EntityInsertAdapter<Expense>() {
      // Column order here fixes the parameter numbers used in bind: parameter 1 is id, parameter 3
      // is spentOn, parameter 10 is method, and so on up to 18 for dirty.
      protected override fun createQuery(): String =
          "INSERT INTO `expenses` (`id`,`orgId`,`spentOn`,`category`,`supplier`,`description`,`amount`,`taxAmount`,`currency`,`method`,`reference`,`projectId`,`orderId`,`createdByName`,`createdAt`,`updatedAt`,`deleted`,`dirty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Expense) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        // spentOn is stored as the text that Converters.date produces; if that returns null, the
        // column gets SQL NULL instead of a string.
        val _tmp: String? = __converters.date(entity.spentOn)
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp)
        }
        statement.bindText(4, entity.category)
        statement.bindText(5, entity.supplier)
        statement.bindText(6, entity.description)
        // amount and taxAmount are bound as Long exactly as held in the entity, with no scaling or
        // rounding here.
        statement.bindLong(7, entity.amount)
        statement.bindLong(8, entity.taxAmount)
        statement.bindText(9, entity.currency)
        // Method is stored as its constant name, so renaming an enum constant changes what gets
        // written and breaks reading of older rows.
        statement.bindText(10, __Method_enumToString(entity.method))
        statement.bindText(11, entity.reference)
        // projectId and orderId are the only plain nullable fields; null binds SQL NULL and any
        // other value binds text.
        val _tmpProjectId: String? = entity.projectId
        if (_tmpProjectId == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpProjectId)
        }
        val _tmpOrderId: String? = entity.orderId
        if (_tmpOrderId == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpOrderId)
        }
        statement.bindText(14, entity.createdByName)
        statement.bindLong(15, entity.createdAt)
        statement.bindLong(16, entity.updatedAt)
        // Booleans are stored as integers: true becomes 1 and false becomes 0. The dirty and
        // deleted filters in the queries below compare against these values.
        val _tmp_1: Int = if (entity.deleted) 1 else 0
        statement.bindLong(17, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.dirty) 1 else 0
        statement.bindLong(18, _tmp_2.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<Expense>() {
      // Every column is rewritten, including id itself. Because parameter 19 is the same id, the
      // key never changes; the update only replaces the other 17 values.
      protected override fun createQuery(): String =
          "UPDATE `expenses` SET `id` = ?,`orgId` = ?,`spentOn` = ?,`category` = ?,`supplier` = ?,`description` = ?,`amount` = ?,`taxAmount` = ?,`currency` = ?,`method` = ?,`reference` = ?,`projectId` = ?,`orderId` = ?,`createdByName` = ?,`createdAt` = ?,`updatedAt` = ?,`deleted` = ?,`dirty` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Expense) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        val _tmp: String? = __converters.date(entity.spentOn)
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp)
        }
        statement.bindText(4, entity.category)
        statement.bindText(5, entity.supplier)
        statement.bindText(6, entity.description)
        statement.bindLong(7, entity.amount)
        statement.bindLong(8, entity.taxAmount)
        statement.bindText(9, entity.currency)
        statement.bindText(10, __Method_enumToString(entity.method))
        statement.bindText(11, entity.reference)
        val _tmpProjectId: String? = entity.projectId
        if (_tmpProjectId == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpProjectId)
        }
        val _tmpOrderId: String? = entity.orderId
        if (_tmpOrderId == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpOrderId)
        }
        statement.bindText(14, entity.createdByName)
        statement.bindLong(15, entity.createdAt)
        statement.bindLong(16, entity.updatedAt)
        val _tmp_1: Int = if (entity.deleted) 1 else 0
        statement.bindLong(17, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.dirty) 1 else 0
        statement.bindLong(18, _tmp_2.toLong())
        // The WHERE parameter takes the entity's id again, so the update targets the row whose
        // insert just conflicted.
        statement.bindText(19, entity.id)
      }
    })
  }

  /**
   * The write runs inside one transaction, so an exception on any row rolls back the rows already
   * written by this call.
   */
  public override suspend fun upsert(rows: List<Expense>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfExpense.upsert(_connection, rows)
  }

  /**
   * Returns every row flagged dirty for one org. There is no deleted filter, so soft-deleted rows
   * that are still marked dirty are included.
   */
  public override suspend fun dirty(org: String): List<Expense> {
    val _sql: String = "SELECT * FROM expenses WHERE dirty = 1 AND orgId = ?"
    // Read-only access with no transaction; the lambda's result is returned as the method's
    // result.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        // Indexes are resolved once per query instead of once per row; a missing column throws
        // before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfSpentOn: Int = getColumnIndexOrThrow(_stmt, "spentOn")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfSupplier: Int = getColumnIndexOrThrow(_stmt, "supplier")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfTaxAmount: Int = getColumnIndexOrThrow(_stmt, "taxAmount")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfReference: Int = getColumnIndexOrThrow(_stmt, "reference")
        val _columnIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "projectId")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfCreatedByName: Int = getColumnIndexOrThrow(_stmt, "createdByName")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Expense> = mutableListOf()
        // step() moves to the next row and returns false once the rows run out, so a query that
        // matches nothing leaves the list empty.
        while (_stmt.step()) {
          val _item: Expense
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpSpentOn: LocalDate
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfSpentOn)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfSpentOn)
          }
          val _tmp_1: LocalDate? = __converters.toDate(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpSpentOn = _tmp_1
          }
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpSupplier: String
          _tmpSupplier = _stmt.getText(_columnIndexOfSupplier)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpTaxAmount: Long
          _tmpTaxAmount = _stmt.getLong(_columnIndexOfTaxAmount)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpMethod: Method
          // The stored text must exactly match one of the names in __Method_stringToEnum; any
          // other value throws IllegalArgumentException and ends the query.
          _tmpMethod = __Method_stringToEnum(_stmt.getText(_columnIndexOfMethod))
          val _tmpReference: String
          _tmpReference = _stmt.getText(_columnIndexOfReference)
          val _tmpProjectId: String?
          if (_stmt.isNull(_columnIndexOfProjectId)) {
            _tmpProjectId = null
          } else {
            _tmpProjectId = _stmt.getText(_columnIndexOfProjectId)
          }
          val _tmpOrderId: String?
          if (_stmt.isNull(_columnIndexOfOrderId)) {
            _tmpOrderId = null
          } else {
            _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          }
          val _tmpCreatedByName: String
          _tmpCreatedByName = _stmt.getText(_columnIndexOfCreatedByName)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_2: Int
          // Any nonzero stored value counts as true. For example, 1 gives true, 2 also gives true,
          // and only 0 gives false.
          _tmp_2 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_2 != 0
          val _tmpDirty: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_3 != 0
          // Arguments are positional and must follow the order of Expense's constructor
          // parameters, which matches the column order used in the inserts.
          _item = Expense(_tmpId,_tmpOrgId,_tmpSpentOn,_tmpCategory,_tmpSupplier,_tmpDescription,_tmpAmount,_tmpTaxAmount,_tmpCurrency,_tmpMethod,_tmpReference,_tmpProjectId,_tmpOrderId,_tmpCreatedByName,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fetches rows by primary key with no org or deleted filter, so soft-deleted rows and rows of
   * any org are returned.
   */
  public override suspend fun byIds(ids: List<String>): List<Expense> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM expenses WHERE id IN (")
    val _inputSize: Int = ids.size
    // Adds one placeholder per id. For example, 3 ids give "IN (?,?,?)"; an empty list gives "IN
    // ()".
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Ids are bound in list order starting at parameter 1. A duplicate id still matches its
        // row only once, so the result can be shorter than ids.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfSpentOn: Int = getColumnIndexOrThrow(_stmt, "spentOn")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfSupplier: Int = getColumnIndexOrThrow(_stmt, "supplier")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfTaxAmount: Int = getColumnIndexOrThrow(_stmt, "taxAmount")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfReference: Int = getColumnIndexOrThrow(_stmt, "reference")
        val _columnIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "projectId")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfCreatedByName: Int = getColumnIndexOrThrow(_stmt, "createdByName")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Expense> = mutableListOf()
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them, not in
        // the order of ids.
        while (_stmt.step()) {
          val _item_1: Expense
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpSpentOn: LocalDate
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfSpentOn)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfSpentOn)
          }
          val _tmp_1: LocalDate? = __converters.toDate(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpSpentOn = _tmp_1
          }
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpSupplier: String
          _tmpSupplier = _stmt.getText(_columnIndexOfSupplier)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpTaxAmount: Long
          _tmpTaxAmount = _stmt.getLong(_columnIndexOfTaxAmount)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpMethod: Method
          _tmpMethod = __Method_stringToEnum(_stmt.getText(_columnIndexOfMethod))
          val _tmpReference: String
          _tmpReference = _stmt.getText(_columnIndexOfReference)
          val _tmpProjectId: String?
          if (_stmt.isNull(_columnIndexOfProjectId)) {
            _tmpProjectId = null
          } else {
            _tmpProjectId = _stmt.getText(_columnIndexOfProjectId)
          }
          val _tmpOrderId: String?
          if (_stmt.isNull(_columnIndexOfOrderId)) {
            _tmpOrderId = null
          } else {
            _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          }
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
          _item_1 = Expense(_tmpId,_tmpOrgId,_tmpSpentOn,_tmpCategory,_tmpSupplier,_tmpDescription,_tmpAmount,_tmpTaxAmount,_tmpCurrency,_tmpMethod,_tmpReference,_tmpProjectId,_tmpOrderId,_tmpCreatedByName,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the live, non-deleted rows of one org with the latest spentOn first; rows with the same
   * spentOn are ordered by createdAt, newest first.
   */
  public override fun watchAll(org: String): Flow<List<Expense>> {
    val _sql: String = "SELECT * FROM expenses WHERE deleted = 0 AND orgId = ? ORDER BY spentOn DESC, createdAt DESC"
    // The query runs again whenever the expenses table is invalidated. This includes writes for
    // other orgs, which re-emit an unchanged list.
    return createFlow(__db, false, arrayOf("expenses")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfSpentOn: Int = getColumnIndexOrThrow(_stmt, "spentOn")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfSupplier: Int = getColumnIndexOrThrow(_stmt, "supplier")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfTaxAmount: Int = getColumnIndexOrThrow(_stmt, "taxAmount")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfReference: Int = getColumnIndexOrThrow(_stmt, "reference")
        val _columnIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "projectId")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfCreatedByName: Int = getColumnIndexOrThrow(_stmt, "createdByName")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Expense> = mutableListOf()
        while (_stmt.step()) {
          val _item: Expense
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpSpentOn: LocalDate
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfSpentOn)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfSpentOn)
          }
          val _tmp_1: LocalDate? = __converters.toDate(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpSpentOn = _tmp_1
          }
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpSupplier: String
          _tmpSupplier = _stmt.getText(_columnIndexOfSupplier)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpTaxAmount: Long
          _tmpTaxAmount = _stmt.getLong(_columnIndexOfTaxAmount)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpMethod: Method
          _tmpMethod = __Method_stringToEnum(_stmt.getText(_columnIndexOfMethod))
          val _tmpReference: String
          _tmpReference = _stmt.getText(_columnIndexOfReference)
          val _tmpProjectId: String?
          if (_stmt.isNull(_columnIndexOfProjectId)) {
            _tmpProjectId = null
          } else {
            _tmpProjectId = _stmt.getText(_columnIndexOfProjectId)
          }
          val _tmpOrderId: String?
          if (_stmt.isNull(_columnIndexOfOrderId)) {
            _tmpOrderId = null
          } else {
            _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          }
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
          _item = Expense(_tmpId,_tmpOrgId,_tmpSpentOn,_tmpCategory,_tmpSupplier,_tmpDescription,_tmpAmount,_tmpTaxAmount,_tmpCurrency,_tmpMethod,_tmpReference,_tmpProjectId,_tmpOrderId,_tmpCreatedByName,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Collects ids of all non-deleted rows across every org, since the query has no orgId filter.
   */
  public override suspend fun ids(): List<String> {
    val _sql: String = "SELECT id FROM expenses WHERE deleted = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // Column 0 is used directly because the query selects only id.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes rows physically, whatever their deleted or dirty flags, unlike the soft deletion that
   * the deleted column records.
   */
  public override suspend fun hardDelete(ids: List<String>): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM expenses WHERE id IN (")
    val _inputSize: Int = ids.size
    // Placeholder count follows ids.size, as in byIds. For example, 2 ids give "IN (?,?)".
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // Runs in a write transaction, so the delete either applies in full or not at all.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // A single step executes the DELETE; its return value is ignored because DELETE yields no
        // rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row of the org, including rows that are still dirty.
   */
  public override suspend fun deleteAll(org: String): Unit {
    val _sql: String = "DELETE FROM expenses WHERE orgId = ?"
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
   * Exhaustive when with no else branch, so adding a Method constant causes a compile error here
   * until it is mapped. Each name here must match a branch in __Method_stringToEnum.
   */
  private fun __Method_enumToString(_value: Method): String = when (_value) {
    Method.CASH -> "CASH"
    Method.MOBILE_MONEY -> "MOBILE_MONEY"
    Method.BANK_TRANSFER -> "BANK_TRANSFER"
    Method.CARD -> "CARD"
    Method.CHEQUE -> "CHEQUE"
    Method.OTHER -> "OTHER"
  }

  /**
   * Matching is exact and case-sensitive. For example, "CASH" maps to Method.CASH, while "cash" or
   * "" throws IllegalArgumentException.
   */
  private fun __Method_stringToEnum(_value: String): Method = when (_value) {
    "CASH" -> Method.CASH
    "MOBILE_MONEY" -> Method.MOBILE_MONEY
    "BANK_TRANSFER" -> Method.BANK_TRANSFER
    "CARD" -> Method.CARD
    "CHEQUE" -> Method.CHEQUE
    "OTHER" -> Method.OTHER
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Returns an empty list because this class builds its own Converters instance in its field
   * instead of receiving one.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
