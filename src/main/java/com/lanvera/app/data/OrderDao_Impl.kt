/*
 * Stores and loads Order records in the SQLite table orders through Room, implementing OrderDao.
 * Writes go through one upsert adapter that binds all 39 columns into an INSERT and, when that
 * insert hits a key conflict, into an UPDATE keyed on id. Reads prepare a statement, bind their
 * arguments, look up each column index by name, then rebuild one Order per row using the shared
 * Converters instance and the enum text helpers at the bottom. The column order in both binders,
 * the column names looked up and the Order constructor's argument order must stay in step with
 * each other and with the table.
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
import com.lanvera.app.domain.AppliedTax
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.OrderKind
import com.lanvera.app.domain.OrderStatus
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Silences warnings raised by the long, repetitive binding and reading code below, such as
 * shadowed names, unused locals and unchecked casts; removing an entry changes only build
 * warnings, not behaviour.
 */
@Suppress(
    "NAME_SHADOWING",
    "UNCHECKED_CAST",
    "ConvertToStringTemplate",
    "RedundantVisibilityModifier",
    "UNUSED_VARIABLE",
    "UNUSED_ANONYMOUS_PARAMETER",
    "CAST_NEVER_SUCCEEDS",
)
/**
 * Takes the RoomDatabase that every method here runs against; construction only builds the
 * adapters and touches no data.
 */
