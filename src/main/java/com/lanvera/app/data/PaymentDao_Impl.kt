/*
 * Implements PaymentDao on Room: it writes Payment rows to the payments table and reads them back
 * as Payment objects. Upserts go through one adapter that binds all 24 columns for an INSERT and,
 * for rows that already exist, the same values for an UPDATE keyed on id. Each read prepares one
 * statement, binds its arguments from index 1, looks up column positions by name, maps each result
 * row field by field, and closes the statement in a finally block. Snapshots and the payment date
 * pass through the shared Converters instance, Method through the two private name mappers, and
 * booleans through 0/1 integers.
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

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class PaymentDao_Impl(
  __db: RoomDatabase,
) : PaymentDao {
  /**
   * Database handle that every method here runs against; it is handed to performSuspending for
   * one-shot calls and to createFlow for the observable query.
   */
  private val __db: RoomDatabase

  /**
   * One Converters instance shared by all reads and writes; it turns ClientSnapshot,
   * BusinessSnapshot and LocalDate into text for binding and back again when rows are read.
   */
  private val __converters: Converters = Converters()

  /**
   * The property is declared without an initializer, so the constructor argument is stored here
   * before any query can run.
   */
  init {
    this.__db = __db
  }

  /**
   * Upsert adapter made of an insert half and an update half: Room's EntityUpsertAdapter tries the
   * INSERT first and, when it fails on a unique-key conflict, runs the UPDATE for that same entity
   * instead, so a list can mix new and existing payments.
   */
  private val __upsertAdapterOfPayment: EntityUpsertAdapter<Payment> = EntityUpsertAdapter<Payment>(
      object : EntityInsertAdapter<Payment>() {
        // Lists the 24 columns in a fixed order with one placeholder each; the bind method below
        // must fill positions 1 to 24 in exactly this order, so adding or moving a column means
        // changing both together.
        protected override fun createQuery(): String =
            "INSERT INTO `payments` (`id`,`orgId`,`number`,`documentId`,`clientId`,`clientSnapshot`,`businessSnapshot`,`invoiceNumber`,`invoiceTotal`,`balanceAfter`,`description`,`amount`,`currency`,`method`,`reference`,`notes`,`paidOn`,`voided`,`voidReason`,`receivedBy`,`createdAt`,`updatedAt`,`deleted`,`dirty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        // Binds one Payment to the insert statement; SQLite parameters are 1-based, so id is 1 and
        // dirty is 24. Nullable values are bound as SQL NULL rather than as text.
        protected override fun bind(statement: SQLiteStatement, entity: Payment) {
          statement.bindText(1, entity.id)
          statement.bindText(2, entity.orgId)
          statement.bindText(3, entity.number)
          // documentId is the only plain nullable field; a payment without a linked document
          // stores NULL in column 4.
          val _tmpDocumentId: String? = entity.documentId
          if (_tmpDocumentId == null) {
            statement.bindNull(4)
          } else {
            statement.bindText(4, _tmpDocumentId)
          }
          statement.bindText(5, entity.clientId)
          // The client snapshot is stored as the text the converter returns; if the converter
          // returns null, the column gets NULL, which the read path later rejects.
          val _tmp: String? = __converters.client(entity.clientSnapshot)
          if (_tmp == null) {
            statement.bindNull(6)
          } else {
            statement.bindText(6, _tmp)
          }
          val _tmp_1: String? = __converters.business(entity.businessSnapshot)
          if (_tmp_1 == null) {
            statement.bindNull(7)
          } else {
            statement.bindText(7, _tmp_1)
          }
          statement.bindText(8, entity.invoiceNumber)
          // Money fields (invoiceTotal, balanceAfter, amount) are bound as 64-bit integers, so
          // whatever unit Payment holds them in is stored unchanged, with no rounding.
          statement.bindLong(9, entity.invoiceTotal)
          statement.bindLong(10, entity.balanceAfter)
          statement.bindText(11, entity.description)
          statement.bindLong(12, entity.amount)
          statement.bindText(13, entity.currency)
          // Method is stored as its constant name, for example Method.BANK_TRANSFER becomes the
          // text BANK_TRANSFER; __methodFromString must accept every name written here.
          statement.bindText(14, __methodToString(entity.method))
          statement.bindText(15, entity.reference)
          statement.bindText(16, entity.notes)
          // paidOn is stored as the converter's text form; watchAll sorts on this text, so its
          // date order is only as good as the text order the converter produces.
          val _tmp_2: String? = __converters.date(entity.paidOn)
          if (_tmp_2 == null) {
            statement.bindNull(17)
          } else {
            statement.bindText(17, _tmp_2)
          }
          // Booleans are stored as integers: true binds 1 and false binds 0; the same encoding is
          // used for deleted and dirty below.
          val _tmp_3: Int = if (entity.voided) 1 else 0
          statement.bindLong(18, _tmp_3.toLong())
          statement.bindText(19, entity.voidReason)
          statement.bindText(20, entity.receivedBy)
          statement.bindLong(21, entity.createdAt)
          statement.bindLong(22, entity.updatedAt)
          val _tmp_4: Int = if (entity.deleted) 1 else 0
          statement.bindLong(23, _tmp_4.toLong())
          val _tmp_5: Int = if (entity.dirty) 1 else 0
          statement.bindLong(24, _tmp_5.toLong())
        }
      },
      object : EntityDeleteOrUpdateAdapter<Payment>() {
        // Overwrites every column of the row whose id matches, including id itself with the same
        // value; the 24 SET placeholders come first and the WHERE id placeholder is the 25th.
        protected override fun createQuery(): String =
            "UPDATE `payments` SET `id` = ?,`orgId` = ?,`number` = ?,`documentId` = ?,`clientId` = ?,`clientSnapshot` = ?,`businessSnapshot` = ?,`invoiceNumber` = ?,`invoiceTotal` = ?,`balanceAfter` = ?,`description` = ?,`amount` = ?,`currency` = ?,`method` = ?,`reference` = ?,`notes` = ?,`paidOn` = ?,`voided` = ?,`voidReason` = ?,`receivedBy` = ?,`createdAt` = ?,`updatedAt` = ?,`deleted` = ?,`dirty` = ? WHERE `id` = ?"

        // Binds the same 24 values in the same order as the insert half, so an upsert leaves
        // identical data whichever branch runs.
        protected override fun bind(statement: SQLiteStatement, entity: Payment) {
          statement.bindText(1, entity.id)
          statement.bindText(2, entity.orgId)
          statement.bindText(3, entity.number)
          val _tmpDocumentId: String? = entity.documentId
          if (_tmpDocumentId == null) {
            statement.bindNull(4)
          } else {
            statement.bindText(4, _tmpDocumentId)
          }
          statement.bindText(5, entity.clientId)
          val _tmp: String? = __converters.client(entity.clientSnapshot)
          if (_tmp == null) {
            statement.bindNull(6)
          } else {
            statement.bindText(6, _tmp)
          }
          val _tmp_1: String? = __converters.business(entity.businessSnapshot)
          if (_tmp_1 == null) {
            statement.bindNull(7)
          } else {
            statement.bindText(7, _tmp_1)
          }
          statement.bindText(8, entity.invoiceNumber)
          statement.bindLong(9, entity.invoiceTotal)
          statement.bindLong(10, entity.balanceAfter)
          statement.bindText(11, entity.description)
          statement.bindLong(12, entity.amount)
          statement.bindText(13, entity.currency)
          statement.bindText(14, __methodToString(entity.method))
          statement.bindText(15, entity.reference)
          statement.bindText(16, entity.notes)
          val _tmp_2: String? = __converters.date(entity.paidOn)
          if (_tmp_2 == null) {
            statement.bindNull(17)
          } else {
            statement.bindText(17, _tmp_2)
          }
          val _tmp_3: Int = if (entity.voided) 1 else 0
          statement.bindLong(18, _tmp_3.toLong())
          statement.bindText(19, entity.voidReason)
          statement.bindText(20, entity.receivedBy)
          statement.bindLong(21, entity.createdAt)
          statement.bindLong(22, entity.updatedAt)
          val _tmp_4: Int = if (entity.deleted) 1 else 0
          statement.bindLong(23, _tmp_4.toLong())
          val _tmp_5: Int = if (entity.dirty) 1 else 0
          statement.bindLong(24, _tmp_5.toLong())
          // Position 25 feeds the WHERE clause; it repeats entity.id so the update targets the row
          // that caused the insert conflict.
          statement.bindText(25, entity.id)
        }
      }
    )

  /**
   * Runs as a write inside a transaction (read-only false, transaction true), so all rows in the
   * list are committed together; if any row throws, the whole batch is rolled back and the
   * exception reaches the caller. An empty list issues no statements.
   */
  public override suspend fun upsert(rows: List<Payment>): Unit = performSuspending(__db, false,
      true) { _connection ->
    __upsertAdapterOfPayment.upsert(_connection, rows)
  }

  /**
   * Returns every row of the organisation with dirty = 1, whether or not it is deleted or voided,
   * in the order SQLite returns them, since no ORDER BY is given.
   */
  public override suspend fun dirty(org: String): List<Payment> {
    val _sql: String = "SELECT * FROM payments WHERE dirty = 1 AND orgId = ?"
    // Read-only and outside a transaction; the lambda's last expression, the result list, becomes
    // the return value.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the prepared statement even when a column lookup or a converter
      // throws partway through the rows.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        // Column positions are looked up once by name before the loop, because SELECT * gives no
        // fixed order in this code; a missing column throws instead of reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfDocumentId: Int = getColumnIndexOrThrow(_stmt, "documentId")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfClientSnapshot: Int = getColumnIndexOrThrow(_stmt, "clientSnapshot")
        val _columnIndexOfBusinessSnapshot: Int = getColumnIndexOrThrow(_stmt, "businessSnapshot")
        val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "invoiceNumber")
        val _columnIndexOfInvoiceTotal: Int = getColumnIndexOrThrow(_stmt, "invoiceTotal")
        val _columnIndexOfBalanceAfter: Int = getColumnIndexOrThrow(_stmt, "balanceAfter")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfReference: Int = getColumnIndexOrThrow(_stmt, "reference")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfPaidOn: Int = getColumnIndexOrThrow(_stmt, "paidOn")
        val _columnIndexOfVoided: Int = getColumnIndexOrThrow(_stmt, "voided")
        val _columnIndexOfVoidReason: Int = getColumnIndexOrThrow(_stmt, "voidReason")
        val _columnIndexOfReceivedBy: Int = getColumnIndexOrThrow(_stmt, "receivedBy")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Payment> = mutableListOf<Payment>()
        // step() advances one row per call and returns false after the last, so a query that
        // matches nothing yields an empty list, not null.
        while (_stmt.step()) {
          val _item: Payment
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpNumber: String
          _tmpNumber = _stmt.getText(_columnIndexOfNumber)
          val _tmpDocumentId: String?
          if (_stmt.isNull(_columnIndexOfDocumentId)) {
            _tmpDocumentId = null
          } else {
            _tmpDocumentId = _stmt.getText(_columnIndexOfDocumentId)
          }
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpClientSnapshot: ClientSnapshot
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfClientSnapshot)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfClientSnapshot)
          }
          val _tmp_1: ClientSnapshot? = __converters.toClient(_tmp)
          // error() throws IllegalStateException, so a single row whose client snapshot cannot be
          // produced aborts the whole query rather than being skipped.
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.lanvera.app.`data`.ClientSnapshot', but it was NULL.")
          } else {
            _tmpClientSnapshot = _tmp_1
          }
          val _tmpBusinessSnapshot: BusinessSnapshot
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfBusinessSnapshot)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfBusinessSnapshot)
          }
          val _tmp_3: BusinessSnapshot? = __converters.toBusiness(_tmp_2)
          // Same rule as the client snapshot: a null business snapshot throws and no partial list
          // is returned.
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'com.lanvera.app.`data`.BusinessSnapshot', but it was NULL.")
          } else {
            _tmpBusinessSnapshot = _tmp_3
          }
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpInvoiceTotal: Long
          _tmpInvoiceTotal = _stmt.getLong(_columnIndexOfInvoiceTotal)
          val _tmpBalanceAfter: Long
          _tmpBalanceAfter = _stmt.getLong(_columnIndexOfBalanceAfter)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpMethod: Method
          // The stored name is mapped back to the enum; an unknown text throws
          // IllegalArgumentException and fails the entire read.
          _tmpMethod = __methodFromString(_stmt.getText(_columnIndexOfMethod))
          val _tmpReference: String
          _tmpReference = _stmt.getText(_columnIndexOfReference)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpPaidOn: LocalDate
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfPaidOn)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfPaidOn)
          }
          val _tmp_5: LocalDate? = __converters.toDate(_tmp_4)
          // paidOn is non-null in Payment, so a NULL column or a text the converter cannot turn
          // into a date ends the query with an exception.
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpPaidOn = _tmp_5
          }
          val _tmpVoided: Boolean
          val _tmp_6: Int
          // Any nonzero value reads as true, so a stored 2 would also become voided = true; only 0
          // is false.
          _tmp_6 = _stmt.getLong(_columnIndexOfVoided).toInt()
          _tmpVoided = _tmp_6 != 0
          val _tmpVoidReason: String
          _tmpVoidReason = _stmt.getText(_columnIndexOfVoidReason)
          val _tmpReceivedBy: String
          _tmpReceivedBy = _stmt.getText(_columnIndexOfReceivedBy)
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
          // Arguments are positional, so their order must match Payment's constructor parameters;
          // swapping two fields of the same type, such as amount and invoiceTotal, would compile
          // and silently mix them up.
          _item = Payment(_tmpId,_tmpOrgId,_tmpNumber,_tmpDocumentId,_tmpClientId,_tmpClientSnapshot,_tmpBusinessSnapshot,_tmpInvoiceNumber,_tmpInvoiceTotal,_tmpBalanceAfter,_tmpDescription,_tmpAmount,_tmpCurrency,_tmpMethod,_tmpReference,_tmpNotes,_tmpPaidOn,_tmpVoided,_tmpVoidReason,_tmpReceivedBy,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds the IN list at call time with one placeholder per id; for three ids the SQL becomes
   * SELECT * FROM payments WHERE id IN (?,?,?). Only rows that exist come back, duplicates in ids
   * do not duplicate rows, and result order follows SQLite, not the input list.
   */
  public override suspend fun byIds(ids: List<String>): List<Payment> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM payments WHERE id IN (")
    val _inputSize: Int = ids.size
    // The SQL string is fixed before the statement is prepared, so the placeholder count must
    // equal ids.size or the binding loop below will not line up.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Ids are bound in list order starting at 1; with ids [a, b, c] the loop binds a to 1, b
        // to 2 and c to 3, leaving _argIndex at 4.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // Column mapping from here to the end of the loop is identical to dirty(), including the
        // exceptions thrown for null snapshots, null dates and unknown methods.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfDocumentId: Int = getColumnIndexOrThrow(_stmt, "documentId")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfClientSnapshot: Int = getColumnIndexOrThrow(_stmt, "clientSnapshot")
        val _columnIndexOfBusinessSnapshot: Int = getColumnIndexOrThrow(_stmt, "businessSnapshot")
        val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "invoiceNumber")
        val _columnIndexOfInvoiceTotal: Int = getColumnIndexOrThrow(_stmt, "invoiceTotal")
        val _columnIndexOfBalanceAfter: Int = getColumnIndexOrThrow(_stmt, "balanceAfter")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfReference: Int = getColumnIndexOrThrow(_stmt, "reference")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfPaidOn: Int = getColumnIndexOrThrow(_stmt, "paidOn")
        val _columnIndexOfVoided: Int = getColumnIndexOrThrow(_stmt, "voided")
        val _columnIndexOfVoidReason: Int = getColumnIndexOrThrow(_stmt, "voidReason")
        val _columnIndexOfReceivedBy: Int = getColumnIndexOrThrow(_stmt, "receivedBy")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Payment> = mutableListOf<Payment>()
        while (_stmt.step()) {
          val _item_1: Payment
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpNumber: String
          _tmpNumber = _stmt.getText(_columnIndexOfNumber)
          val _tmpDocumentId: String?
          if (_stmt.isNull(_columnIndexOfDocumentId)) {
            _tmpDocumentId = null
          } else {
            _tmpDocumentId = _stmt.getText(_columnIndexOfDocumentId)
          }
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpClientSnapshot: ClientSnapshot
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfClientSnapshot)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfClientSnapshot)
          }
          // As in dirty(), a null converter result throws rather than skipping the row.
          val _tmp_1: ClientSnapshot? = __converters.toClient(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.lanvera.app.`data`.ClientSnapshot', but it was NULL.")
          } else {
            _tmpClientSnapshot = _tmp_1
          }
          val _tmpBusinessSnapshot: BusinessSnapshot
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfBusinessSnapshot)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfBusinessSnapshot)
          }
          val _tmp_3: BusinessSnapshot? = __converters.toBusiness(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'com.lanvera.app.`data`.BusinessSnapshot', but it was NULL.")
          } else {
            _tmpBusinessSnapshot = _tmp_3
          }
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpInvoiceTotal: Long
          _tmpInvoiceTotal = _stmt.getLong(_columnIndexOfInvoiceTotal)
          val _tmpBalanceAfter: Long
          _tmpBalanceAfter = _stmt.getLong(_columnIndexOfBalanceAfter)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpMethod: Method
          _tmpMethod = __methodFromString(_stmt.getText(_columnIndexOfMethod))
          val _tmpReference: String
          _tmpReference = _stmt.getText(_columnIndexOfReference)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpPaidOn: LocalDate
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfPaidOn)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfPaidOn)
          }
          val _tmp_5: LocalDate? = __converters.toDate(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpPaidOn = _tmp_5
          }
          val _tmpVoided: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfVoided).toInt()
          _tmpVoided = _tmp_6 != 0
          val _tmpVoidReason: String
          _tmpVoidReason = _stmt.getText(_columnIndexOfVoidReason)
          val _tmpReceivedBy: String
          _tmpReceivedBy = _stmt.getText(_columnIndexOfReceivedBy)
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
          // Same positional constructor call as in dirty(); any change to Payment's field order
          // has to be made in all three read methods.
          _item_1 = Payment(_tmpId,_tmpOrgId,_tmpNumber,_tmpDocumentId,_tmpClientId,_tmpClientSnapshot,_tmpBusinessSnapshot,_tmpInvoiceNumber,_tmpInvoiceTotal,_tmpBalanceAfter,_tmpDescription,_tmpAmount,_tmpCurrency,_tmpMethod,_tmpReference,_tmpNotes,_tmpPaidOn,_tmpVoided,_tmpVoidReason,_tmpReceivedBy,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a cold Flow rather than a single result: the query runs when collected and again
   * whenever the payments table is reported as changed, emitting a fresh full list each time.
   * Soft-deleted rows are excluded; voided ones are kept.
   */
  public override fun watchAll(org: String): Flow<List<Payment>> {
    // Newest payment date first; payments on the same date are ordered by createdAt, newest first,
    // so with equal paidOn a row created at 2000 comes before one created at 1000.
    val _sql: String = "SELECT * FROM payments WHERE deleted = 0 AND orgId = ? ORDER BY paidOn DESC, createdAt DESC"
    // The second argument false means no transaction; the table-name array is what ties
    // re-emission to writes on payments, so a query that joined another table would need that
    // table listed too.
    return createFlow(__db, false, arrayOf("payments")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Each emission prepares and closes its own statement, so no statement is held between
      // emissions.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfDocumentId: Int = getColumnIndexOrThrow(_stmt, "documentId")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfClientSnapshot: Int = getColumnIndexOrThrow(_stmt, "clientSnapshot")
        val _columnIndexOfBusinessSnapshot: Int = getColumnIndexOrThrow(_stmt, "businessSnapshot")
        val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "invoiceNumber")
        val _columnIndexOfInvoiceTotal: Int = getColumnIndexOrThrow(_stmt, "invoiceTotal")
        val _columnIndexOfBalanceAfter: Int = getColumnIndexOrThrow(_stmt, "balanceAfter")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfReference: Int = getColumnIndexOrThrow(_stmt, "reference")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfPaidOn: Int = getColumnIndexOrThrow(_stmt, "paidOn")
        val _columnIndexOfVoided: Int = getColumnIndexOrThrow(_stmt, "voided")
        val _columnIndexOfVoidReason: Int = getColumnIndexOrThrow(_stmt, "voidReason")
        val _columnIndexOfReceivedBy: Int = getColumnIndexOrThrow(_stmt, "receivedBy")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Payment> = mutableListOf<Payment>()
        // Mapping matches dirty(); an exception here surfaces through the Flow to its collector.
        while (_stmt.step()) {
          val _item: Payment
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpNumber: String
          _tmpNumber = _stmt.getText(_columnIndexOfNumber)
          val _tmpDocumentId: String?
          if (_stmt.isNull(_columnIndexOfDocumentId)) {
            _tmpDocumentId = null
          } else {
            _tmpDocumentId = _stmt.getText(_columnIndexOfDocumentId)
          }
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpClientSnapshot: ClientSnapshot
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfClientSnapshot)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfClientSnapshot)
          }
          val _tmp_1: ClientSnapshot? = __converters.toClient(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.lanvera.app.`data`.ClientSnapshot', but it was NULL.")
          } else {
            _tmpClientSnapshot = _tmp_1
          }
          val _tmpBusinessSnapshot: BusinessSnapshot
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfBusinessSnapshot)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfBusinessSnapshot)
          }
          val _tmp_3: BusinessSnapshot? = __converters.toBusiness(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'com.lanvera.app.`data`.BusinessSnapshot', but it was NULL.")
          } else {
            _tmpBusinessSnapshot = _tmp_3
          }
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpInvoiceTotal: Long
          _tmpInvoiceTotal = _stmt.getLong(_columnIndexOfInvoiceTotal)
          val _tmpBalanceAfter: Long
          _tmpBalanceAfter = _stmt.getLong(_columnIndexOfBalanceAfter)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpMethod: Method
          _tmpMethod = __methodFromString(_stmt.getText(_columnIndexOfMethod))
          val _tmpReference: String
          _tmpReference = _stmt.getText(_columnIndexOfReference)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpPaidOn: LocalDate
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfPaidOn)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfPaidOn)
          }
          val _tmp_5: LocalDate? = __converters.toDate(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpPaidOn = _tmp_5
          }
          val _tmpVoided: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfVoided).toInt()
          _tmpVoided = _tmp_6 != 0
          val _tmpVoidReason: String
          _tmpVoidReason = _stmt.getText(_columnIndexOfVoidReason)
          val _tmpReceivedBy: String
          _tmpReceivedBy = _stmt.getText(_columnIndexOfReceivedBy)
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
          _item = Payment(_tmpId,_tmpOrgId,_tmpNumber,_tmpDocumentId,_tmpClientId,_tmpClientSnapshot,_tmpBusinessSnapshot,_tmpInvoiceNumber,_tmpInvoiceTotal,_tmpBalanceAfter,_tmpDescription,_tmpAmount,_tmpCurrency,_tmpMethod,_tmpReference,_tmpNotes,_tmpPaidOn,_tmpVoided,_tmpVoidReason,_tmpReceivedBy,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the number column of every row in the organisation, including deleted and voided rows,
   * with no ordering; duplicates are kept as they are.
   */
  public override suspend fun numbers(org: String): List<String> {
    val _sql: String = "SELECT number FROM payments WHERE orgId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        val _result: MutableList<String> = mutableListOf<String>()
        while (_stmt.step()) {
          val _item: String
          // The query selects a single column, so index 0 is number and no name lookup is needed.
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
   * Sums amount over payments linked to one document that are neither voided nor deleted. SUM over
   * zero rows gives NULL, which COALESCE turns into 0; for amounts 500, 300 and a voided 200 the
   * result is 800.
   */
  public override suspend fun paid(documentId: String): Long {
    val _sql: String =
        "SELECT COALESCE(SUM(amount), 0) FROM payments WHERE documentId = ? AND voided = 0 AND deleted = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, documentId)
        val _result: Long
        // An aggregate query returns exactly one row, so this branch is the one normally taken;
        // the else fallback of 0 only guards against a statement that yields no row.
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
   * Removes rows outright, unlike the deleted flag that the other queries filter on; the IN list
   * is built the same way as in byIds, and ids with no matching row are ignored.
   */
  public override suspend fun hardDelete(ids: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM payments WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // Runs as a write inside a transaction, so the delete either completes or is rolled back.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // A DELETE produces no rows; one step() call executes it and its boolean result is
        // discarded.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every payment of the organisation in one statement, regardless of deleted, voided or
   * dirty flags, so unsynced rows are lost as well.
   */
  public override suspend fun deleteAll(org: String) {
    val _sql: String = "DELETE FROM payments WHERE orgId = ?"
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
   * The when expression covers every Method constant with no else branch, so adding a constant to
   * Method stops this from compiling until it gets a stored name here and in __methodFromString.
   */
  private fun __methodToString(_value: Method): String {
    val _result: String
    _result = when (_value) {
      Method.CASH -> "CASH"
      Method.MOBILE_MONEY -> "MOBILE_MONEY"
      Method.BANK_TRANSFER -> "BANK_TRANSFER"
      Method.CARD -> "CARD"
      Method.CHEQUE -> "CHEQUE"
      Method.OTHER -> "OTHER"
    }
    return _result
  }

  /**
   * Exact, case-sensitive match on the stored name; for example cash or a blank string falls to
   * the else branch and throws IllegalArgumentException naming the bad value.
   */
  private fun __methodFromString(_value: String): Method {
    val _result: Method
    _result = when (_value) {
      "CASH" -> Method.CASH
      "MOBILE_MONEY" -> Method.MOBILE_MONEY
      "BANK_TRANSFER" -> Method.BANK_TRANSFER
      "CARD" -> Method.CARD
      "CHEQUE" -> Method.CHEQUE
      "OTHER" -> Method.OTHER
      else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " +
          _value)
    }
    return _result
  }

  /**
   * The list is empty because Converters is created directly in this class rather than supplied to
   * the database from outside.
   */
  public companion object {
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
