/*
 * Reads and writes Adjustment rows in the adjustments SQLite table through Room's connection API.
 * Writes go through one upsert adapter built in init, which binds all 23 columns for an insert
 * and, on a conflict, the same values plus the id for an update. Every query follows one pattern:
 * prepare the SQL, bind arguments by position, look up columns by name, step through the rows
 * building Adjustment objects, and close the statement in finally. Enums are stored as their
 * constant names by private mappers, while the snapshots and the date go through one shared
 * Converters instance. watchAll returns a Flow that re-queries when the adjustments table changes;
 * every other method is a one-shot suspend call.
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

import com.lanvera.app.domain.AdjustKind
import com.lanvera.app.domain.Method

import java.time.LocalDate

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Implements AdjustmentDao by running SQL on connections handed out by performSuspending or
 * createFlow. Each method borrows a connection for the length of one call, and no per-call state
 * is kept in fields.
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "ConvertToStringTemplate", "UnnecessaryVariable")
public class AdjustmentDao_Impl(
  __db: RoomDatabase,
) : AdjustmentDao {
  /**
   * Database handle passed to every performSuspending and createFlow call; it supplies the
   * connections and transactions, so this class never opens a connection itself.
   */
  private val __db: RoomDatabase

  /**
   * One Converters object shared by the upsert binders and all row readers, so a snapshot or date
   * written through bind is read back by the matching to-function of the same object.
   */
  private val __converters: Converters

  /**
   * Upsert adapter pairing an insert statement with an update statement for the adjustments table;
   * its bind positions must match the column lists in both SQL strings.
   */
  private val __upsertAdapterOfAdjustment: EntityUpsertAdapter<Adjustment>
  init {
    this.__db = __db
    this.__converters = Converters()
    // The insert half runs first. Room's upsert adapter falls back to the update half when the
    // insert hits a unique-constraint conflict, so an existing id is overwritten instead of
    // duplicated.
    this.__upsertAdapterOfAdjustment = EntityUpsertAdapter<Adjustment>(object : EntityInsertAdapter<Adjustment>() {
      // 23 columns and 23 placeholders. Adding a field to Adjustment means extending this list,
      // both bind methods, the update query and every reader together.
      protected override fun createQuery(): String = "INSERT INTO `adjustments` (`id`,`orgId`,`kind`,`number`,`documentId`,`clientId`,`clientSnapshot`,`businessSnapshot`,`invoiceNumber`,`amount`,`taxAmount`,`currency`,`madeOn`,`reason`,`method`,`reference`,`voided`,`voidReason`,`createdByName`,`createdAt`,`updatedAt`,`deleted`,`dirty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds parameters by 1-based position in the column order of the INSERT text; for example,
      // position 3 is kind and position 13 is madeOn.
      protected override fun bind(statement: SQLiteStatement, entity: Adjustment) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        // Kind is stored as the enum constant name through the private mapper at the bottom, so
        // AdjustKind.DEBIT becomes the text DEBIT.
        statement.bindText(3, __AdjustKind_enumToString(entity.kind))
        statement.bindText(4, entity.number)
        statement.bindText(5, entity.documentId)
        statement.bindText(6, entity.clientId)
        // The converter can return null; that case binds SQL NULL instead of text. The same null
        // check follows for the business snapshot and for the date.
        val _tmpClientSnapshotStr: String? = __converters.client(entity.clientSnapshot)
        if (_tmpClientSnapshotStr == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpClientSnapshotStr)
        }
        val _tmpBusinessSnapshotStr: String? = __converters.business(entity.businessSnapshot)
        if (_tmpBusinessSnapshotStr == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpBusinessSnapshotStr)
        }
        statement.bindText(9, entity.invoiceNumber)
        statement.bindLong(10, entity.amount)
        statement.bindLong(11, entity.taxAmount)
        statement.bindText(12, entity.currency)
        val _tmpMadeOnStr: String? = __converters.date(entity.madeOn)
        if (_tmpMadeOnStr == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpMadeOnStr)
        }
        statement.bindText(14, entity.reason)
        // Method is optional on Adjustment. A null method stores NULL, and the readers map NULL
        // back to null instead of calling the string mapper.
        val _tmpMethod: Method? = entity.method
        if (_tmpMethod == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, __Method_enumToString(_tmpMethod))
        }
        statement.bindText(16, entity.reference)
        // Booleans are stored as integers, true as 1 and false as 0. The queries that compare
        // voided, deleted and dirty against 0 or 1 rely on this encoding.
        val _tmp: Int = if (entity.voided) 1 else 0
        statement.bindLong(17, _tmp.toLong())
        statement.bindText(18, entity.voidReason)
        statement.bindText(19, entity.createdByName)
        statement.bindLong(20, entity.createdAt)
        statement.bindLong(21, entity.updatedAt)
        val _tmp_1: Int = if (entity.deleted) 1 else 0
        statement.bindLong(22, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.dirty) 1 else 0
        statement.bindLong(23, _tmp_2.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<Adjustment>() {
      // The update sets every column, id included, and finds the row through the WHERE clause,
      // whose id is the 24th placeholder.
      protected override fun createQuery(): String = "UPDATE `adjustments` SET `id` = ?,`orgId` = ?,`kind` = ?,`number` = ?,`documentId` = ?,`clientId` = ?,`clientSnapshot` = ?,`businessSnapshot` = ?,`invoiceNumber` = ?,`amount` = ?,`taxAmount` = ?,`currency` = ?,`madeOn` = ?,`reason` = ?,`method` = ?,`reference` = ?,`voided` = ?,`voidReason` = ?,`createdByName` = ?,`createdAt` = ?,`updatedAt` = ?,`deleted` = ?,`dirty` = ? WHERE `id` = ?"

      // Positions 1 to 23 repeat the insert binding exactly; only position 24 is added.
      protected override fun bind(statement: SQLiteStatement, entity: Adjustment) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, __AdjustKind_enumToString(entity.kind))
        statement.bindText(4, entity.number)
        statement.bindText(5, entity.documentId)
        statement.bindText(6, entity.clientId)
        val _tmpClientSnapshotStr: String? = __converters.client(entity.clientSnapshot)
        if (_tmpClientSnapshotStr == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpClientSnapshotStr)
        }
        val _tmpBusinessSnapshotStr: String? = __converters.business(entity.businessSnapshot)
        if (_tmpBusinessSnapshotStr == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpBusinessSnapshotStr)
        }
        statement.bindText(9, entity.invoiceNumber)
        statement.bindLong(10, entity.amount)
        statement.bindLong(11, entity.taxAmount)
        statement.bindText(12, entity.currency)
        val _tmpMadeOnStr: String? = __converters.date(entity.madeOn)
        if (_tmpMadeOnStr == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpMadeOnStr)
        }
        statement.bindText(14, entity.reason)
        val _tmpMethod: Method? = entity.method
        if (_tmpMethod == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, __Method_enumToString(_tmpMethod))
        }
        statement.bindText(16, entity.reference)
        val _tmp: Int = if (entity.voided) 1 else 0
        statement.bindLong(17, _tmp.toLong())
        statement.bindText(18, entity.voidReason)
        statement.bindText(19, entity.createdByName)
        statement.bindLong(20, entity.createdAt)
        statement.bindLong(21, entity.updatedAt)
        val _tmp_1: Int = if (entity.deleted) 1 else 0
        statement.bindLong(22, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.dirty) 1 else 0
        statement.bindLong(23, _tmp_2.toLong())
        // Binds id a second time for the WHERE clause, so the conflicting row is matched and its
        // id is rewritten to the same value.
        statement.bindText(24, entity.id)
      }
    })
  }

  /**
   * Runs the upsert of all rows in one write transaction (read-only false, in-transaction true),
   * so an exception on any row rolls back the whole list. An empty list writes nothing.
   */
  public override suspend fun upsert(rows: List<Adjustment>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfAdjustment.upsert(_connection, rows)
  }

  /**
   * Returns every row of the organisation whose dirty flag is 1. Deleted and voided rows are
   * included, because neither flag is filtered here.
   */
  public override suspend fun dirty(org: String): List<Adjustment> {
    val _sql: String = "SELECT * FROM adjustments WHERE dirty = 1 AND orgId = ?"
    // Read-only access with no transaction. The whole list is built inside the block, so the
    // statement can be closed before the result leaves it.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try/finally closes the prepared statement even when a column lookup or conversion
      // throws, so a failed read does not leave it open.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        // Column positions are looked up by name once per query instead of being assumed from
        // SELECT *. A missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfDocumentId: Int = getColumnIndexOrThrow(_stmt, "documentId")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfClientSnapshot: Int = getColumnIndexOrThrow(_stmt, "clientSnapshot")
        val _columnIndexOfBusinessSnapshot: Int = getColumnIndexOrThrow(_stmt, "businessSnapshot")
        val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "invoiceNumber")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfTaxAmount: Int = getColumnIndexOrThrow(_stmt, "taxAmount")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfMadeOn: Int = getColumnIndexOrThrow(_stmt, "madeOn")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfReference: Int = getColumnIndexOrThrow(_stmt, "reference")
        val _columnIndexOfVoided: Int = getColumnIndexOrThrow(_stmt, "voided")
        val _columnIndexOfVoidReason: Int = getColumnIndexOrThrow(_stmt, "voidReason")
        val _columnIndexOfCreatedByName: Int = getColumnIndexOrThrow(_stmt, "createdByName")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        // Rows are added in the order SQLite returns them. This query has no ORDER BY, so callers
        // get no defined order.
        val _result: MutableList<Adjustment> = mutableListOf()
        // step() advances one row and returns false once the rows run out, so an organisation with
        // no dirty rows yields an empty list.
        while (_stmt.step()) {
          val _item: Adjustment
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpKind: AdjustKind
          // Throws IllegalArgumentException for text outside the four known names, which aborts
          // the whole read and not only this row.
          _tmpKind = __AdjustKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
          val _tmpNumber: String
          _tmpNumber = _stmt.getText(_columnIndexOfNumber)
          val _tmpDocumentId: String
          _tmpDocumentId = _stmt.getText(_columnIndexOfDocumentId)
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpClientSnapshot: ClientSnapshot
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfClientSnapshot)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfClientSnapshot)
          }
          // The entity field is non-null. A NULL column, or a converter result of null, ends the
          // read with an error that names the expected type.
          _tmpClientSnapshot = __converters.toClient(_tmp) ?: error("Expected NON-NULL 'com.lanvera.app.`data`.ClientSnapshot', but it was NULL.")
          val _tmpBusinessSnapshot: BusinessSnapshot
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfBusinessSnapshot)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfBusinessSnapshot)
          }
          _tmpBusinessSnapshot = __converters.toBusiness(_tmp_1) ?: error("Expected NON-NULL 'com.lanvera.app.`data`.BusinessSnapshot', but it was NULL.")
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpAmount: Long
          // Amounts are read as 64-bit integers, matching the bindLong used on write.
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpTaxAmount: Long
          _tmpTaxAmount = _stmt.getLong(_columnIndexOfTaxAmount)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpMadeOn: LocalDate
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfMadeOn)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMadeOn)
          }
          // The date follows the same rule: a NULL madeOn, or any value toDate turns into null,
          // throws instead of producing a row.
          _tmpMadeOn = __converters.toDate(_tmp_2) ?: error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          val _tmpReason: String
          _tmpReason = _stmt.getText(_columnIndexOfReason)
          // Unlike the snapshots and the date, a NULL method is accepted and yields null.
          val _tmpMethod: Method?
          if (_stmt.isNull(_columnIndexOfMethod)) {
            _tmpMethod = null
          } else {
            _tmpMethod = __Method_stringToEnum(_stmt.getText(_columnIndexOfMethod))
          }
          val _tmpReference: String
          _tmpReference = _stmt.getText(_columnIndexOfReference)
          val _tmpVoided: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfVoided).toInt()
          // Any non-zero integer reads as true, so a stored 1 gives true and a stored 0 gives
          // false.
          _tmpVoided = _tmp_3 != 0
          val _tmpVoidReason: String
          _tmpVoidReason = _stmt.getText(_columnIndexOfVoidReason)
          val _tmpCreatedByName: String
          _tmpCreatedByName = _stmt.getText(_columnIndexOfCreatedByName)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_4 != 0
          val _tmpDirty: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_5 != 0
          // Arguments follow the Adjustment constructor by position and line up with the column
          // order used by bind, so reordering the constructor means updating this call too.
          _item = Adjustment(_tmpId,_tmpOrgId,_tmpKind,_tmpNumber,_tmpDocumentId,_tmpClientId,_tmpClientSnapshot,_tmpBusinessSnapshot,_tmpInvoiceNumber,_tmpAmount,_tmpTaxAmount,_tmpCurrency,_tmpMadeOn,_tmpReason,_tmpMethod,_tmpReference,_tmpVoided,_tmpVoidReason,_tmpCreatedByName,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        // The list is the block's value, so performSuspending hands it back as the method's
        // result.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fetches the rows with the given ids whatever their dirty, deleted or voided flags. Ids with no
   * row are skipped, and the result follows SQLite's row order, not the order of ids.
   */
  public override suspend fun byIds(ids: List<String>): List<Adjustment> {
    val _stringBuilder: StringBuilder = StringBuilder()
    // The SQL is built on each call because the number of placeholders depends on the list size.
    _stringBuilder.append("SELECT * FROM adjustments WHERE id IN (")
    val _inputSize: Int = ids.size
    // Appends one ? per id, separated by commas; for three ids the finished text ends in IN
    // (?,?,?).
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds the ids at positions 1, 2, 3 and onward in list order, matching the placeholders
        // appended above.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfDocumentId: Int = getColumnIndexOrThrow(_stmt, "documentId")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfClientSnapshot: Int = getColumnIndexOrThrow(_stmt, "clientSnapshot")
        val _columnIndexOfBusinessSnapshot: Int = getColumnIndexOrThrow(_stmt, "businessSnapshot")
        val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "invoiceNumber")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfTaxAmount: Int = getColumnIndexOrThrow(_stmt, "taxAmount")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfMadeOn: Int = getColumnIndexOrThrow(_stmt, "madeOn")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfReference: Int = getColumnIndexOrThrow(_stmt, "reference")
        val _columnIndexOfVoided: Int = getColumnIndexOrThrow(_stmt, "voided")
        val _columnIndexOfVoidReason: Int = getColumnIndexOrThrow(_stmt, "voidReason")
        val _columnIndexOfCreatedByName: Int = getColumnIndexOrThrow(_stmt, "createdByName")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        // Rows are decoded exactly as in dirty, so a change to one reader has to be copied to the
        // others.
        val _result: MutableList<Adjustment> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: Adjustment
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpKind: AdjustKind
          // Matching is case-sensitive, as in every reader: a stored lower-case credit would
          // throw.
          _tmpKind = __AdjustKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
          val _tmpNumber: String
          _tmpNumber = _stmt.getText(_columnIndexOfNumber)
          val _tmpDocumentId: String
          _tmpDocumentId = _stmt.getText(_columnIndexOfDocumentId)
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpClientSnapshot: ClientSnapshot
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfClientSnapshot)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfClientSnapshot)
          }
          // A single row with a NULL client snapshot makes the whole lookup fail.
          _tmpClientSnapshot = __converters.toClient(_tmp) ?: error("Expected NON-NULL 'com.lanvera.app.`data`.ClientSnapshot', but it was NULL.")
          val _tmpBusinessSnapshot: BusinessSnapshot
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfBusinessSnapshot)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfBusinessSnapshot)
          }
          _tmpBusinessSnapshot = __converters.toBusiness(_tmp_1) ?: error("Expected NON-NULL 'com.lanvera.app.`data`.BusinessSnapshot', but it was NULL.")
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpTaxAmount: Long
          _tmpTaxAmount = _stmt.getLong(_columnIndexOfTaxAmount)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpMadeOn: LocalDate
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfMadeOn)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMadeOn)
          }
          _tmpMadeOn = __converters.toDate(_tmp_2) ?: error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          val _tmpReason: String
          _tmpReason = _stmt.getText(_columnIndexOfReason)
          val _tmpMethod: Method?
          if (_stmt.isNull(_columnIndexOfMethod)) {
            _tmpMethod = null
          } else {
            _tmpMethod = __Method_stringToEnum(_stmt.getText(_columnIndexOfMethod))
          }
          val _tmpReference: String
          _tmpReference = _stmt.getText(_columnIndexOfReference)
          val _tmpVoided: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfVoided).toInt()
          _tmpVoided = _tmp_3 != 0
          val _tmpVoidReason: String
          _tmpVoidReason = _stmt.getText(_columnIndexOfVoidReason)
          val _tmpCreatedByName: String
          _tmpCreatedByName = _stmt.getText(_columnIndexOfCreatedByName)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_4 != 0
          val _tmpDirty: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_5 != 0
          // The row is held in _item_1 because _item is already the loop variable over ids.
          _item_1 = Adjustment(_tmpId,_tmpOrgId,_tmpKind,_tmpNumber,_tmpDocumentId,_tmpClientId,_tmpClientSnapshot,_tmpBusinessSnapshot,_tmpInvoiceNumber,_tmpAmount,_tmpTaxAmount,_tmpCurrency,_tmpMadeOn,_tmpReason,_tmpMethod,_tmpReference,_tmpVoided,_tmpVoidReason,_tmpCreatedByName,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the organisation's adjustments that are not deleted, and emits again when the
   * adjustments table changes. Voided rows are still included.
   */
  public override fun watchAll(org: String): Flow<List<Adjustment>> {
    // Puts the latest madeOn first; rows that share a madeOn put the larger createdAt first.
    val _sql: String =
        "SELECT * FROM adjustments WHERE deleted = 0 AND orgId = ? ORDER BY madeOn DESC, createdAt DESC"
    // createFlow re-runs this block whenever the adjustments table is invalidated, for example
    // after upsert or a delete in this class, and gives the collector a fresh full list each time.
    // The false argument means no transaction is opened.
    return createFlow(__db, false, arrayOf("adjustments")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Each re-run prepares and closes its own statement, so no statement is kept between
      // emissions.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfDocumentId: Int = getColumnIndexOrThrow(_stmt, "documentId")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfClientSnapshot: Int = getColumnIndexOrThrow(_stmt, "clientSnapshot")
        val _columnIndexOfBusinessSnapshot: Int = getColumnIndexOrThrow(_stmt, "businessSnapshot")
        val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "invoiceNumber")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfTaxAmount: Int = getColumnIndexOrThrow(_stmt, "taxAmount")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfMadeOn: Int = getColumnIndexOrThrow(_stmt, "madeOn")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfReference: Int = getColumnIndexOrThrow(_stmt, "reference")
        val _columnIndexOfVoided: Int = getColumnIndexOrThrow(_stmt, "voided")
        val _columnIndexOfVoidReason: Int = getColumnIndexOrThrow(_stmt, "voidReason")
        val _columnIndexOfCreatedByName: Int = getColumnIndexOrThrow(_stmt, "createdByName")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Adjustment> = mutableListOf()
        while (_stmt.step()) {
          val _item: Adjustment
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpKind: AdjustKind
          _tmpKind = __AdjustKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
          val _tmpNumber: String
          _tmpNumber = _stmt.getText(_columnIndexOfNumber)
          val _tmpDocumentId: String
          _tmpDocumentId = _stmt.getText(_columnIndexOfDocumentId)
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpClientSnapshot: ClientSnapshot
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfClientSnapshot)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfClientSnapshot)
          }
          // An error thrown here propagates through the Flow to its collector.
          _tmpClientSnapshot = __converters.toClient(_tmp) ?: error("Expected NON-NULL 'com.lanvera.app.`data`.ClientSnapshot', but it was NULL.")
          val _tmpBusinessSnapshot: BusinessSnapshot
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfBusinessSnapshot)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfBusinessSnapshot)
          }
          _tmpBusinessSnapshot = __converters.toBusiness(_tmp_1) ?: error("Expected NON-NULL 'com.lanvera.app.`data`.BusinessSnapshot', but it was NULL.")
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpTaxAmount: Long
          _tmpTaxAmount = _stmt.getLong(_columnIndexOfTaxAmount)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpMadeOn: LocalDate
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfMadeOn)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMadeOn)
          }
          _tmpMadeOn = __converters.toDate(_tmp_2) ?: error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          val _tmpReason: String
          _tmpReason = _stmt.getText(_columnIndexOfReason)
          val _tmpMethod: Method?
          if (_stmt.isNull(_columnIndexOfMethod)) {
            _tmpMethod = null
          } else {
            _tmpMethod = __Method_stringToEnum(_stmt.getText(_columnIndexOfMethod))
          }
          val _tmpReference: String
          _tmpReference = _stmt.getText(_columnIndexOfReference)
          val _tmpVoided: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfVoided).toInt()
          // The voided flag is kept on each row, so this list can show voided entries; only
          // deleted = 0 filters rows out.
          _tmpVoided = _tmp_3 != 0
          val _tmpVoidReason: String
          _tmpVoidReason = _stmt.getText(_columnIndexOfVoidReason)
          val _tmpCreatedByName: String
          _tmpCreatedByName = _stmt.getText(_columnIndexOfCreatedByName)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_4 != 0
          val _tmpDirty: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_5 != 0
          _item = Adjustment(_tmpId,_tmpOrgId,_tmpKind,_tmpNumber,_tmpDocumentId,_tmpClientId,_tmpClientSnapshot,_tmpBusinessSnapshot,_tmpInvoiceNumber,_tmpAmount,_tmpTaxAmount,_tmpCurrency,_tmpMadeOn,_tmpReason,_tmpMethod,_tmpReference,_tmpVoided,_tmpVoidReason,_tmpCreatedByName,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists the number of every adjustment of one kind in the organisation. Deleted and voided rows
   * are included, because neither flag is filtered.
   */
  public override suspend fun numbers(org: String, kind: AdjustKind): List<String> {
    // Only the number column is selected, so the reader takes index 0 directly instead of looking
    // columns up by name.
    val _sql: String = "SELECT number FROM adjustments WHERE orgId = ? AND kind = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        // The second placeholder receives the kind as its stored name, for example REFUND, the
        // same text the upsert writes.
        _argIndex = 2
        _stmt.bindText(_argIndex, __AdjustKind_enumToString(kind))
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // Column 0 is number, the only column selected.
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
   * Returns the adjustments attached to one document that are neither voided nor deleted, across
   * all organisations, since orgId is not filtered here.
   */
  public override suspend fun of(documentId: String): List<Adjustment> {
    // Both flags are compared with 0, matching the 0/1 encoding written by bind.
    val _sql: String =
        "SELECT * FROM adjustments WHERE documentId = ? AND voided = 0 AND deleted = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, documentId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfDocumentId: Int = getColumnIndexOrThrow(_stmt, "documentId")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfClientSnapshot: Int = getColumnIndexOrThrow(_stmt, "clientSnapshot")
        val _columnIndexOfBusinessSnapshot: Int = getColumnIndexOrThrow(_stmt, "businessSnapshot")
        val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "invoiceNumber")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfTaxAmount: Int = getColumnIndexOrThrow(_stmt, "taxAmount")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfMadeOn: Int = getColumnIndexOrThrow(_stmt, "madeOn")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
        val _columnIndexOfReference: Int = getColumnIndexOrThrow(_stmt, "reference")
        val _columnIndexOfVoided: Int = getColumnIndexOrThrow(_stmt, "voided")
        val _columnIndexOfVoidReason: Int = getColumnIndexOrThrow(_stmt, "voidReason")
        val _columnIndexOfCreatedByName: Int = getColumnIndexOrThrow(_stmt, "createdByName")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Adjustment> = mutableListOf()
        while (_stmt.step()) {
          val _item: Adjustment
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpKind: AdjustKind
          _tmpKind = __AdjustKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
          val _tmpNumber: String
          _tmpNumber = _stmt.getText(_columnIndexOfNumber)
          val _tmpDocumentId: String
          _tmpDocumentId = _stmt.getText(_columnIndexOfDocumentId)
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpClientSnapshot: ClientSnapshot
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfClientSnapshot)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfClientSnapshot)
          }
          _tmpClientSnapshot = __converters.toClient(_tmp) ?: error("Expected NON-NULL 'com.lanvera.app.`data`.ClientSnapshot', but it was NULL.")
          val _tmpBusinessSnapshot: BusinessSnapshot
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfBusinessSnapshot)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfBusinessSnapshot)
          }
          _tmpBusinessSnapshot = __converters.toBusiness(_tmp_1) ?: error("Expected NON-NULL 'com.lanvera.app.`data`.BusinessSnapshot', but it was NULL.")
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpTaxAmount: Long
          _tmpTaxAmount = _stmt.getLong(_columnIndexOfTaxAmount)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpMadeOn: LocalDate
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfMadeOn)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMadeOn)
          }
          _tmpMadeOn = __converters.toDate(_tmp_2) ?: error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          val _tmpReason: String
          _tmpReason = _stmt.getText(_columnIndexOfReason)
          val _tmpMethod: Method?
          if (_stmt.isNull(_columnIndexOfMethod)) {
            _tmpMethod = null
          } else {
            // Method text is matched against six names, and any other stored value throws.
            _tmpMethod = __Method_stringToEnum(_stmt.getText(_columnIndexOfMethod))
          }
          val _tmpReference: String
          _tmpReference = _stmt.getText(_columnIndexOfReference)
          val _tmpVoided: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfVoided).toInt()
          _tmpVoided = _tmp_3 != 0
          val _tmpVoidReason: String
          _tmpVoidReason = _stmt.getText(_columnIndexOfVoidReason)
          val _tmpCreatedByName: String
          _tmpCreatedByName = _stmt.getText(_columnIndexOfCreatedByName)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_4 != 0
          val _tmpDirty: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_5 != 0
          _item = Adjustment(_tmpId,_tmpOrgId,_tmpKind,_tmpNumber,_tmpDocumentId,_tmpClientId,_tmpClientSnapshot,_tmpBusinessSnapshot,_tmpInvoiceNumber,_tmpAmount,_tmpTaxAmount,_tmpCurrency,_tmpMadeOn,_tmpReason,_tmpMethod,_tmpReference,_tmpVoided,_tmpVoidReason,_tmpCreatedByName,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Physically removes the rows with the given ids; ids without a row are ignored.
   */
  public override suspend fun hardDelete(ids: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    // The placeholder list is built as in byIds, so two ids give a statement ending in IN (?,?).
    _stringBuilder.append("DELETE FROM adjustments WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // Read-only false and in-transaction true make the delete one atomic write, and the change to
    // adjustments makes watchAll run its query again.
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // A single step executes the DELETE. It returns no rows, so no result is read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every adjustment of the organisation, dirty, voided and deleted rows alike, since no
   * flag is checked.
   */
  public override suspend fun deleteAll(org: String) {
    val _sql: String = "DELETE FROM adjustments WHERE orgId = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        // One step runs the DELETE; the statement yields no rows to read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes each AdjustKind as its exact constant name. The reverse mapper below must list the same
   * four names, or rows written here cannot be read back.
   */
  private fun __AdjustKind_enumToString(_value: AdjustKind): String = when (_value) {
    AdjustKind.CREDIT -> "CREDIT"
    AdjustKind.DEBIT -> "DEBIT"
    AdjustKind.REFUND -> "REFUND"
    AdjustKind.WITHHELD -> "WITHHELD"
  }

  /**
   * Method uses the same scheme with six names. The literals here and in __Method_stringToEnum
   * must stay identical, or values written by one cannot be read by the other.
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
   * Reverse of __AdjustKind_enumToString. Matching is exact and case-sensitive, and unknown text
   * throws IllegalArgumentException with the text in the message.
   */
  private fun __AdjustKind_stringToEnum(_value: String): AdjustKind = when (_value) {
    "REFUND" -> AdjustKind.REFUND
    "WITHHELD" -> AdjustKind.WITHHELD
    "DEBIT" -> AdjustKind.DEBIT
    "CREDIT" -> AdjustKind.CREDIT
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Reverse of __Method_stringToEnum's counterpart above. It is called only for non-NULL method
   * columns, since readers turn NULL into null before reaching it.
   */
  private fun __Method_stringToEnum(_value: String): Method = when (_value) {
    "BANK_TRANSFER" -> Method.BANK_TRANSFER
    "CARD" -> Method.CARD
    "CASH" -> Method.CASH
    "OTHER" -> Method.OTHER
    "MOBILE_MONEY" -> Method.MOBILE_MONEY
    "CHEQUE" -> Method.CHEQUE
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Companion consulted by Room for the converters this DAO expects to receive from outside.
   */
  public companion object {
    /**
     * The list is empty, so nothing has to be supplied from outside; this class builds its own
     * Converters in init.
     */
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