public class OrderDao_Impl(
  __db: RoomDatabase,
) : OrderDao {
  /**
   * Held for the lifetime of the DAO and passed to performSuspending and createFlow, which supply
   * the connection each query uses.
   */
  private val __db: RoomDatabase

  /**
   * One Converters instance shared by both binders and all readers; each pair of methods used here
   * (client and toClient, items and toItems, date and toDate, counts and toCounts, and so on) must
   * round-trip, or rows written here will read back differently.
   */
  private val __converters: Converters = Converters()

  /**
   * Built once in init and reused by every upsert call; it holds both the INSERT and the UPDATE
   * statement text for Order.
   */
  private val __upsertAdapterOfOrder: EntityUpsertAdapter<Order>
  init {
    // Set before the adapter is built; the field and the constructor parameter share a name, hence
    // the explicit this.
    this.__db = __db
    // Pairs an insert binder with an update binder. Room's upsert adapter runs the insert for each
    // row and, when it fails on a primary-key or unique conflict, runs the update for that same
    // row instead, so an existing id is overwritten in place rather than deleted and inserted
    // again.
    this.__upsertAdapterOfOrder = EntityUpsertAdapter<Order>(object : EntityInsertAdapter<Order>() {
      // Plain INSERT with no conflict clause, so a duplicate id raises a constraint error; that
      // error is what sends the upsert to the update branch. Thirty-nine column names are matched
      // by thirty-nine placeholders, numbered 1 to 39 in the order written.
      protected override fun createQuery(): String =
          "INSERT INTO `orders` (`id`,`orgId`,`kind`,`status`,`number`,`clientId`,`supplierId`,`partySnapshot`,`businessSnapshot`,`items`,`taxes`,`currency`,`madeOn`,`dueOn`,`discountBp`,`discountAmount`,`taxInclusive`,`shipping`,`subtotal`,`discountTotal`,`taxTotal`,`total`,`reference`,`reason`,`notes`,`terms`,`sourceId`,`sourceNumber`,`placeId`,`received`,`adjustmentId`,`doneOn`,`voidReason`,`createdByName`,`sentAt`,`createdAt`,`updatedAt`,`deleted`,`dirty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Fills placeholders 1 to 39 in the same order as the column list above; placeholder n binds
      // the nth column, so inserting or moving a column means renumbering every later bind call
      // here and in the update binder.
      protected override fun bind(statement: SQLiteStatement, entity: Order) {
        // Id and org id are non-null strings and are bound directly with no null branch.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        // Kind and status are stored as the constant's name as text, for example SALES_ORDER and
        // OPEN, through the helpers at the end of the class; the readers turn the text back with
        // the matching stringToEnum helpers.
        statement.bindText(3, __OrderKind_enumToString(entity.kind))
        statement.bindText(4, __OrderStatus_enumToString(entity.status))
        // Nullable columns follow one pattern: a null value binds SQL NULL, anything else binds
        // the text. A null number is what numbers() skips with its IS NOT NULL filter.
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
        val _tmpSupplierId: String? = entity.supplierId
        if (_tmpSupplierId == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpSupplierId)
        }
        // Snapshot objects go through the converters first; what a null snapshot turns into is
        // decided by Converters, and this code binds NULL only when the converter returns null.
        val _tmpPartySnapshot: ClientSnapshot? = entity.partySnapshot
        val _tmp: String? = __converters.client(_tmpPartySnapshot)
        if (_tmp == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp)
        }
        val _tmpBusinessSnapshot: BusinessSnapshot? = entity.businessSnapshot
        val _tmp_1: String? = __converters.business(_tmpBusinessSnapshot)
        if (_tmp_1 == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmp_1)
        }
        // Items and taxes always convert to non-null text, so these columns never receive NULL
        // from this binder and the readers call getText on them with no null check.
        val _tmp_2: String = __converters.items(entity.items)
        statement.bindText(10, _tmp_2)
        val _tmp_3: String = __converters.taxes(entity.taxes)
        statement.bindText(11, _tmp_3)
        statement.bindText(12, entity.currency)
        // The made-on date converts to nullable text and may bind NULL here, but every reader
        // below throws IllegalStateException when this column is NULL or toDate turns it into
        // null, so the column must hold a readable date for the row to load.
        val _tmp_4: String? = __converters.date(entity.madeOn)
        if (_tmp_4 == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmp_4)
        }
        // Due date is optional: a null LocalDate, or one the converter maps to null, is stored as
        // NULL.
        val _tmpDueOn: LocalDate? = entity.dueOn
        val _tmp_5: String? = __converters.date(_tmpDueOn)
        if (_tmp_5 == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmp_5)
        }
        // The Int discount is widened to Long for SQLite; readers narrow it with toInt, so a
        // stored value outside Int range would wrap, for example 2147483648 reads back as
        // -2147483648.
        statement.bindLong(15, entity.discountBp.toLong())
        statement.bindLong(16, entity.discountAmount)
        // SQLite has no boolean type, so the flag is stored as 1 or 0; readers treat any non-zero
        // integer as true.
        val _tmp_6: Int = if (entity.taxInclusive) 1 else 0
        statement.bindLong(17, _tmp_6.toLong())
        // Shipping and the four totals are bound as whole Long values with no scaling or
        // conversion, so whatever unit the Order holds is the unit stored.
        statement.bindLong(18, entity.shipping)
        statement.bindLong(19, entity.subtotal)
        statement.bindLong(20, entity.discountTotal)
        statement.bindLong(21, entity.taxTotal)
        statement.bindLong(22, entity.total)
        // Reference, reason, notes and terms are non-null text; these columns never receive NULL
        // from this binder.
        statement.bindText(23, entity.reference)
        statement.bindText(24, entity.reason)
        statement.bindText(25, entity.notes)
        statement.bindText(26, entity.terms)
        // Source id is nullable, but the source number bound after it is non-null text, so an
        // Order without a source still stores a source-number string.
        val _tmpSourceId: String? = entity.sourceId
        if (_tmpSourceId == null) {
          statement.bindNull(27)
        } else {
          statement.bindText(27, _tmpSourceId)
        }
        statement.bindText(28, entity.sourceNumber)
        val _tmpPlaceId: String? = entity.placeId
        if (_tmpPlaceId == null) {
          statement.bindNull(29)
        } else {
          statement.bindText(29, _tmpPlaceId)
        }
        // The received map is converted to text and always bound; an empty map still produces
        // whatever text counts() returns for it.
        val _tmp_7: String = __converters.counts(entity.received)
        statement.bindText(30, _tmp_7)
        // Adjustment id and done-on date are optional and bind NULL when absent, using the same
        // pattern as the other nullable columns.
        val _tmpAdjustmentId: String? = entity.adjustmentId
        if (_tmpAdjustmentId == null) {
          statement.bindNull(31)
        } else {
          statement.bindText(31, _tmpAdjustmentId)
        }
        val _tmpDoneOn: LocalDate? = entity.doneOn
        val _tmp_8: String? = __converters.date(_tmpDoneOn)
        if (_tmp_8 == null) {
          statement.bindNull(32)
        } else {
          statement.bindText(32, _tmp_8)
        }
        // Void reason and creator name are non-null text whatever the status.
        statement.bindText(33, entity.voidReason)
        statement.bindText(34, entity.createdByName)
        // Send time is a nullable Long; null binds NULL rather than 0, which lets readers tell a
        // missing value from a stored 0 through their isNull check.
        val _tmpSentAt: Long? = entity.sentAt
        if (_tmpSentAt == null) {
          statement.bindNull(35)
        } else {
          statement.bindLong(35, _tmpSentAt)
        }
        // Creation and update times are bound exactly as the Order holds them; nothing in this
        // class sets or changes them.
        statement.bindLong(36, entity.createdAt)
        statement.bindLong(37, entity.updatedAt)
        // Deleted and dirty are stored as 1 or 0; dirty() selects rows with dirty = 1, while
        // watchAll() and from() keep only rows whose deleted is 0.
        val _tmp_9: Int = if (entity.deleted) 1 else 0
        statement.bindLong(38, _tmp_9.toLong())
        val _tmp_10: Int = if (entity.dirty) 1 else 0
        statement.bindLong(39, _tmp_10.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<Order>() {
      // Updates every column, including id itself, for the row whose id matches; forty
      // placeholders, the last being the WHERE key.
      protected override fun createQuery(): String =
          "UPDATE `orders` SET `id` = ?,`orgId` = ?,`kind` = ?,`status` = ?,`number` = ?,`clientId` = ?,`supplierId` = ?,`partySnapshot` = ?,`businessSnapshot` = ?,`items` = ?,`taxes` = ?,`currency` = ?,`madeOn` = ?,`dueOn` = ?,`discountBp` = ?,`discountAmount` = ?,`taxInclusive` = ?,`shipping` = ?,`subtotal` = ?,`discountTotal` = ?,`taxTotal` = ?,`total` = ?,`reference` = ?,`reason` = ?,`notes` = ?,`terms` = ?,`sourceId` = ?,`sourceNumber` = ?,`placeId` = ?,`received` = ?,`adjustmentId` = ?,`doneOn` = ?,`voidReason` = ?,`createdByName` = ?,`sentAt` = ?,`createdAt` = ?,`updatedAt` = ?,`deleted` = ?,`dirty` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Order) {
        // Placeholders 1 to 39 are bound exactly as in the insert binder; the two blocks must be
        // changed together or the upsert's update branch will write columns in a different order
        // from the insert.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, __OrderKind_enumToString(entity.kind))
        statement.bindText(4, __OrderStatus_enumToString(entity.status))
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
        val _tmpSupplierId: String? = entity.supplierId
        if (_tmpSupplierId == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpSupplierId)
        }
        val _tmpPartySnapshot: ClientSnapshot? = entity.partySnapshot
        val _tmp: String? = __converters.client(_tmpPartySnapshot)
        if (_tmp == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp)
        }
        val _tmpBusinessSnapshot: BusinessSnapshot? = entity.businessSnapshot
        val _tmp_1: String? = __converters.business(_tmpBusinessSnapshot)
        if (_tmp_1 == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmp_1)
        }
        val _tmp_2: String = __converters.items(entity.items)
        statement.bindText(10, _tmp_2)
        val _tmp_3: String = __converters.taxes(entity.taxes)
        statement.bindText(11, _tmp_3)
        // Currency is non-null text stored as given, with no conversion.
        statement.bindText(12, entity.currency)
        val _tmp_4: String? = __converters.date(entity.madeOn)
        if (_tmp_4 == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmp_4)
        }
        val _tmpDueOn: LocalDate? = entity.dueOn
        val _tmp_5: String? = __converters.date(_tmpDueOn)
        if (_tmp_5 == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmp_5)
        }
        statement.bindLong(15, entity.discountBp.toLong())
        statement.bindLong(16, entity.discountAmount)
        val _tmp_6: Int = if (entity.taxInclusive) 1 else 0
        statement.bindLong(17, _tmp_6.toLong())
        statement.bindLong(18, entity.shipping)
        statement.bindLong(19, entity.subtotal)
        statement.bindLong(20, entity.discountTotal)
        statement.bindLong(21, entity.taxTotal)
        statement.bindLong(22, entity.total)
        statement.bindText(23, entity.reference)
        statement.bindText(24, entity.reason)
        statement.bindText(25, entity.notes)
        statement.bindText(26, entity.terms)
        val _tmpSourceId: String? = entity.sourceId
        if (_tmpSourceId == null) {
          statement.bindNull(27)
        } else {
          statement.bindText(27, _tmpSourceId)
        }
        statement.bindText(28, entity.sourceNumber)
        val _tmpPlaceId: String? = entity.placeId
        if (_tmpPlaceId == null) {
          statement.bindNull(29)
        } else {
          statement.bindText(29, _tmpPlaceId)
        }
        val _tmp_7: String = __converters.counts(entity.received)
        statement.bindText(30, _tmp_7)
        val _tmpAdjustmentId: String? = entity.adjustmentId
        if (_tmpAdjustmentId == null) {
          statement.bindNull(31)
        } else {
          statement.bindText(31, _tmpAdjustmentId)
        }
        val _tmpDoneOn: LocalDate? = entity.doneOn
        val _tmp_8: String? = __converters.date(_tmpDoneOn)
        if (_tmp_8 == null) {
          statement.bindNull(32)
        } else {
          statement.bindText(32, _tmp_8)
        }
        statement.bindText(33, entity.voidReason)
        statement.bindText(34, entity.createdByName)
        val _tmpSentAt: Long? = entity.sentAt
        if (_tmpSentAt == null) {
          statement.bindNull(35)
        } else {
          statement.bindLong(35, _tmpSentAt)
        }
        statement.bindLong(36, entity.createdAt)
        statement.bindLong(37, entity.updatedAt)
        val _tmp_9: Int = if (entity.deleted) 1 else 0
        statement.bindLong(38, _tmp_9.toLong())
        val _tmp_10: Int = if (entity.dirty) 1 else 0
        statement.bindLong(39, _tmp_10.toLong())
        // Placeholder 40 is the WHERE id; binding the same id used for SET keeps the key
        // unchanged, so this update only overwrites the row with the entity's own id and never
        // moves a row to a new key.
        statement.bindText(40, entity.id)
      }
    })
  }

  /**
   * Runs the adapter in one writable transaction (the false and true arguments mean not read-only
   * and in a transaction), so a failure on any row leaves none of the list written; an empty list
   * writes nothing. Rows go in list order, so if one id appears twice the later entry is what
   * stays stored.
   */
  public override suspend fun upsert(rows: List<Order>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfOrder.upsert(_connection, rows)
  }

  /**
   * Returns every row of the org whose dirty flag is 1, in whatever order SQLite yields them.
   * Soft-deleted rows are included because deleted is not filtered. Runs read-only and outside a
   * transaction.
   */
  public override suspend fun dirty(org: String): List<Order> {
    val _sql: String = "SELECT * FROM orders WHERE dirty = 1 AND orgId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The single org argument fills placeholder 1.
        _stmt.bindText(_argIndex, org)
        // Column positions are looked up by name once, before stepping, because SELECT * leaves
        // their order to the table definition; getColumnIndexOrThrow throws if a named column is
        // missing, so a renamed column fails the query rather than reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfPartySnapshot: Int = getColumnIndexOrThrow(_stmt, "partySnapshot")
        val _columnIndexOfBusinessSnapshot: Int = getColumnIndexOrThrow(_stmt, "businessSnapshot")
        val _columnIndexOfItems: Int = getColumnIndexOrThrow(_stmt, "items")
        val _columnIndexOfTaxes: Int = getColumnIndexOrThrow(_stmt, "taxes")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfMadeOn: Int = getColumnIndexOrThrow(_stmt, "madeOn")
        val _columnIndexOfDueOn: Int = getColumnIndexOrThrow(_stmt, "dueOn")
        val _columnIndexOfDiscountBp: Int = getColumnIndexOrThrow(_stmt, "discountBp")
        val _columnIndexOfDiscountAmount: Int = getColumnIndexOrThrow(_stmt, "discountAmount")
        val _columnIndexOfTaxInclusive: Int = getColumnIndexOrThrow(_stmt, "taxInclusive")
        val _columnIndexOfShipping: Int = getColumnIndexOrThrow(_stmt, "shipping")
        val _columnIndexOfSubtotal: Int = getColumnIndexOrThrow(_stmt, "subtotal")
        val _columnIndexOfDiscountTotal: Int = getColumnIndexOrThrow(_stmt, "discountTotal")
        val _columnIndexOfTaxTotal: Int = getColumnIndexOrThrow(_stmt, "taxTotal")
        val _columnIndexOfTotal: Int = getColumnIndexOrThrow(_stmt, "total")
        val _columnIndexOfReference: Int = getColumnIndexOrThrow(_stmt, "reference")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfTerms: Int = getColumnIndexOrThrow(_stmt, "terms")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSourceNumber: Int = getColumnIndexOrThrow(_stmt, "sourceNumber")
        val _columnIndexOfPlaceId: Int = getColumnIndexOrThrow(_stmt, "placeId")
        val _columnIndexOfReceived: Int = getColumnIndexOrThrow(_stmt, "received")
        val _columnIndexOfAdjustmentId: Int = getColumnIndexOrThrow(_stmt, "adjustmentId")
        val _columnIndexOfDoneOn: Int = getColumnIndexOrThrow(_stmt, "doneOn")
        val _columnIndexOfVoidReason: Int = getColumnIndexOrThrow(_stmt, "voidReason")
        val _columnIndexOfCreatedByName: Int = getColumnIndexOrThrow(_stmt, "createdByName")
        val _columnIndexOfSentAt: Int = getColumnIndexOrThrow(_stmt, "sentAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        // Stays empty when no row matches, so callers get an empty list, never null.
        val _result: MutableList<Order> = mutableListOf()
        // step() moves to the next row and returns false after the last one; each pass builds one
        // complete Order.
        while (_stmt.step()) {
          val _item: Order
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpKind: OrderKind
          // Stored kind and status text must match one of the known constant names exactly; any
          // other text, such as a lowercase value, throws IllegalArgumentException and aborts the
          // whole read, not just this row.
          _tmpKind = __OrderKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
          val _tmpStatus: OrderStatus
          _tmpStatus = __OrderStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          // Nullable text columns are checked with isNull first and left null when the cell is
          // NULL; only non-NULL cells are read with getText.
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
          val _tmpSupplierId: String?
          if (_stmt.isNull(_columnIndexOfSupplierId)) {
            _tmpSupplierId = null
          } else {
            _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          }
          // The snapshot column's raw text, or null for a NULL cell, is handed to the converter,
          // which decides the resulting nullable snapshot.
          val _tmpPartySnapshot: ClientSnapshot?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfPartySnapshot)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfPartySnapshot)
          }
          _tmpPartySnapshot = __converters.toClient(_tmp)
          val _tmpBusinessSnapshot: BusinessSnapshot?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfBusinessSnapshot)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfBusinessSnapshot)
          }
          _tmpBusinessSnapshot = __converters.toBusiness(_tmp_1)
          val _tmpItems: List<LineItem>
          val _tmp_2: String
          // Items and taxes are read with getText and no isNull check, relying on the binders
          // always writing text to these columns.
          _tmp_2 = _stmt.getText(_columnIndexOfItems)
          _tmpItems = __converters.toItems(_tmp_2)
          val _tmpTaxes: List<AppliedTax>
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfTaxes)
          _tmpTaxes = __converters.toTaxes(_tmp_3)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          // Made-on is read as nullable text like the other dates, but Order needs a non-null
          // LocalDate: if the cell is NULL or toDate returns null, the row throws
          // IllegalStateException and no list is returned.
          val _tmpMadeOn: LocalDate
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfMadeOn)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfMadeOn)
          }
          val _tmp_5: LocalDate? = __converters.toDate(_tmp_4)
          if (_tmp_5 == null) {
            throw IllegalStateException("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpMadeOn = _tmp_5
          }
          val _tmpDueOn: LocalDate?
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfDueOn)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfDueOn)
          }
          // Due date stays nullable: a NULL cell passes null to toDate, and whatever it returns is
          // kept.
          _tmpDueOn = __converters.toDate(_tmp_6)
          val _tmpDiscountBp: Int
          // Narrowed back from Long with toInt; any value written from an Int round-trips exactly.
          _tmpDiscountBp = _stmt.getLong(_columnIndexOfDiscountBp).toInt()
          val _tmpDiscountAmount: Long
          _tmpDiscountAmount = _stmt.getLong(_columnIndexOfDiscountAmount)
          val _tmpTaxInclusive: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfTaxInclusive).toInt()
          // Any non-zero value means true, so 1 and, say, 5 both read as true, and only 0 reads as
          // false.
          _tmpTaxInclusive = _tmp_7 != 0
          val _tmpShipping: Long
          _tmpShipping = _stmt.getLong(_columnIndexOfShipping)
          val _tmpSubtotal: Long
          _tmpSubtotal = _stmt.getLong(_columnIndexOfSubtotal)
          val _tmpDiscountTotal: Long
          _tmpDiscountTotal = _stmt.getLong(_columnIndexOfDiscountTotal)
          val _tmpTaxTotal: Long
          _tmpTaxTotal = _stmt.getLong(_columnIndexOfTaxTotal)
          val _tmpTotal: Long
          _tmpTotal = _stmt.getLong(_columnIndexOfTotal)
          val _tmpReference: String
          _tmpReference = _stmt.getText(_columnIndexOfReference)
          val _tmpReason: String
          _tmpReason = _stmt.getText(_columnIndexOfReason)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpTerms: String
          _tmpTerms = _stmt.getText(_columnIndexOfTerms)
          val _tmpSourceId: String?
          if (_stmt.isNull(_columnIndexOfSourceId)) {
            _tmpSourceId = null
          } else {
            _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
          }
          val _tmpSourceNumber: String
          // Read with getText and no isNull check, matching the binder, which always writes text
          // here even when the source id is NULL.
          _tmpSourceNumber = _stmt.getText(_columnIndexOfSourceNumber)
          val _tmpPlaceId: String?
          if (_stmt.isNull(_columnIndexOfPlaceId)) {
            _tmpPlaceId = null
          } else {
            _tmpPlaceId = _stmt.getText(_columnIndexOfPlaceId)
          }
          // The received text goes through toCounts to rebuild the map of string keys to Long
          // counts.
          val _tmpReceived: Map<String, Long>
          val _tmp_8: String
          _tmp_8 = _stmt.getText(_columnIndexOfReceived)
          _tmpReceived = __converters.toCounts(_tmp_8)
          val _tmpAdjustmentId: String?
          if (_stmt.isNull(_columnIndexOfAdjustmentId)) {
            _tmpAdjustmentId = null
          } else {
            _tmpAdjustmentId = _stmt.getText(_columnIndexOfAdjustmentId)
          }
          val _tmpDoneOn: LocalDate?
          val _tmp_9: String?
          if (_stmt.isNull(_columnIndexOfDoneOn)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getText(_columnIndexOfDoneOn)
          }
          _tmpDoneOn = __converters.toDate(_tmp_9)
          val _tmpVoidReason: String
          _tmpVoidReason = _stmt.getText(_columnIndexOfVoidReason)
          val _tmpCreatedByName: String
          _tmpCreatedByName = _stmt.getText(_columnIndexOfCreatedByName)
          // isNull is checked before getLong because SQLite's integer read of a NULL cell returns
          // 0; without the check a missing send time would come back as 0 instead of null.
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
          val _tmpDeleted: Boolean
          val _tmp_10: Int
          // Deleted and dirty are decoded like taxInclusive, non-zero meaning true.
          _tmp_10 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_10 != 0
          val _tmpDirty: Boolean
          val _tmp_11: Int
          _tmp_11 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_11 != 0
          // Arguments are positional and follow the binders' column order; the Order constructor's
          // parameter order must match, since adjacent parameters of the same type, such as the
          // four totals, would swap without any build error if reordered.
          _item = Order(_tmpId,_tmpOrgId,_tmpKind,_tmpStatus,_tmpNumber,_tmpClientId,_tmpSupplierId,_tmpPartySnapshot,_tmpBusinessSnapshot,_tmpItems,_tmpTaxes,_tmpCurrency,_tmpMadeOn,_tmpDueOn,_tmpDiscountBp,_tmpDiscountAmount,_tmpTaxInclusive,_tmpShipping,_tmpSubtotal,_tmpDiscountTotal,_tmpTaxTotal,_tmpTotal,_tmpReference,_tmpReason,_tmpNotes,_tmpTerms,_tmpSourceId,_tmpSourceNumber,_tmpPlaceId,_tmpReceived,_tmpAdjustmentId,_tmpDoneOn,_tmpVoidReason,_tmpCreatedByName,_tmpSentAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        // The list is the block's result; the finally below closes the statement whether the loop
        // finishes or a conversion throws.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Loads the rows whose id is in the given list, across all orgs and including soft-deleted rows.
   * Each matching row appears once even if its id is listed twice, and the result follows SQLite's
   * order, not the order of ids.
   */
  public override suspend fun byIds(ids: List<String>): List<Order> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM orders WHERE id IN (")
    val _inputSize: Int = ids.size
    // One placeholder per id is appended, so three ids build WHERE id IN (?,?,?). With an empty
    // list no placeholder is added, and SQLite's empty IN list matches nothing, giving an empty
    // result.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Ids are bound in list order starting at placeholder 1, one for each placeholder appended
        // above.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // Column lookup comes after binding; it reads the statement's result columns, which do not
        // depend on the bound values.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfPartySnapshot: Int = getColumnIndexOrThrow(_stmt, "partySnapshot")
        val _columnIndexOfBusinessSnapshot: Int = getColumnIndexOrThrow(_stmt, "businessSnapshot")
        val _columnIndexOfItems: Int = getColumnIndexOrThrow(_stmt, "items")
        val _columnIndexOfTaxes: Int = getColumnIndexOrThrow(_stmt, "taxes")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfMadeOn: Int = getColumnIndexOrThrow(_stmt, "madeOn")
        val _columnIndexOfDueOn: Int = getColumnIndexOrThrow(_stmt, "dueOn")
        val _columnIndexOfDiscountBp: Int = getColumnIndexOrThrow(_stmt, "discountBp")
        val _columnIndexOfDiscountAmount: Int = getColumnIndexOrThrow(_stmt, "discountAmount")
        val _columnIndexOfTaxInclusive: Int = getColumnIndexOrThrow(_stmt, "taxInclusive")
        val _columnIndexOfShipping: Int = getColumnIndexOrThrow(_stmt, "shipping")
        val _columnIndexOfSubtotal: Int = getColumnIndexOrThrow(_stmt, "subtotal")
        val _columnIndexOfDiscountTotal: Int = getColumnIndexOrThrow(_stmt, "discountTotal")
        val _columnIndexOfTaxTotal: Int = getColumnIndexOrThrow(_stmt, "taxTotal")
        val _columnIndexOfTotal: Int = getColumnIndexOrThrow(_stmt, "total")
        val _columnIndexOfReference: Int = getColumnIndexOrThrow(_stmt, "reference")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfTerms: Int = getColumnIndexOrThrow(_stmt, "terms")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSourceNumber: Int = getColumnIndexOrThrow(_stmt, "sourceNumber")
        val _columnIndexOfPlaceId: Int = getColumnIndexOrThrow(_stmt, "placeId")
        val _columnIndexOfReceived: Int = getColumnIndexOrThrow(_stmt, "received")
        val _columnIndexOfAdjustmentId: Int = getColumnIndexOrThrow(_stmt, "adjustmentId")
        val _columnIndexOfDoneOn: Int = getColumnIndexOrThrow(_stmt, "doneOn")
        val _columnIndexOfVoidReason: Int = getColumnIndexOrThrow(_stmt, "voidReason")
        val _columnIndexOfCreatedByName: Int = getColumnIndexOrThrow(_stmt, "createdByName")
        val _columnIndexOfSentAt: Int = getColumnIndexOrThrow(_stmt, "sentAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Order> = mutableListOf()
        while (_stmt.step()) {
          // Named with a suffix because _item already names the binding loop's variable above.
          val _item_1: Order
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpKind: OrderKind
          // Same text-to-enum decoding as in dirty(); an unknown stored value throws and fails the
          // whole byIds call.
          _tmpKind = __OrderKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
          val _tmpStatus: OrderStatus
          _tmpStatus = __OrderStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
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
          val _tmpSupplierId: String?
          if (_stmt.isNull(_columnIndexOfSupplierId)) {
            _tmpSupplierId = null
          } else {
            _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          }
          val _tmpPartySnapshot: ClientSnapshot?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfPartySnapshot)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfPartySnapshot)
          }
          _tmpPartySnapshot = __converters.toClient(_tmp)
          val _tmpBusinessSnapshot: BusinessSnapshot?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfBusinessSnapshot)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfBusinessSnapshot)
          }
          _tmpBusinessSnapshot = __converters.toBusiness(_tmp_1)
          val _tmpItems: List<LineItem>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfItems)
          _tmpItems = __converters.toItems(_tmp_2)
          val _tmpTaxes: List<AppliedTax>
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfTaxes)
          _tmpTaxes = __converters.toTaxes(_tmp_3)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpMadeOn: LocalDate
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfMadeOn)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfMadeOn)
          }
          val _tmp_5: LocalDate? = __converters.toDate(_tmp_4)
          if (_tmp_5 == null) {
            throw IllegalStateException("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpMadeOn = _tmp_5
          }
          val _tmpDueOn: LocalDate?
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfDueOn)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfDueOn)
          }
          _tmpDueOn = __converters.toDate(_tmp_6)
          val _tmpDiscountBp: Int
          _tmpDiscountBp = _stmt.getLong(_columnIndexOfDiscountBp).toInt()
          val _tmpDiscountAmount: Long
          _tmpDiscountAmount = _stmt.getLong(_columnIndexOfDiscountAmount)
          val _tmpTaxInclusive: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfTaxInclusive).toInt()
          _tmpTaxInclusive = _tmp_7 != 0
          val _tmpShipping: Long
          _tmpShipping = _stmt.getLong(_columnIndexOfShipping)
          val _tmpSubtotal: Long
          _tmpSubtotal = _stmt.getLong(_columnIndexOfSubtotal)
          val _tmpDiscountTotal: Long
          _tmpDiscountTotal = _stmt.getLong(_columnIndexOfDiscountTotal)
          val _tmpTaxTotal: Long
          _tmpTaxTotal = _stmt.getLong(_columnIndexOfTaxTotal)
          val _tmpTotal: Long
          _tmpTotal = _stmt.getLong(_columnIndexOfTotal)
          val _tmpReference: String
          _tmpReference = _stmt.getText(_columnIndexOfReference)
          val _tmpReason: String
          _tmpReason = _stmt.getText(_columnIndexOfReason)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpTerms: String
          _tmpTerms = _stmt.getText(_columnIndexOfTerms)
          val _tmpSourceId: String?
          if (_stmt.isNull(_columnIndexOfSourceId)) {
            _tmpSourceId = null
          } else {
            _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
          }
          val _tmpSourceNumber: String
          _tmpSourceNumber = _stmt.getText(_columnIndexOfSourceNumber)
          val _tmpPlaceId: String?
          if (_stmt.isNull(_columnIndexOfPlaceId)) {
            _tmpPlaceId = null
          } else {
            _tmpPlaceId = _stmt.getText(_columnIndexOfPlaceId)
          }
          val _tmpReceived: Map<String, Long>
          val _tmp_8: String
          _tmp_8 = _stmt.getText(_columnIndexOfReceived)
          // Received counts come back through the same converter pair used when writing, so the
          // map matches what upsert stored.
          _tmpReceived = __converters.toCounts(_tmp_8)
          val _tmpAdjustmentId: String?
          if (_stmt.isNull(_columnIndexOfAdjustmentId)) {
            _tmpAdjustmentId = null
          } else {
            _tmpAdjustmentId = _stmt.getText(_columnIndexOfAdjustmentId)
          }
          val _tmpDoneOn: LocalDate?
          val _tmp_9: String?
          if (_stmt.isNull(_columnIndexOfDoneOn)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getText(_columnIndexOfDoneOn)
          }
          _tmpDoneOn = __converters.toDate(_tmp_9)
          val _tmpVoidReason: String
          _tmpVoidReason = _stmt.getText(_columnIndexOfVoidReason)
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
          val _tmpDeleted: Boolean
          val _tmp_10: Int
          _tmp_10 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_10 != 0
          val _tmpDirty: Boolean
          val _tmp_11: Int
          _tmp_11 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_11 != 0
          // Built in the same positional order as every other reader here; all four readers must
          // change together when a column is added.
          _item_1 = Order(_tmpId,_tmpOrgId,_tmpKind,_tmpStatus,_tmpNumber,_tmpClientId,_tmpSupplierId,_tmpPartySnapshot,_tmpBusinessSnapshot,_tmpItems,_tmpTaxes,_tmpCurrency,_tmpMadeOn,_tmpDueOn,_tmpDiscountBp,_tmpDiscountAmount,_tmpTaxInclusive,_tmpShipping,_tmpSubtotal,_tmpDiscountTotal,_tmpTaxTotal,_tmpTotal,_tmpReference,_tmpReason,_tmpNotes,_tmpTerms,_tmpSourceId,_tmpSourceNumber,_tmpPlaceId,_tmpReceived,_tmpAdjustmentId,_tmpDoneOn,_tmpVoidReason,_tmpCreatedByName,_tmpSentAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a Flow rather than suspending: the query runs when the flow is collected and again
   * whenever Room sees a change to the orders table, each time emitting a fresh full list. Only
   * rows of the org with deleted = 0 are included, sorted by made-on text descending, then by
   * createdAt descending among rows sharing a date.
   */
  public override fun watchAll(org: String): Flow<List<Order>> {
    val _sql: String = "SELECT * FROM orders WHERE deleted = 0 AND orgId = ? ORDER BY madeOn DESC, createdAt DESC"
    // The false argument means the query is not wrapped in a transaction; the table array names
    // orders as the only table whose changes trigger a new run.
    return createFlow(__db, false, arrayOf("orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The org captured from the call is bound again on every run, since the block executes
        // anew for each emission.
        _stmt.bindText(_argIndex, org)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfPartySnapshot: Int = getColumnIndexOrThrow(_stmt, "partySnapshot")
        val _columnIndexOfBusinessSnapshot: Int = getColumnIndexOrThrow(_stmt, "businessSnapshot")
        val _columnIndexOfItems: Int = getColumnIndexOrThrow(_stmt, "items")
        val _columnIndexOfTaxes: Int = getColumnIndexOrThrow(_stmt, "taxes")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfMadeOn: Int = getColumnIndexOrThrow(_stmt, "madeOn")
        val _columnIndexOfDueOn: Int = getColumnIndexOrThrow(_stmt, "dueOn")
        val _columnIndexOfDiscountBp: Int = getColumnIndexOrThrow(_stmt, "discountBp")
        val _columnIndexOfDiscountAmount: Int = getColumnIndexOrThrow(_stmt, "discountAmount")
        val _columnIndexOfTaxInclusive: Int = getColumnIndexOrThrow(_stmt, "taxInclusive")
        val _columnIndexOfShipping: Int = getColumnIndexOrThrow(_stmt, "shipping")
        val _columnIndexOfSubtotal: Int = getColumnIndexOrThrow(_stmt, "subtotal")
        val _columnIndexOfDiscountTotal: Int = getColumnIndexOrThrow(_stmt, "discountTotal")
        val _columnIndexOfTaxTotal: Int = getColumnIndexOrThrow(_stmt, "taxTotal")
        val _columnIndexOfTotal: Int = getColumnIndexOrThrow(_stmt, "total")
        val _columnIndexOfReference: Int = getColumnIndexOrThrow(_stmt, "reference")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfTerms: Int = getColumnIndexOrThrow(_stmt, "terms")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSourceNumber: Int = getColumnIndexOrThrow(_stmt, "sourceNumber")
        val _columnIndexOfPlaceId: Int = getColumnIndexOrThrow(_stmt, "placeId")
        val _columnIndexOfReceived: Int = getColumnIndexOrThrow(_stmt, "received")
        val _columnIndexOfAdjustmentId: Int = getColumnIndexOrThrow(_stmt, "adjustmentId")
        val _columnIndexOfDoneOn: Int = getColumnIndexOrThrow(_stmt, "doneOn")
        val _columnIndexOfVoidReason: Int = getColumnIndexOrThrow(_stmt, "voidReason")
        val _columnIndexOfCreatedByName: Int = getColumnIndexOrThrow(_stmt, "createdByName")
        val _columnIndexOfSentAt: Int = getColumnIndexOrThrow(_stmt, "sentAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Order> = mutableListOf()
        // Each step adds one Order; a change to the table reruns the whole loop rather than
        // patching the previous list.
        while (_stmt.step()) {
          val _item: Order
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpKind: OrderKind
          _tmpKind = __OrderKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
          val _tmpStatus: OrderStatus
          _tmpStatus = __OrderStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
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
          val _tmpSupplierId: String?
          if (_stmt.isNull(_columnIndexOfSupplierId)) {
            _tmpSupplierId = null
          } else {
            _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          }
          val _tmpPartySnapshot: ClientSnapshot?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfPartySnapshot)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfPartySnapshot)
          }
          _tmpPartySnapshot = __converters.toClient(_tmp)
          val _tmpBusinessSnapshot: BusinessSnapshot?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfBusinessSnapshot)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfBusinessSnapshot)
          }
          _tmpBusinessSnapshot = __converters.toBusiness(_tmp_1)
          val _tmpItems: List<LineItem>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfItems)
          _tmpItems = __converters.toItems(_tmp_2)
          val _tmpTaxes: List<AppliedTax>
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfTaxes)
          _tmpTaxes = __converters.toTaxes(_tmp_3)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpMadeOn: LocalDate
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfMadeOn)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfMadeOn)
          }
          // A row whose made-on is NULL throws here, which ends the flow with that exception for
          // its collector rather than skipping the row.
          val _tmp_5: LocalDate? = __converters.toDate(_tmp_4)
          if (_tmp_5 == null) {
            throw IllegalStateException("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpMadeOn = _tmp_5
          }
          val _tmpDueOn: LocalDate?
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfDueOn)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfDueOn)
          }
          _tmpDueOn = __converters.toDate(_tmp_6)
          val _tmpDiscountBp: Int
          _tmpDiscountBp = _stmt.getLong(_columnIndexOfDiscountBp).toInt()
          val _tmpDiscountAmount: Long
          _tmpDiscountAmount = _stmt.getLong(_columnIndexOfDiscountAmount)
          val _tmpTaxInclusive: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfTaxInclusive).toInt()
          _tmpTaxInclusive = _tmp_7 != 0
          val _tmpShipping: Long
          _tmpShipping = _stmt.getLong(_columnIndexOfShipping)
          val _tmpSubtotal: Long
          _tmpSubtotal = _stmt.getLong(_columnIndexOfSubtotal)
          val _tmpDiscountTotal: Long
          _tmpDiscountTotal = _stmt.getLong(_columnIndexOfDiscountTotal)
          val _tmpTaxTotal: Long
          _tmpTaxTotal = _stmt.getLong(_columnIndexOfTaxTotal)
          val _tmpTotal: Long
          _tmpTotal = _stmt.getLong(_columnIndexOfTotal)
          val _tmpReference: String
          _tmpReference = _stmt.getText(_columnIndexOfReference)
          val _tmpReason: String
          _tmpReason = _stmt.getText(_columnIndexOfReason)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpTerms: String
          _tmpTerms = _stmt.getText(_columnIndexOfTerms)
          val _tmpSourceId: String?
          if (_stmt.isNull(_columnIndexOfSourceId)) {
            _tmpSourceId = null
          } else {
            _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
          }
          val _tmpSourceNumber: String
          _tmpSourceNumber = _stmt.getText(_columnIndexOfSourceNumber)
          val _tmpPlaceId: String?
          if (_stmt.isNull(_columnIndexOfPlaceId)) {
            _tmpPlaceId = null
          } else {
            _tmpPlaceId = _stmt.getText(_columnIndexOfPlaceId)
          }
          val _tmpReceived: Map<String, Long>
          val _tmp_8: String
          _tmp_8 = _stmt.getText(_columnIndexOfReceived)
          _tmpReceived = __converters.toCounts(_tmp_8)
          val _tmpAdjustmentId: String?
          if (_stmt.isNull(_columnIndexOfAdjustmentId)) {
            _tmpAdjustmentId = null
          } else {
            _tmpAdjustmentId = _stmt.getText(_columnIndexOfAdjustmentId)
          }
          val _tmpDoneOn: LocalDate?
          val _tmp_9: String?
          if (_stmt.isNull(_columnIndexOfDoneOn)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getText(_columnIndexOfDoneOn)
          }
          _tmpDoneOn = __converters.toDate(_tmp_9)
          val _tmpVoidReason: String
          _tmpVoidReason = _stmt.getText(_columnIndexOfVoidReason)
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
          val _tmpDeleted: Boolean
          val _tmp_10: Int
          _tmp_10 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_10 != 0
          val _tmpDirty: Boolean
          val _tmp_11: Int
          _tmp_11 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_11 != 0
          // Rows arrive in the ORDER BY sequence, so the list keeps made-on then created-at
          // descending order.
          _item = Order(_tmpId,_tmpOrgId,_tmpKind,_tmpStatus,_tmpNumber,_tmpClientId,_tmpSupplierId,_tmpPartySnapshot,_tmpBusinessSnapshot,_tmpItems,_tmpTaxes,_tmpCurrency,_tmpMadeOn,_tmpDueOn,_tmpDiscountBp,_tmpDiscountAmount,_tmpTaxInclusive,_tmpShipping,_tmpSubtotal,_tmpDiscountTotal,_tmpTaxTotal,_tmpTotal,_tmpReference,_tmpReason,_tmpNotes,_tmpTerms,_tmpSourceId,_tmpSourceNumber,_tmpPlaceId,_tmpReceived,_tmpAdjustmentId,_tmpDoneOn,_tmpVoidReason,_tmpCreatedByName,_tmpSentAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        // Closed in finally on each run, so each emission prepares and releases its own statement.
        _stmt.close()
      }
    }
  }

  /**
   * Returns every non-null number for one org and kind, with no filter on status or deleted, so
   * numbers of voided and soft-deleted orders are included; duplicates come back as stored, and
   * order follows SQLite.
   */
  public override suspend fun numbers(org: String, kind: OrderKind): List<String> {
    val _sql: String = "SELECT number FROM orders WHERE orgId = ? AND kind = ? AND number IS NOT NULL"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        // Placeholder 2 takes the kind as the same text the binders store, so the comparison
        // matches rows written by upsert.
        _argIndex = 2
        _stmt.bindText(_argIndex, __OrderKind_enumToString(kind))
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // The query selects a single column, so index 0 is read directly instead of looking it
          // up by name; the IS NOT NULL condition keeps getText from meeting a NULL here.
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
   * Finds rows whose sourceId equals the argument, skipping soft-deleted rows and keeping only
   * statuses OPEN and DONE, so DRAFT and VOID rows are left out. No org filter is applied.
   */
  public override suspend fun from(source: String): List<Order> {
    // The status names are literals and must equal what the status helper writes for OPEN and
    // DONE; renaming those constants would make this query match nothing without raising any
    // error.
    val _sql: String = "SELECT * FROM orders WHERE sourceId = ? AND deleted = 0 AND status IN ('OPEN', 'DONE')"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, source)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
        val _columnIndexOfPartySnapshot: Int = getColumnIndexOrThrow(_stmt, "partySnapshot")
        val _columnIndexOfBusinessSnapshot: Int = getColumnIndexOrThrow(_stmt, "businessSnapshot")
        val _columnIndexOfItems: Int = getColumnIndexOrThrow(_stmt, "items")
        val _columnIndexOfTaxes: Int = getColumnIndexOrThrow(_stmt, "taxes")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfMadeOn: Int = getColumnIndexOrThrow(_stmt, "madeOn")
        val _columnIndexOfDueOn: Int = getColumnIndexOrThrow(_stmt, "dueOn")
        val _columnIndexOfDiscountBp: Int = getColumnIndexOrThrow(_stmt, "discountBp")
        val _columnIndexOfDiscountAmount: Int = getColumnIndexOrThrow(_stmt, "discountAmount")
        val _columnIndexOfTaxInclusive: Int = getColumnIndexOrThrow(_stmt, "taxInclusive")
        val _columnIndexOfShipping: Int = getColumnIndexOrThrow(_stmt, "shipping")
        val _columnIndexOfSubtotal: Int = getColumnIndexOrThrow(_stmt, "subtotal")
        val _columnIndexOfDiscountTotal: Int = getColumnIndexOrThrow(_stmt, "discountTotal")
        val _columnIndexOfTaxTotal: Int = getColumnIndexOrThrow(_stmt, "taxTotal")
        val _columnIndexOfTotal: Int = getColumnIndexOrThrow(_stmt, "total")
        val _columnIndexOfReference: Int = getColumnIndexOrThrow(_stmt, "reference")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfTerms: Int = getColumnIndexOrThrow(_stmt, "terms")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSourceNumber: Int = getColumnIndexOrThrow(_stmt, "sourceNumber")
        val _columnIndexOfPlaceId: Int = getColumnIndexOrThrow(_stmt, "placeId")
        val _columnIndexOfReceived: Int = getColumnIndexOrThrow(_stmt, "received")
        val _columnIndexOfAdjustmentId: Int = getColumnIndexOrThrow(_stmt, "adjustmentId")
        val _columnIndexOfDoneOn: Int = getColumnIndexOrThrow(_stmt, "doneOn")
        val _columnIndexOfVoidReason: Int = getColumnIndexOrThrow(_stmt, "voidReason")
        val _columnIndexOfCreatedByName: Int = getColumnIndexOrThrow(_stmt, "createdByName")
        val _columnIndexOfSentAt: Int = getColumnIndexOrThrow(_stmt, "sentAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Order> = mutableListOf()
        while (_stmt.step()) {
          val _item: Order
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpKind: OrderKind
          _tmpKind = __OrderKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
          val _tmpStatus: OrderStatus
          // Decoded exactly as in dirty(); given the WHERE clause, every Order returned here has
          // status OPEN or DONE and deleted false.
          _tmpStatus = __OrderStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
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
          val _tmpSupplierId: String?
          if (_stmt.isNull(_columnIndexOfSupplierId)) {
            _tmpSupplierId = null
          } else {
            _tmpSupplierId = _stmt.getText(_columnIndexOfSupplierId)
          }
          val _tmpPartySnapshot: ClientSnapshot?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfPartySnapshot)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfPartySnapshot)
          }
          _tmpPartySnapshot = __converters.toClient(_tmp)
          val _tmpBusinessSnapshot: BusinessSnapshot?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfBusinessSnapshot)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfBusinessSnapshot)
          }
          _tmpBusinessSnapshot = __converters.toBusiness(_tmp_1)
          val _tmpItems: List<LineItem>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfItems)
          _tmpItems = __converters.toItems(_tmp_2)
          val _tmpTaxes: List<AppliedTax>
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfTaxes)
          _tmpTaxes = __converters.toTaxes(_tmp_3)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpMadeOn: LocalDate
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfMadeOn)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfMadeOn)
          }
          val _tmp_5: LocalDate? = __converters.toDate(_tmp_4)
          if (_tmp_5 == null) {
            throw IllegalStateException("Expected NON-NULL 'java.time.LocalDate', but it was NULL.")
          } else {
            _tmpMadeOn = _tmp_5
          }
          val _tmpDueOn: LocalDate?
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfDueOn)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfDueOn)
          }
          _tmpDueOn = __converters.toDate(_tmp_6)
          val _tmpDiscountBp: Int
          _tmpDiscountBp = _stmt.getLong(_columnIndexOfDiscountBp).toInt()
          val _tmpDiscountAmount: Long
          _tmpDiscountAmount = _stmt.getLong(_columnIndexOfDiscountAmount)
          val _tmpTaxInclusive: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfTaxInclusive).toInt()
          _tmpTaxInclusive = _tmp_7 != 0
          val _tmpShipping: Long
          _tmpShipping = _stmt.getLong(_columnIndexOfShipping)
          val _tmpSubtotal: Long
          _tmpSubtotal = _stmt.getLong(_columnIndexOfSubtotal)
          val _tmpDiscountTotal: Long
          _tmpDiscountTotal = _stmt.getLong(_columnIndexOfDiscountTotal)
          val _tmpTaxTotal: Long
          _tmpTaxTotal = _stmt.getLong(_columnIndexOfTaxTotal)
          val _tmpTotal: Long
          _tmpTotal = _stmt.getLong(_columnIndexOfTotal)
          val _tmpReference: String
          _tmpReference = _stmt.getText(_columnIndexOfReference)
          val _tmpReason: String
          _tmpReason = _stmt.getText(_columnIndexOfReason)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpTerms: String
          _tmpTerms = _stmt.getText(_columnIndexOfTerms)
          val _tmpSourceId: String?
          if (_stmt.isNull(_columnIndexOfSourceId)) {
            _tmpSourceId = null
          } else {
            _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
          }
          val _tmpSourceNumber: String
          _tmpSourceNumber = _stmt.getText(_columnIndexOfSourceNumber)
          val _tmpPlaceId: String?
          if (_stmt.isNull(_columnIndexOfPlaceId)) {
            _tmpPlaceId = null
          } else {
            _tmpPlaceId = _stmt.getText(_columnIndexOfPlaceId)
          }
          val _tmpReceived: Map<String, Long>
          val _tmp_8: String
          _tmp_8 = _stmt.getText(_columnIndexOfReceived)
          _tmpReceived = __converters.toCounts(_tmp_8)
          val _tmpAdjustmentId: String?
          if (_stmt.isNull(_columnIndexOfAdjustmentId)) {
            _tmpAdjustmentId = null
          } else {
            _tmpAdjustmentId = _stmt.getText(_columnIndexOfAdjustmentId)
          }
          val _tmpDoneOn: LocalDate?
          val _tmp_9: String?
          if (_stmt.isNull(_columnIndexOfDoneOn)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getText(_columnIndexOfDoneOn)
          }
          _tmpDoneOn = __converters.toDate(_tmp_9)
          val _tmpVoidReason: String
          _tmpVoidReason = _stmt.getText(_columnIndexOfVoidReason)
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
          val _tmpDeleted: Boolean
          val _tmp_10: Int
          _tmp_10 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_10 != 0
          val _tmpDirty: Boolean
          val _tmp_11: Int
          _tmp_11 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_11 != 0
          _item = Order(_tmpId,_tmpOrgId,_tmpKind,_tmpStatus,_tmpNumber,_tmpClientId,_tmpSupplierId,_tmpPartySnapshot,_tmpBusinessSnapshot,_tmpItems,_tmpTaxes,_tmpCurrency,_tmpMadeOn,_tmpDueOn,_tmpDiscountBp,_tmpDiscountAmount,_tmpTaxInclusive,_tmpShipping,_tmpSubtotal,_tmpDiscountTotal,_tmpTaxTotal,_tmpTotal,_tmpReference,_tmpReason,_tmpNotes,_tmpTerms,_tmpSourceId,_tmpSourceNumber,_tmpPlaceId,_tmpReceived,_tmpAdjustmentId,_tmpDoneOn,_tmpVoidReason,_tmpCreatedByName,_tmpSentAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Physically removes the listed rows, unlike the deleted flag the other queries filter on,
   * inside a writable transaction. Ids with no row are ignored, and an empty list builds an empty
   * IN list that removes nothing.
   */
  public override suspend fun hardDelete(ids: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM orders WHERE id IN (")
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
        // A single step executes the DELETE; its result is discarded, so callers learn nothing
        // about how many rows were removed.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row of the org regardless of deleted, dirty or status, inside one writable
   * transaction.
   */
  public override suspend fun deleteAll(org: String) {
    val _sql: String = "DELETE FROM orders WHERE orgId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, org)
        // One step runs the statement; nothing is returned to the caller.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The when covers every OrderKind constant with no else, so adding a constant stops the build
   * until a branch is added here; the text written is the constant's own name.
   */
  private fun __OrderKind_enumToString(_value: OrderKind): String = when (_value) {
    OrderKind.SALES_ORDER -> "SALES_ORDER"
    OrderKind.PURCHASE_ORDER -> "PURCHASE_ORDER"
    OrderKind.SALES_RETURN -> "SALES_RETURN"
    OrderKind.PURCHASE_RETURN -> "PURCHASE_RETURN"
  }

  /**
   * Same mapping for OrderStatus; the OPEN and DONE texts produced here are the ones from()
   * compares against.
   */
  private fun __OrderStatus_enumToString(_value: OrderStatus): String = when (_value) {
    OrderStatus.DRAFT -> "DRAFT"
    OrderStatus.OPEN -> "OPEN"
    OrderStatus.DONE -> "DONE"
    OrderStatus.VOID -> "VOID"
  }

  /**
   * Reverse of the kind mapping; any text that is not one of the four names, including a different
   * letter case, throws IllegalArgumentException, which propagates out of whichever reader met the
   * row.
   */
  private fun __OrderKind_stringToEnum(_value: String): OrderKind = when (_value) {
    "PURCHASE_RETURN" -> OrderKind.PURCHASE_RETURN
    "SALES_RETURN" -> OrderKind.SALES_RETURN
    "SALES_ORDER" -> OrderKind.SALES_ORDER
    "PURCHASE_ORDER" -> OrderKind.PURCHASE_ORDER
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Reverse of the status mapping with the same rule: only the four exact names decode, and
   * anything else throws.
   */
  private fun __OrderStatus_stringToEnum(_value: String): OrderStatus = when (_value) {
    "DONE" -> OrderStatus.DONE
    "OPEN" -> OrderStatus.OPEN
    "VOID" -> OrderStatus.VOID
    "DRAFT" -> OrderStatus.DRAFT
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Room asks this for converter classes that must be supplied from outside; the list is empty
   * because this DAO constructs its own Converters instance.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
