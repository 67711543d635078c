/*
 * Maps rows of the SQLite `documents` table to and from `Document` objects for a Room database,
 * implementing `DocumentDao` with one upsert adapter and hand-bound read and delete statements.
 * Writes go through `upsert`, which binds all 38 columns in a fixed order that must match both the
 * INSERT and the UPDATE text. `dirty`, `byIds` and `watchAll` each rebuild every `Document` from
 * all columns and pass them to the constructor in that same positional order. Nested values
 * (snapshots, items, taxes, dates) pass through one shared `Converters` instance, and the two
 * enums go through the private string mappers at the end, so stored text must stay in step with
 * those mappers. Each hand-written statement is prepared and closed inside a block run by
 * `performSuspending` or `createFlow`, which supplies the connection and decides read-only and
 * transaction mode.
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

import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType

import java.time.LocalDate

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Implements DocumentDao against the given RoomDatabase. The instance keeps no per-row state, only
 * the database handle, the converter instance and the prebuilt upsert adapter, so a single
 * instance can serve all calls.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class DocumentDao_Impl(
  __db: RoomDatabase,
) : DocumentDao {
  /**
   * Database that every query, write and flow in this class runs against. It is assigned in init
   * from the constructor parameter of the same name, which it shadows inside init.
   */
  private val __db: RoomDatabase

  /**
   * One converter instance is shared by the bind code and all three row readers.
   * getRequiredConverters at the end returns an empty list, and this class constructs Converters
   * itself rather than receiving an instance from the database.
   */
  private val __converters: Converters = Converters()

  /**
   * Pairs an INSERT adapter with an UPDATE-by-id adapter. Room's upsert tries the insert first
   * and, when that insert fails on a uniqueness conflict, runs the update for that row instead. An
   * existing id is therefore rewritten in place, column by column, and is not deleted and
   * reinserted.
   */
  private val __upsertAdapterOfDocument: EntityUpsertAdapter<Document>
  init {
    this.__db = __db
    this.__upsertAdapterOfDocument = EntityUpsertAdapter<Document>(object : EntityInsertAdapter<Document>() {
      // Lists 38 columns and 38 placeholders, and placeholder n is bound to column n by bind
      // below. Adding, removing or reordering a column needs the same change here, in the UPDATE
      // text, in both bind bodies and in the constructor call of each reader.
      protected override fun createQuery(): String = "INSERT INTO `documents` (`id`,`orgId`,`type`,`status`,`number`,`clientId`,`clientSnapshot`,`businessSnapshot`,`items`,`taxes`,`currency`,`issueDate`,`dueDate`,`discountBp`,`discountAmount`,`subtotal`,`discountTotal`,`taxTotal`,`total`,`poNumber`,`notes`,`terms`,`proforma`,`taxInclusive`,`shipping`,`fee`,`feeName`,`rateMicro`,`voidReason`,`projectId`,`placeId`,`sourceId`,`createdByName`,`sentAt`,`createdAt`,`updatedAt`,`deleted`,`dirty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
      // Binds one entity into the insert statement using SQLite's 1-based parameter indices.
      // Nullable Kotlin fields get an explicit bindNull so the column stores SQL NULL. Non-null
      // fields are bound directly with bindText or bindLong.
      protected override fun bind(statement: SQLiteStatement, entity: Document) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        // Enums are stored as text through the private mappers, for example DocType.QUOTE is
        // stored as QUOTE and DocStatus.VOID as VOID. The readers map the text back with the
        // matching stringToEnum, so both directions must use the same names.
        statement.bindText(3, __DocType_enumToString(entity.type))
        statement.bindText(4, __DocStatus_enumToString(entity.status))
        val _tmpNumber: String? = entity.number
        if (_tmpNumber == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpNumber)
        }
        val _tmpClientId: String? = entity.clientId
        if (_tmpClientId == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpClientId)
        }
        val _tmpClientSnapshot: ClientSnapshot? = entity.clientSnapshot
        // The converter's output decides whether the column is NULL: if it returns null the column
        // gets SQL NULL, otherwise the returned text is stored. The same pattern applies to the
        // business snapshot in column 8.
        val _tmp: String? = __converters.client(_tmpClientSnapshot)
        if (_tmp == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp)
        }
        val _tmpBusinessSnapshot: BusinessSnapshot? = entity.businessSnapshot
        val _tmp_1: String? = __converters.business(_tmpBusinessSnapshot)
        if (_tmp_1 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_1)
        }
        // The items and taxes converters return a non-null String, so columns 9 and 10 always
        // receive text and never NULL. The readers depend on this and read both columns without an
        // isNull check.
        val _tmpItems: String = __converters.items(entity.items)
        statement.bindText(9, _tmpItems)
        val _tmpTaxes: String = __converters.taxes(entity.taxes)
        statement.bindText(10, _tmpTaxes)
        statement.bindText(11, entity.currency)
        // A date is bound NULL when the converter returns null. However, every reader throws on a
        // NULL issueDate or dueDate, so a row written that way cannot be read back through dirty,
        // byIds or watchAll.
        val _tmpIssueDate: String? = __converters.date(entity.issueDate)
        if (_tmpIssueDate == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpIssueDate)
        }
        val _tmpDueDate: String? = __converters.date(entity.dueDate)
        if (_tmpDueDate == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpDueDate)
        }
        // discountBp is an Int widened to Long for binding. The readers narrow it back with toInt,
        // which returns the original value for anything that was written from an Int.
        statement.bindLong(14, entity.discountBp.toLong())
        // Money amounts, namely discountAmount, subtotal, discountTotal, taxTotal and total, are
        // bound as Long exactly as held, without conversion or rounding, and are read back with
        // getLong.
        statement.bindLong(15, entity.discountAmount)
        statement.bindLong(16, entity.subtotal)
        statement.bindLong(17, entity.discountTotal)
        statement.bindLong(18, entity.taxTotal)
        statement.bindLong(19, entity.total)
        // poNumber, notes and terms are non-null text. The readers call getText on them without a
        // NULL check, matching this write side.
        statement.bindText(20, entity.poNumber)
        statement.bindText(21, entity.notes)
        statement.bindText(22, entity.terms)
        // Booleans are stored as 1 or 0, so flag columns written here only ever hold those two
        // values. The filters dirty = 1 and deleted = 0 in the queries below rely on that.
        val _tmp_2: Int = if (entity.proforma) 1 else 0
        statement.bindLong(23, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.taxInclusive) 1 else 0
        statement.bindLong(24, _tmp_3.toLong())
        statement.bindLong(25, entity.shipping)
        statement.bindLong(26, entity.fee)
        statement.bindText(27, entity.feeName)
        // rateMicro is nullable, so a missing rate is stored as SQL NULL rather than 0. The
        // readers restore it as null, which keeps "no rate" distinct from a zero rate.
        val _tmpRateMicro: Long? = entity.rateMicro
        if (_tmpRateMicro == null) {
          statement.bindNull(28)
        } else {
          statement.bindLong(28, _tmpRateMicro)
        }
        // voidReason is bound as text even though it is non-null. A document that was never voided
        // still stores whatever string the entity carries.
        statement.bindText(29, entity.voidReason)
        // projectId, placeId and sourceId are optional references. Each one is bound NULL when
        // absent so the readers return null for it.
        val _tmpProjectId: String? = entity.projectId
        if (_tmpProjectId == null) {
          statement.bindNull(30)
        } else {
          statement.bindText(30, _tmpProjectId)
        }
        val _tmpPlaceId: String? = entity.placeId
        if (_tmpPlaceId == null) {
          statement.bindNull(31)
        } else {
          statement.bindText(31, _tmpPlaceId)
        }
        val _tmpSourceId: String? = entity.sourceId
        if (_tmpSourceId == null) {
          statement.bindNull(32)
        } else {
          statement.bindText(32, _tmpSourceId)
        }
        statement.bindText(33, entity.createdByName)
        // sentAt is nullable, and a null value is stored as SQL NULL.
        val _tmpSentAt: Long? = entity.sentAt
        if (_tmpSentAt == null) {
          statement.bindNull(34)
        } else {
          statement.bindLong(34, _tmpSentAt)
        }
        // The createdAt and updatedAt Long values are stored unchanged. watchAll uses createdAt as
        // its second sort key.
        statement.bindLong(35, entity.createdAt)
        statement.bindLong(36, entity.updatedAt)
        val _tmp_4: Int = if (entity.deleted) 1 else 0
        statement.bindLong(37, _tmp_4.toLong())
        // Stores the dirty flag as 1 or 0. For example, an entity with dirty = true is written as
        // 1, which is exactly what dirty(org) matches.
        val _tmp_5: Int = if (entity.dirty) 1 else 0
        statement.bindLong(38, _tmp_5.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<Document>() {
      // Sets every column, including id, from placeholders 1 to 38, and uses placeholder 39 in the
      // WHERE clause. Both 1 and 39 receive entity.id, so the key never changes and the statement
      // rewrites the other 37 columns of the matching row.
      protected override fun createQuery(): String = "UPDATE `documents` SET `id` = ?,`orgId` = ?,`type` = ?,`status` = ?,`number` = ?,`clientId` = ?,`clientSnapshot` = ?,`businessSnapshot` = ?,`items` = ?,`taxes` = ?,`currency` = ?,`issueDate` = ?,`dueDate` = ?,`discountBp` = ?,`discountAmount` = ?,`subtotal` = ?,`discountTotal` = ?,`taxTotal` = ?,`total` = ?,`poNumber` = ?,`notes` = ?,`terms` = ?,`proforma` = ?,`taxInclusive` = ?,`shipping` = ?,`fee` = ?,`feeName` = ?,`rateMicro` = ?,`voidReason` = ?,`projectId` = ?,`placeId` = ?,`sourceId` = ?,`createdByName` = ?,`sentAt` = ?,`createdAt` = ?,`updatedAt` = ?,`deleted` = ?,`dirty` = ? WHERE `id` = ?"
      // Performs the same 38 bindings as the insert bind, in the same order, and then binds the
      // key. Keep the two bodies identical when columns change, because a mismatch writes values
      // into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: Document) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, __DocType_enumToString(entity.type))
        statement.bindText(4, __DocStatus_enumToString(entity.status))
        val _tmpNumber: String? = entity.number
        if (_tmpNumber == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpNumber)
        }
        val _tmpClientId: String? = entity.clientId
        if (_tmpClientId == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpClientId)
        }
        val _tmpClientSnapshot: ClientSnapshot? = entity.clientSnapshot
        val _tmp: String? = __converters.client(_tmpClientSnapshot)
        if (_tmp == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp)
        }
        val _tmpBusinessSnapshot: BusinessSnapshot? = entity.businessSnapshot
        val _tmp_1: String? = __converters.business(_tmpBusinessSnapshot)
        if (_tmp_1 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_1)
        }
        val _tmpItems: String = __converters.items(entity.items)
        statement.bindText(9, _tmpItems)
        val _tmpTaxes: String = __converters.taxes(entity.taxes)
        statement.bindText(10, _tmpTaxes)
        statement.bindText(11, entity.currency)
        val _tmpIssueDate: String? = __converters.date(entity.issueDate)
        if (_tmpIssueDate == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpIssueDate)
        }
        val _tmpDueDate: String? = __converters.date(entity.dueDate)
        if (_tmpDueDate == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpDueDate)
        }
        statement.bindLong(14, entity.discountBp.toLong())
        statement.bindLong(15, entity.discountAmount)
        statement.bindLong(16, entity.subtotal)
        statement.bindLong(17, entity.discountTotal)
        statement.bindLong(18, entity.taxTotal)
        statement.bindLong(19, entity.total)
        statement.bindText(20, entity.poNumber)
        statement.bindText(21, entity.notes)
        statement.bindText(22, entity.terms)
        val _tmp_2: Int = if (entity.proforma) 1 else 0
        statement.bindLong(23, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.taxInclusive) 1 else 0
        statement.bindLong(24, _tmp_3.toLong())
        statement.bindLong(25, entity.shipping)
        statement.bindLong(26, entity.fee)
        statement.bindText(27, entity.feeName)
        val _tmpRateMicro: Long? = entity.rateMicro
        if (_tmpRateMicro == null) {
          statement.bindNull(28)
        } else {
          statement.bindLong(28, _tmpRateMicro)
        }
        statement.bindText(29, entity.voidReason)
        val _tmpProjectId: String? = entity.projectId
        if (_tmpProjectId == null) {
          statement.bindNull(30)
        } else {
          statement.bindText(30, _tmpProjectId)
        }
        val _tmpPlaceId: String? = entity.placeId
        if (_tmpPlaceId == null) {
          statement.bindNull(31)
        } else {
          statement.bindText(31, _tmpPlaceId)
        }
        val _tmpSourceId: String? = entity.sourceId
        if (_tmpSourceId == null) {
          statement.bindNull(32)
        } else {
          statement.bindText(32, _tmpSourceId)
        }
        statement.bindText(33, entity.createdByName)
        val _tmpSentAt: Long? = entity.sentAt
        if (_tmpSentAt == null) {
          statement.bindNull(34)
        } else {
          statement.bindLong(34, _tmpSentAt)
        }
        statement.bindLong(35, entity.createdAt)
        statement.bindLong(36, entity.updatedAt)
        val _tmp_4: Int = if (entity.deleted) 1 else 0
        statement.bindLong(37, _tmp_4.toLong())
        val _tmp_5: Int = if (entity.dirty) 1 else 0
        statement.bindLong(38, _tmp_5.toLong())
        // Binds the WHERE key. For an entity with id d1, both SET id = ? and WHERE id = ? receive
        // d1, so only the row with that id is touched.
        statement.bindText(39, entity.id)
      }
    })
  }

  /**
   * Runs in a write transaction: false means not read-only and true means inside a transaction.
   * The whole list is applied as one unit, so if any row throws something other than the handled
   * uniqueness conflict, all rows of the call are rolled back.
   */
  public override suspend fun upsert(rows: List<Document>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfDocument.upsert(_connection, rows)
    // The lambda returns Unit explicitly so its result type matches the declared Unit return of
    // upsert.
    Unit
  }

  /**
   * Returns every row of the given org whose dirty flag is 1, including rows marked deleted,
   * because the query does not filter on deleted. It runs read-only and outside a transaction.
   */
  public override suspend fun dirty(org: String): List<Document> {
    val _sql: String = "SELECT * FROM documents WHERE dirty = 1 AND orgId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // try/finally closes the statement both when reading succeeds and when a converter, enum
      // mapper or date check throws mid-loop.
      try {
        var _argIndex: Int = 1
        // The query has a single positional argument, and placeholder 1 receives the org id.
        _stmt.bindText(_argIndex, org)
        // Column positions are looked up by name once per query instead of being assumed, because
        // SELECT * returns columns in table order. A column missing from the table throws here,
        // before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfClientSnapshot: Int = getColumnIndexOrThrow(_stmt, "clientSnapshot")
        val _columnIndexOfBusinessSnapshot: Int = getColumnIndexOrThrow(_stmt, "businessSnapshot")
        val _columnIndexOfItems: Int = getColumnIndexOrThrow(_stmt, "items")
        val _columnIndexOfTaxes: Int = getColumnIndexOrThrow(_stmt, "taxes")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfIssueDate: Int = getColumnIndexOrThrow(_stmt, "issueDate")
        val _columnIndexOfDueDate: Int = getColumnIndexOrThrow(_stmt, "dueDate")
        val _columnIndexOfDiscountBp: Int = getColumnIndexOrThrow(_stmt, "discountBp")
        val _columnIndexOfDiscountAmount: Int = getColumnIndexOrThrow(_stmt, "discountAmount")
        val _columnIndexOfSubtotal: Int = getColumnIndexOrThrow(_stmt, "subtotal")
        val _columnIndexOfDiscountTotal: Int = getColumnIndexOrThrow(_stmt, "discountTotal")
        val _columnIndexOfTaxTotal: Int = getColumnIndexOrThrow(_stmt, "taxTotal")
        val _columnIndexOfTotal: Int = getColumnIndexOrThrow(_stmt, "total")
        val _columnIndexOfPoNumber: Int = getColumnIndexOrThrow(_stmt, "poNumber")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfTerms: Int = getColumnIndexOrThrow(_stmt, "terms")
        val _columnIndexOfProforma: Int = getColumnIndexOrThrow(_stmt, "proforma")
        val _columnIndexOfTaxInclusive: Int = getColumnIndexOrThrow(_stmt, "taxInclusive")
        val _columnIndexOfShipping: Int = getColumnIndexOrThrow(_stmt, "shipping")
        val _columnIndexOfFee: Int = getColumnIndexOrThrow(_stmt, "fee")
        val _columnIndexOfFeeName: Int = getColumnIndexOrThrow(_stmt, "feeName")
        val _columnIndexOfRateMicro: Int = getColumnIndexOrThrow(_stmt, "rateMicro")
        val _columnIndexOfVoidReason: Int = getColumnIndexOrThrow(_stmt, "voidReason")
        val _columnIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "projectId")
        val _columnIndexOfPlaceId: Int = getColumnIndexOrThrow(_stmt, "placeId")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfCreatedByName: Int = getColumnIndexOrThrow(_stmt, "createdByName")
        val _columnIndexOfSentAt: Int = getColumnIndexOrThrow(_stmt, "sentAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        // Matching rows are collected into memory, and a query with no matches returns an empty
        // list, never null.
        val _result: MutableList<Document> = mutableListOf()
        // step() moves to the next result row and returns false after the last one, which ends the
        // loop.
        while (_stmt.step()) {
          val _item: Document
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpType: DocType
          // Unknown text in type or status makes the mapper throw IllegalArgumentException. This
          // aborts the whole query, not just the offending row.
          _tmpType = __DocType_stringToEnum(_stmt.getText(_columnIndexOfType))
          val _tmpStatus: DocStatus
          _tmpStatus = __DocStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpNumber: String?
          if (_stmt.isNull(_columnIndexOfNumber)) {
            _tmpNumber = null
          } else {
            _tmpNumber = _stmt.getText(_columnIndexOfNumber)
          }
          val _tmpClientId: String?
          if (_stmt.isNull(_columnIndexOfClientId)) {
            _tmpClientId = null
          } else {
            _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          }
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfClientSnapshot)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfClientSnapshot)
          }
          // The converter receives null when the column is NULL, and whatever it returns for that
          // input becomes the document's clientSnapshot.
          val _tmpClientSnapshot = __converters.toClient(_tmp)
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfBusinessSnapshot)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfBusinessSnapshot)
          }
          val _tmpBusinessSnapshot = __converters.toBusiness(_tmp_1)
          val _tmp_2: String
          // items and taxes are read with getText and no NULL check, because the write side never
          // binds NULL for them.
          _tmp_2 = _stmt.getText(_columnIndexOfItems)
          val _tmpItems = __converters.toItems(_tmp_2)
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfTaxes)
          val _tmpTaxes = __converters.toTaxes(_tmp_3)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpIssueDate: LocalDate
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfIssueDate)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfIssueDate)
          }
          // A NULL issueDate column, or any text the converter turns into null, ends in
          // IllegalStateException through error(). A single such row fails the entire list.
          val _tmp_5: LocalDate? = __converters.toDate(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpIssueDate = _tmp_5
          }
          val _tmpDueDate: LocalDate
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfDueDate)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfDueDate)
          }
          // dueDate is checked in the same way as issueDate and is non-null in the resulting
          // Document.
          val _tmp_7: LocalDate? = __converters.toDate(_tmp_6)
          if (_tmp_7 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpDueDate = _tmp_7
          }
          val _tmpDiscountBp: Int
          // toInt keeps the low 32 bits, so values written from an Int come back unchanged.
          _tmpDiscountBp = _stmt.getLong(_columnIndexOfDiscountBp).toInt()
          val _tmpDiscountAmount: Long
          _tmpDiscountAmount = _stmt.getLong(_columnIndexOfDiscountAmount)
          val _tmpSubtotal: Long
          _tmpSubtotal = _stmt.getLong(_columnIndexOfSubtotal)
          val _tmpDiscountTotal: Long
          _tmpDiscountTotal = _stmt.getLong(_columnIndexOfDiscountTotal)
          val _tmpTaxTotal: Long
          _tmpTaxTotal = _stmt.getLong(_columnIndexOfTaxTotal)
          val _tmpTotal: Long
          _tmpTotal = _stmt.getLong(_columnIndexOfTotal)
          val _tmpPoNumber: String
          _tmpPoNumber = _stmt.getText(_columnIndexOfPoNumber)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpTerms: String
          _tmpTerms = _stmt.getText(_columnIndexOfTerms)
          val _tmp_8: Int
          _tmp_8 = _stmt.getLong(_columnIndexOfProforma).toInt()
          val _tmpProforma: Boolean
          // Any non-zero stored value reads as true, so 1 gives true and 0 gives false. A 2
          // written by other SQL would also read true here but would not match the dirty = 1
          // filter.
          _tmpProforma = _tmp_8 != 0
          val _tmp_9: Int
          _tmp_9 = _stmt.getLong(_columnIndexOfTaxInclusive).toInt()
          val _tmpTaxInclusive: Boolean
          _tmpTaxInclusive = _tmp_9 != 0
          val _tmpShipping: Long
          _tmpShipping = _stmt.getLong(_columnIndexOfShipping)
          val _tmpFee: Long
          _tmpFee = _stmt.getLong(_columnIndexOfFee)
          val _tmpFeeName: String
          _tmpFeeName = _stmt.getText(_columnIndexOfFeeName)
          val _tmpRateMicro: Long?
          if (_stmt.isNull(_columnIndexOfRateMicro)) {
            _tmpRateMicro = null
          } else {
            _tmpRateMicro = _stmt.getLong(_columnIndexOfRateMicro)
          }
          val _tmpVoidReason: String
          _tmpVoidReason = _stmt.getText(_columnIndexOfVoidReason)
          val _tmpProjectId: String?
          if (_stmt.isNull(_columnIndexOfProjectId)) {
            _tmpProjectId = null
          } else {
            _tmpProjectId = _stmt.getText(_columnIndexOfProjectId)
          }
          val _tmpPlaceId: String?
          if (_stmt.isNull(_columnIndexOfPlaceId)) {
            _tmpPlaceId = null
          } else {
            _tmpPlaceId = _stmt.getText(_columnIndexOfPlaceId)
          }
          val _tmpSourceId: String?
          if (_stmt.isNull(_columnIndexOfSourceId)) {
            _tmpSourceId = null
          } else {
            _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
          }
          val _tmpCreatedByName: String
          _tmpCreatedByName = _stmt.getText(_columnIndexOfCreatedByName)
          val _tmpSentAt: Long?
          if (_stmt.isNull(_columnIndexOfSentAt)) {
            _tmpSentAt = null
          } else {
            _tmpSentAt = _stmt.getLong(_columnIndexOfSentAt)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmp_10: Int
          _tmp_10 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          val _tmpDeleted: Boolean
          _tmpDeleted = _tmp_10 != 0
          val _tmp_11: Int
          _tmp_11 = _stmt.getLong(_columnIndexOfDirty).toInt()
          val _tmpDirty: Boolean
          _tmpDirty = _tmp_11 != 0
          // Constructor arguments are positional, so their order must match the Document
          // constructor. Swapping two fields of the same type, such as subtotal and total, would
          // still compile and silently mix the values.
          _item = Document(_tmpId,_tmpOrgId,_tmpType,_tmpStatus,_tmpNumber,_tmpClientId,_tmpClientSnapshot,_tmpBusinessSnapshot,_tmpItems,_tmpTaxes,_tmpCurrency,_tmpIssueDate,_tmpDueDate,_tmpDiscountBp,_tmpDiscountAmount,_tmpSubtotal,_tmpDiscountTotal,_tmpTaxTotal,_tmpTotal,_tmpPoNumber,_tmpNotes,_tmpTerms,_tmpProforma,_tmpTaxInclusive,_tmpShipping,_tmpFee,_tmpFeeName,_tmpRateMicro,_tmpVoidReason,_tmpProjectId,_tmpPlaceId,_tmpSourceId,_tmpCreatedByName,_tmpSentAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns rows whose id is in the list, whether deleted or not and from any org. The SQL is
   * built on each call because the number of placeholders depends on the list size.
   */
  public override suspend fun byIds(ids: List<String>): List<Document> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM documents WHERE id IN (")
    val _inputSize: Int = ids.size
    // Adds one comma-separated placeholder per id. For three ids the query becomes SELECT * FROM
    // documents WHERE id IN (?,?,?).
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds the ids to placeholders 1 through n in list order. Results still come back in
        // SQLite's order, not in list order. Ids with no row are simply absent, and a duplicated
        // id still yields its row once.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfClientSnapshot: Int = getColumnIndexOrThrow(_stmt, "clientSnapshot")
        val _columnIndexOfBusinessSnapshot: Int = getColumnIndexOrThrow(_stmt, "businessSnapshot")
        val _columnIndexOfItems: Int = getColumnIndexOrThrow(_stmt, "items")
        val _columnIndexOfTaxes: Int = getColumnIndexOrThrow(_stmt, "taxes")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfIssueDate: Int = getColumnIndexOrThrow(_stmt, "issueDate")
        val _columnIndexOfDueDate: Int = getColumnIndexOrThrow(_stmt, "dueDate")
        val _columnIndexOfDiscountBp: Int = getColumnIndexOrThrow(_stmt, "discountBp")
        val _columnIndexOfDiscountAmount: Int = getColumnIndexOrThrow(_stmt, "discountAmount")
        val _columnIndexOfSubtotal: Int = getColumnIndexOrThrow(_stmt, "subtotal")
        val _columnIndexOfDiscountTotal: Int = getColumnIndexOrThrow(_stmt, "discountTotal")
        val _columnIndexOfTaxTotal: Int = getColumnIndexOrThrow(_stmt, "taxTotal")
        val _columnIndexOfTotal: Int = getColumnIndexOrThrow(_stmt, "total")
        val _columnIndexOfPoNumber: Int = getColumnIndexOrThrow(_stmt, "poNumber")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfTerms: Int = getColumnIndexOrThrow(_stmt, "terms")
        val _columnIndexOfProforma: Int = getColumnIndexOrThrow(_stmt, "proforma")
        val _columnIndexOfTaxInclusive: Int = getColumnIndexOrThrow(_stmt, "taxInclusive")
        val _columnIndexOfShipping: Int = getColumnIndexOrThrow(_stmt, "shipping")
        val _columnIndexOfFee: Int = getColumnIndexOrThrow(_stmt, "fee")
        val _columnIndexOfFeeName: Int = getColumnIndexOrThrow(_stmt, "feeName")
        val _columnIndexOfRateMicro: Int = getColumnIndexOrThrow(_stmt, "rateMicro")
        val _columnIndexOfVoidReason: Int = getColumnIndexOrThrow(_stmt, "voidReason")
        val _columnIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "projectId")
        val _columnIndexOfPlaceId: Int = getColumnIndexOrThrow(_stmt, "placeId")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfCreatedByName: Int = getColumnIndexOrThrow(_stmt, "createdByName")
        val _columnIndexOfSentAt: Int = getColumnIndexOrThrow(_stmt, "sentAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Document> = mutableListOf()
        // Each row is decoded exactly as in dirty() and watchAll, so a change to one reader has to
        // be copied to the other two.
        while (_stmt.step()) {
          val _item_1: Document
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpType: DocType
          _tmpType = __DocType_stringToEnum(_stmt.getText(_columnIndexOfType))
          val _tmpStatus: DocStatus
          _tmpStatus = __DocStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpNumber: String?
          if (_stmt.isNull(_columnIndexOfNumber)) {
            _tmpNumber = null
          } else {
            _tmpNumber = _stmt.getText(_columnIndexOfNumber)
          }
          val _tmpClientId: String?
          if (_stmt.isNull(_columnIndexOfClientId)) {
            _tmpClientId = null
          } else {
            _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          }
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfClientSnapshot)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfClientSnapshot)
          }
          val _tmpClientSnapshot = __converters.toClient(_tmp)
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfBusinessSnapshot)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfBusinessSnapshot)
          }
          val _tmpBusinessSnapshot = __converters.toBusiness(_tmp_1)
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfItems)
          val _tmpItems = __converters.toItems(_tmp_2)
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfTaxes)
          val _tmpTaxes = __converters.toTaxes(_tmp_3)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpIssueDate: LocalDate
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfIssueDate)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfIssueDate)
          }
          val _tmp_5: LocalDate? = __converters.toDate(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpIssueDate = _tmp_5
          }
          val _tmpDueDate: LocalDate
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfDueDate)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfDueDate)
          }
          val _tmp_7: LocalDate? = __converters.toDate(_tmp_6)
          if (_tmp_7 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpDueDate = _tmp_7
          }
          val _tmpDiscountBp: Int
          _tmpDiscountBp = _stmt.getLong(_columnIndexOfDiscountBp).toInt()
          val _tmpDiscountAmount: Long
          _tmpDiscountAmount = _stmt.getLong(_columnIndexOfDiscountAmount)
          val _tmpSubtotal: Long
          _tmpSubtotal = _stmt.getLong(_columnIndexOfSubtotal)
          val _tmpDiscountTotal: Long
          _tmpDiscountTotal = _stmt.getLong(_columnIndexOfDiscountTotal)
          val _tmpTaxTotal: Long
          _tmpTaxTotal = _stmt.getLong(_columnIndexOfTaxTotal)
          val _tmpTotal: Long
          _tmpTotal = _stmt.getLong(_columnIndexOfTotal)
          val _tmpPoNumber: String
          _tmpPoNumber = _stmt.getText(_columnIndexOfPoNumber)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpTerms: String
          _tmpTerms = _stmt.getText(_columnIndexOfTerms)
          val _tmp_8: Int
          _tmp_8 = _stmt.getLong(_columnIndexOfProforma).toInt()
          val _tmpProforma: Boolean
          _tmpProforma = _tmp_8 != 0
          val _tmp_9: Int
          _tmp_9 = _stmt.getLong(_columnIndexOfTaxInclusive).toInt()
          val _tmpTaxInclusive: Boolean
          _tmpTaxInclusive = _tmp_9 != 0
          val _tmpShipping: Long
          _tmpShipping = _stmt.getLong(_columnIndexOfShipping)
          val _tmpFee: Long
          _tmpFee = _stmt.getLong(_columnIndexOfFee)
          val _tmpFeeName: String
          _tmpFeeName = _stmt.getText(_columnIndexOfFeeName)
          val _tmpRateMicro: Long?
          if (_stmt.isNull(_columnIndexOfRateMicro)) {
            _tmpRateMicro = null
          } else {
            _tmpRateMicro = _stmt.getLong(_columnIndexOfRateMicro)
          }
          val _tmpVoidReason: String
          _tmpVoidReason = _stmt.getText(_columnIndexOfVoidReason)
          val _tmpProjectId: String?
          if (_stmt.isNull(_columnIndexOfProjectId)) {
            _tmpProjectId = null
          } else {
            _tmpProjectId = _stmt.getText(_columnIndexOfProjectId)
          }
          val _tmpPlaceId: String?
          if (_stmt.isNull(_columnIndexOfPlaceId)) {
            _tmpPlaceId = null
          } else {
            _tmpPlaceId = _stmt.getText(_columnIndexOfPlaceId)
          }
          val _tmpSourceId: String?
          if (_stmt.isNull(_columnIndexOfSourceId)) {
            _tmpSourceId = null
          } else {
            _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
          }
          val _tmpCreatedByName: String
          _tmpCreatedByName = _stmt.getText(_columnIndexOfCreatedByName)
          val _tmpSentAt: Long?
          if (_stmt.isNull(_columnIndexOfSentAt)) {
            _tmpSentAt = null
          } else {
            _tmpSentAt = _stmt.getLong(_columnIndexOfSentAt)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmp_10: Int
          _tmp_10 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          val _tmpDeleted: Boolean
          _tmpDeleted = _tmp_10 != 0
          val _tmp_11: Int
          _tmp_11 = _stmt.getLong(_columnIndexOfDirty).toInt()
          val _tmpDirty: Boolean
          _tmpDirty = _tmp_11 != 0
          // Uses the same positional constructor order as the other readers. It is named _item_1
          // because _item is already the loop variable of the binding loop above.
          _item_1 = Document(_tmpId,_tmpOrgId,_tmpType,_tmpStatus,_tmpNumber,_tmpClientId,_tmpClientSnapshot,_tmpBusinessSnapshot,_tmpItems,_tmpTaxes,_tmpCurrency,_tmpIssueDate,_tmpDueDate,_tmpDiscountBp,_tmpDiscountAmount,_tmpSubtotal,_tmpDiscountTotal,_tmpTaxTotal,_tmpTotal,_tmpPoNumber,_tmpNotes,_tmpTerms,_tmpProforma,_tmpTaxInclusive,_tmpShipping,_tmpFee,_tmpFeeName,_tmpRateMicro,_tmpVoidReason,_tmpProjectId,_tmpPlaceId,_tmpSourceId,_tmpCreatedByName,_tmpSentAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a Flow that emits the org's non-deleted documents. Because createFlow watches the
   * documents table, the query runs again and emits a fresh list after each write that invalidates
   * that table, including upsert, hardDelete and deleteAll.
   */
  public override fun watchAll(org: String): Flow<List<Document>> {
    // Sorts newest issueDate first by comparing the stored converter text. Rows with equal
    // issueDate text are ordered by the larger createdAt first.
    val _sql: String = "SELECT * FROM documents WHERE deleted = 0 AND orgId = ? ORDER BY issueDate DESC, createdAt DESC"
    // The block runs on every emission, not in a transaction (the false argument). It reads only
    // from the documents table listed in the array.
    return createFlow(__db, false, arrayOf("documents")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfClientSnapshot: Int = getColumnIndexOrThrow(_stmt, "clientSnapshot")
        val _columnIndexOfBusinessSnapshot: Int = getColumnIndexOrThrow(_stmt, "businessSnapshot")
        val _columnIndexOfItems: Int = getColumnIndexOrThrow(_stmt, "items")
        val _columnIndexOfTaxes: Int = getColumnIndexOrThrow(_stmt, "taxes")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfIssueDate: Int = getColumnIndexOrThrow(_stmt, "issueDate")
        val _columnIndexOfDueDate: Int = getColumnIndexOrThrow(_stmt, "dueDate")
        val _columnIndexOfDiscountBp: Int = getColumnIndexOrThrow(_stmt, "discountBp")
        val _columnIndexOfDiscountAmount: Int = getColumnIndexOrThrow(_stmt, "discountAmount")
        val _columnIndexOfSubtotal: Int = getColumnIndexOrThrow(_stmt, "subtotal")
        val _columnIndexOfDiscountTotal: Int = getColumnIndexOrThrow(_stmt, "discountTotal")
        val _columnIndexOfTaxTotal: Int = getColumnIndexOrThrow(_stmt, "taxTotal")
        val _columnIndexOfTotal: Int = getColumnIndexOrThrow(_stmt, "total")
        val _columnIndexOfPoNumber: Int = getColumnIndexOrThrow(_stmt, "poNumber")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfTerms: Int = getColumnIndexOrThrow(_stmt, "terms")
        val _columnIndexOfProforma: Int = getColumnIndexOrThrow(_stmt, "proforma")
        val _columnIndexOfTaxInclusive: Int = getColumnIndexOrThrow(_stmt, "taxInclusive")
        val _columnIndexOfShipping: Int = getColumnIndexOrThrow(_stmt, "shipping")
        val _columnIndexOfFee: Int = getColumnIndexOrThrow(_stmt, "fee")
        val _columnIndexOfFeeName: Int = getColumnIndexOrThrow(_stmt, "feeName")
        val _columnIndexOfRateMicro: Int = getColumnIndexOrThrow(_stmt, "rateMicro")
        val _columnIndexOfVoidReason: Int = getColumnIndexOrThrow(_stmt, "voidReason")
        val _columnIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "projectId")
        val _columnIndexOfPlaceId: Int = getColumnIndexOrThrow(_stmt, "placeId")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfCreatedByName: Int = getColumnIndexOrThrow(_stmt, "createdByName")
        val _columnIndexOfSentAt: Int = getColumnIndexOrThrow(_stmt, "sentAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Document> = mutableListOf()
        // Decodes rows as in dirty(). One row that fails to decode makes this emission throw,
        // which terminates the Flow for its collector.
        while (_stmt.step()) {
          val _item: Document
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpType: DocType
          _tmpType = __DocType_stringToEnum(_stmt.getText(_columnIndexOfType))
          val _tmpStatus: DocStatus
          _tmpStatus = __DocStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpNumber: String?
          if (_stmt.isNull(_columnIndexOfNumber)) {
            _tmpNumber = null
          } else {
            _tmpNumber = _stmt.getText(_columnIndexOfNumber)
          }
          val _tmpClientId: String?
          if (_stmt.isNull(_columnIndexOfClientId)) {
            _tmpClientId = null
          } else {
            _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          }
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfClientSnapshot)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfClientSnapshot)
          }
          val _tmpClientSnapshot = __converters.toClient(_tmp)
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfBusinessSnapshot)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfBusinessSnapshot)
          }
          val _tmpBusinessSnapshot = __converters.toBusiness(_tmp_1)
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfItems)
          val _tmpItems = __converters.toItems(_tmp_2)
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfTaxes)
          val _tmpTaxes = __converters.toTaxes(_tmp_3)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpIssueDate: LocalDate
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfIssueDate)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfIssueDate)
          }
          val _tmp_5: LocalDate? = __converters.toDate(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpIssueDate = _tmp_5
          }
          val _tmpDueDate: LocalDate
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfDueDate)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfDueDate)
          }
          val _tmp_7: LocalDate? = __converters.toDate(_tmp_6)
          if (_tmp_7 == null) {
            error("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpDueDate = _tmp_7
          }
          val _tmpDiscountBp: Int
          _tmpDiscountBp = _stmt.getLong(_columnIndexOfDiscountBp).toInt()
          val _tmpDiscountAmount: Long
          _tmpDiscountAmount = _stmt.getLong(_columnIndexOfDiscountAmount)
          val _tmpSubtotal: Long
          _tmpSubtotal = _stmt.getLong(_columnIndexOfSubtotal)
          val _tmpDiscountTotal: Long
          _tmpDiscountTotal = _stmt.getLong(_columnIndexOfDiscountTotal)
          val _tmpTaxTotal: Long
          _tmpTaxTotal = _stmt.getLong(_columnIndexOfTaxTotal)
          val _tmpTotal: Long
          _tmpTotal = _stmt.getLong(_columnIndexOfTotal)
          val _tmpPoNumber: String
          _tmpPoNumber = _stmt.getText(_columnIndexOfPoNumber)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpTerms: String
          _tmpTerms = _stmt.getText(_columnIndexOfTerms)
          val _tmp_8: Int
          _tmp_8 = _stmt.getLong(_columnIndexOfProforma).toInt()
          val _tmpProforma: Boolean
          _tmpProforma = _tmp_8 != 0
          val _tmp_9: Int
          _tmp_9 = _stmt.getLong(_columnIndexOfTaxInclusive).toInt()
          val _tmpTaxInclusive: Boolean
          _tmpTaxInclusive = _tmp_9 != 0
          val _tmpShipping: Long
          _tmpShipping = _stmt.getLong(_columnIndexOfShipping)
          val _tmpFee: Long
          _tmpFee = _stmt.getLong(_columnIndexOfFee)
          val _tmpFeeName: String
          _tmpFeeName = _stmt.getText(_columnIndexOfFeeName)
          val _tmpRateMicro: Long?
          if (_stmt.isNull(_columnIndexOfRateMicro)) {
            _tmpRateMicro = null
          } else {
            _tmpRateMicro = _stmt.getLong(_columnIndexOfRateMicro)
          }
          val _tmpVoidReason: String
          _tmpVoidReason = _stmt.getText(_columnIndexOfVoidReason)
          val _tmpProjectId: String?
          if (_stmt.isNull(_columnIndexOfProjectId)) {
            _tmpProjectId = null
          } else {
            _tmpProjectId = _stmt.getText(_columnIndexOfProjectId)
          }
          val _tmpPlaceId: String?
          if (_stmt.isNull(_columnIndexOfPlaceId)) {
            _tmpPlaceId = null
          } else {
            _tmpPlaceId = _stmt.getText(_columnIndexOfPlaceId)
          }
          val _tmpSourceId: String?
          if (_stmt.isNull(_columnIndexOfSourceId)) {
            _tmpSourceId = null
          } else {
            _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
          }
          val _tmpCreatedByName: String
          _tmpCreatedByName = _stmt.getText(_columnIndexOfCreatedByName)
          val _tmpSentAt: Long?
          if (_stmt.isNull(_columnIndexOfSentAt)) {
            _tmpSentAt = null
          } else {
            _tmpSentAt = _stmt.getLong(_columnIndexOfSentAt)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmp_10: Int
          _tmp_10 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          val _tmpDeleted: Boolean
          _tmpDeleted = _tmp_10 != 0
          val _tmp_11: Int
          _tmp_11 = _stmt.getLong(_columnIndexOfDirty).toInt()
          val _tmpDirty: Boolean
          _tmpDirty = _tmp_11 != 0
          _item = Document(_tmpId,_tmpOrgId,_tmpType,_tmpStatus,_tmpNumber,_tmpClientId,_tmpClientSnapshot,_tmpBusinessSnapshot,_tmpItems,_tmpTaxes,_tmpCurrency,_tmpIssueDate,_tmpDueDate,_tmpDiscountBp,_tmpDiscountAmount,_tmpSubtotal,_tmpDiscountTotal,_tmpTaxTotal,_tmpTotal,_tmpPoNumber,_tmpNotes,_tmpTerms,_tmpProforma,_tmpTaxInclusive,_tmpShipping,_tmpFee,_tmpFeeName,_tmpRateMicro,_tmpVoidReason,_tmpProjectId,_tmpPlaceId,_tmpSourceId,_tmpCreatedByName,_tmpSentAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every non-null number for one org and document type. There is no ORDER BY and no
   * deleted filter, so soft-deleted documents still contribute their numbers and the order is
   * whatever SQLite returns.
   */
  public override suspend fun numbers(org: String, type: DocType): List<String> {
    val _sql: String = "SELECT number FROM documents WHERE orgId = ? AND type = ? AND number IS NOT NULL"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        // The type is bound through the same mapper as the write side, so the comparison matches
        // the text that upsert stored.
        _argIndex = 2
        _stmt.bindText(_argIndex, __DocType_enumToString(type))
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // Column 0 is the only selected column. The IS NOT NULL condition in the query is what
          // allows getText here without an isNull check.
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
   * Physically removes rows by id inside a write transaction, regardless of the deleted flag or
   * org, and ids that have no row are ignored. Unlike byIds, the SQL is built inside the
   * transaction block.
   */
  public override suspend fun hardDelete(ids: List<String>): Unit = performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM documents WHERE id IN (")
    val _inputSize: Int = ids.size
    // The number of placeholders follows the list size, so two ids give DELETE FROM documents
    // WHERE id IN (?,?).
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      for (_item: String in ids) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      // A single step() executes the DELETE. Its boolean result is ignored because a DELETE
      // returns no rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every row of the org in a write transaction, including rows that are still flagged
   * dirty. After this call, dirty(org) and watchAll(org) return nothing for that org.
   */
  public override suspend fun deleteAll(org: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM documents WHERE orgId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, org)
      // A single step() runs the DELETE, and finally closes the statement even if the step throws.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * This when expression has no else branch, so adding a constant to DocType stops compilation
   * here until a stored name is chosen. These strings must equal the cases in
   * __DocType_stringToEnum.
   */
  private fun __DocType_enumToString(_value: DocType): String = when (_value) {
    DocType.INVOICE -> "INVOICE"
    DocType.QUOTE -> "QUOTE"
  }

  /**
   * Maps all five statuses to their stored names. This list must stay identical to the cases in
   * __DocStatus_stringToEnum, or rows written with a new name will fail to read.
   */
  private fun __DocStatus_enumToString(_value: DocStatus): String = when (_value) {
    DocStatus.DRAFT -> "DRAFT"
    DocStatus.ISSUED -> "ISSUED"
    DocStatus.ACCEPTED -> "ACCEPTED"
    DocStatus.DECLINED -> "DECLINED"
    DocStatus.VOID -> "VOID"
  }

  /**
   * Matches case-sensitively on exact text, so INVOICE maps back while invoice or any unknown
   * value throws IllegalArgumentException naming that value. Changing a stored string here without
   * updating existing rows makes those rows unreadable.
   */
  private fun __DocType_stringToEnum(_value: String): DocType = when (_value) {
    "INVOICE" -> DocType.INVOICE
    "QUOTE" -> DocType.QUOTE
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Decodes status text in the same strict way. One unmatched value, for example a status name
   * written by other code, fails the whole list in every reader.
   */
  private fun __DocStatus_stringToEnum(_value: String): DocStatus = when (_value) {
    "DRAFT" -> DocStatus.DRAFT
    "ISSUED" -> DocStatus.ISSUED
    "ACCEPTED" -> DocStatus.ACCEPTED
    "DECLINED" -> DocStatus.DECLINED
    "VOID" -> DocStatus.VOID
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Reports which converter classes this DAO needs the database to supply. The list is empty, and
   * Converters is constructed directly in the field above.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
