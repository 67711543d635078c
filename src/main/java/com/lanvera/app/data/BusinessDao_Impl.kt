/*
 * Maps Business records to and from the `organizations` SQLite table through Room's
 * connection-based API, implementing BusinessDao. Writes go through one upsert adapter that binds
 * all 39 columns by position. Reads prepare a SELECT, look up each column's index by name once,
 * then step through the rows. While mapping, they turn 0/1 integers back into Booleans and stored
 * names back into Sells, Template, NumberStyle and DateStyle values. Suspending calls run inside
 * performSuspending on the shared RoomDatabase, with writes in a transaction, while watchAll gives
 * the same mapping to a Flow that re-queries when the table changes.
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
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.lanvera.app.domain.DateStyle
import com.lanvera.app.domain.NumberStyle
import com.lanvera.app.domain.Sells
import com.lanvera.app.domain.Template
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public class BusinessDao_Impl(
  __db: RoomDatabase,
) : BusinessDao {
  /**
   * The one database handle that every query, write and Flow in this class runs against. It is set
   * once in init and, being a val, never reassigned.
   */
  private val __db: RoomDatabase

  init {
    // Stores the constructor argument in the private field of the same name; the upsert adapter's
    // callers and every query method below reach the database only through this field.
    this.__db = __db
  }

  /**
   * Pairs an INSERT with an UPDATE over the same 39 columns. Room's upsert adapter tries the
   * insert first. When that insert fails on a uniqueness conflict, it runs the update for the same
   * entity instead, so an existing row is overwritten in place rather than deleted and
   * re-inserted. Both halves bind fields in the same order. A column added to one statement must
   * be added to the other and to both bind methods at the matching position, or values land in the
   * wrong columns.
   */
  private val __upsertAdapterOfBusiness: EntityUpsertAdapter<Business> = EntityUpsertAdapter<Business>(object : EntityInsertAdapter<Business>() {
    // Placeholders are positional: the Nth `?` receives whatever is bound at index N in bind
    // below. This column list, the count of 39 question marks and the bind calls must stay in the
    // same order and number.
    protected override fun createQuery(): String = "INSERT INTO `organizations` (`id`,`name`,`email`,`phone`,`address`,`website`,`taxId`,`currency`,`brandColor`,`accentColor`,`gradient`,`sells`,`template`,`invoicePrefix`,`receiptPrefix`,`quotePrefix`,`dueDays`,`numberStyle`,`dateStyle`,`numberDigits`,`numberStart`,`paymentDetails`,`defaultNotes`,`defaultTerms`,`registrationNo`,`taxInclusive`,`verifyCode`,`emailReminders`,`remindBefore`,`remindAfter`,`logoData`,`signatureData`,`footerNote`,`socials`,`watermark`,`watermarkData`,`updatedAt`,`deleted`,`dirty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Binds every field of the entity, with no column skipped or defaulted, so the stored row
    // always mirrors the whole Business object as passed in.
    protected override fun bind(statement: SQLiteStatement, entity: Business) {
      // SQLite parameter indexes start at 1, not 0, so index 1 is the first `?`, which is the `id`
      // column.
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.name)
      statement.bindText(3, entity.email)
      statement.bindText(4, entity.phone)
      statement.bindText(5, entity.address)
      statement.bindText(6, entity.website)
      statement.bindText(7, entity.taxId)
      statement.bindText(8, entity.currency)
      statement.bindText(9, entity.brandColor)
      statement.bindText(10, entity.accentColor)
      // Booleans are stored as integers, 1 for true and 0 for false, and the readers turn them
      // back with `!= 0`. taxInclusive, verifyCode, emailReminders, watermark, deleted and dirty
      // follow the same pattern below.
      val _tmp: Int = if (entity.gradient) 1 else 0
      statement.bindLong(11, _tmp.toLong())
      // Enums are stored as text holding the constant's name, so Sells.GOODS becomes "GOODS".
      // Renaming a constant changes what is written and leaves rows already holding the old name
      // unreadable by the matching string-to-enum function.
      statement.bindText(12, __Sells_enumToString(entity.sells))
      statement.bindText(13, __Template_enumToString(entity.template))
      statement.bindText(14, entity.invoicePrefix)
      statement.bindText(15, entity.receiptPrefix)
      statement.bindText(16, entity.quotePrefix)
      // Int fields are widened to Long for bindLong. Widening never changes the value, so dueDays
      // 30 is stored as 30.
      statement.bindLong(17, entity.dueDays.toLong())
      statement.bindText(18, __NumberStyle_enumToString(entity.numberStyle))
      statement.bindText(19, __DateStyle_enumToString(entity.dateStyle))
      statement.bindLong(20, entity.numberDigits.toLong())
      statement.bindLong(21, entity.numberStart.toLong())
      statement.bindText(22, entity.paymentDetails)
      statement.bindText(23, entity.defaultNotes)
      statement.bindText(24, entity.defaultTerms)
      statement.bindText(25, entity.registrationNo)
      val _tmp_1: Int = if (entity.taxInclusive) 1 else 0
      statement.bindLong(26, _tmp_1.toLong())
      val _tmp_2: Int = if (entity.verifyCode) 1 else 0
      statement.bindLong(27, _tmp_2.toLong())
      val _tmp_3: Int = if (entity.emailReminders) 1 else 0
      statement.bindLong(28, _tmp_3.toLong())
      statement.bindLong(29, entity.remindBefore.toLong())
      statement.bindLong(30, entity.remindAfter.toLong())
      statement.bindText(31, entity.logoData)
      statement.bindText(32, entity.signatureData)
      statement.bindText(33, entity.footerNote)
      statement.bindText(34, entity.socials)
      val _tmp_4: Int = if (entity.watermark) 1 else 0
      statement.bindLong(35, _tmp_4.toLong())
      statement.bindText(36, entity.watermarkData)
      // updatedAt is already a Long and is bound as it is, with no conversion, so its full 64-bit
      // range is kept.
      statement.bindLong(37, entity.updatedAt)
      val _tmp_5: Int = if (entity.deleted) 1 else 0
      // deleted is written like any other flag. No query in this class filters on it, so callers
      // decide whether rows marked deleted are shown.
      statement.bindLong(38, _tmp_5.toLong())
      val _tmp_6: Int = if (entity.dirty) 1 else 0
      // dirty is written as 1 or 0, which is exactly what the `dirty = 1` test in dirty() matches.
      statement.bindLong(39, _tmp_6.toLong())
    }
  }, object : EntityDeleteOrUpdateAdapter<Business>() {
    // The UPDATE sets every column, id included, and picks the row by id through a 40th
    // placeholder. Both id bindings come from entity.id, so the SET on id writes back the value
    // the row already has.
    protected override fun createQuery(): String = "UPDATE `organizations` SET `id` = ?,`name` = ?,`email` = ?,`phone` = ?,`address` = ?,`website` = ?,`taxId` = ?,`currency` = ?,`brandColor` = ?,`accentColor` = ?,`gradient` = ?,`sells` = ?,`template` = ?,`invoicePrefix` = ?,`receiptPrefix` = ?,`quotePrefix` = ?,`dueDays` = ?,`numberStyle` = ?,`dateStyle` = ?,`numberDigits` = ?,`numberStart` = ?,`paymentDetails` = ?,`defaultNotes` = ?,`defaultTerms` = ?,`registrationNo` = ?,`taxInclusive` = ?,`verifyCode` = ?,`emailReminders` = ?,`remindBefore` = ?,`remindAfter` = ?,`logoData` = ?,`signatureData` = ?,`footerNote` = ?,`socials` = ?,`watermark` = ?,`watermarkData` = ?,`updatedAt` = ?,`deleted` = ?,`dirty` = ? WHERE `id` = ?"

    // Binds indexes 1 to 39 exactly as the insert half does, then adds index 40 for the WHERE
    // clause.
    protected override fun bind(statement: SQLiteStatement, entity: Business) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.name)
      statement.bindText(3, entity.email)
      statement.bindText(4, entity.phone)
      statement.bindText(5, entity.address)
      statement.bindText(6, entity.website)
      statement.bindText(7, entity.taxId)
      statement.bindText(8, entity.currency)
      statement.bindText(9, entity.brandColor)
      statement.bindText(10, entity.accentColor)
      val _tmp: Int = if (entity.gradient) 1 else 0
      statement.bindLong(11, _tmp.toLong())
      statement.bindText(12, __Sells_enumToString(entity.sells))
      statement.bindText(13, __Template_enumToString(entity.template))
      statement.bindText(14, entity.invoicePrefix)
      statement.bindText(15, entity.receiptPrefix)
      statement.bindText(16, entity.quotePrefix)
      statement.bindLong(17, entity.dueDays.toLong())
      statement.bindText(18, __NumberStyle_enumToString(entity.numberStyle))
      statement.bindText(19, __DateStyle_enumToString(entity.dateStyle))
      statement.bindLong(20, entity.numberDigits.toLong())
      statement.bindLong(21, entity.numberStart.toLong())
      statement.bindText(22, entity.paymentDetails)
      statement.bindText(23, entity.defaultNotes)
      statement.bindText(24, entity.defaultTerms)
      statement.bindText(25, entity.registrationNo)
      val _tmp_1: Int = if (entity.taxInclusive) 1 else 0
      statement.bindLong(26, _tmp_1.toLong())
      val _tmp_2: Int = if (entity.verifyCode) 1 else 0
      statement.bindLong(27, _tmp_2.toLong())
      val _tmp_3: Int = if (entity.emailReminders) 1 else 0
      statement.bindLong(28, _tmp_3.toLong())
      statement.bindLong(29, entity.remindBefore.toLong())
      statement.bindLong(30, entity.remindAfter.toLong())
      statement.bindText(31, entity.logoData)
      statement.bindText(32, entity.signatureData)
      statement.bindText(33, entity.footerNote)
      statement.bindText(34, entity.socials)
      val _tmp_4: Int = if (entity.watermark) 1 else 0
      statement.bindLong(35, _tmp_4.toLong())
      statement.bindText(36, entity.watermarkData)
      statement.bindLong(37, entity.updatedAt)
      val _tmp_5: Int = if (entity.deleted) 1 else 0
      statement.bindLong(38, _tmp_5.toLong())
      val _tmp_6: Int = if (entity.dirty) 1 else 0
      statement.bindLong(39, _tmp_6.toLong())
      // The WHERE id value. An unbound parameter is NULL in SQLite, and `id = NULL` matches no
      // row, so dropping this bind would make every update silently change nothing.
      statement.bindText(40, entity.id)
    }
  })

  /**
   * Runs the adapter over all rows in one writable transaction: false turns read-only off and true
   * turns the transaction on. If any row fails, the exception propagates and the rows already
   * written in this call are rolled back with it. An empty list runs no statement.
   */
  public override suspend fun upsert(rows: List<Business>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfBusiness.upsert(_connection, rows)
  }

  /**
   * Returns every row whose id equals org and whose dirty flag is stored as 1. A row that is
   * clean, or an id that is not in the table, gives an empty list rather than null or an
   * exception.
   */
  public override suspend fun dirty(org: String): List<Business> {
    // `dirty = 1` matches only the exact value 1, which is what the adapter writes for true, while
    // the row readers treat any nonzero value as true.
    val _sql: String = "SELECT * FROM organizations WHERE dirty = 1 AND id = ?"
    // The true, false arguments ask for a read-only connection with no transaction wrapper, the
    // same setting byIds and all use.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The only placeholder is the id, so org is bound as text at index 1 and _argIndex is
        // never advanced.
        _stmt.bindText(_argIndex, org)
        // Column positions are looked up by name once, before stepping, instead of once per row.
        // getColumnIndexOrThrow throws when `SELECT *` lacks a name. If the table is missing any
        // of these 39 columns, the call fails here before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfWebsite: Int = getColumnIndexOrThrow(_stmt, "website")
        val _columnIndexOfTaxId: Int = getColumnIndexOrThrow(_stmt, "taxId")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfBrandColor: Int = getColumnIndexOrThrow(_stmt, "brandColor")
        val _columnIndexOfAccentColor: Int = getColumnIndexOrThrow(_stmt, "accentColor")
        val _columnIndexOfGradient: Int = getColumnIndexOrThrow(_stmt, "gradient")
        val _columnIndexOfSells: Int = getColumnIndexOrThrow(_stmt, "sells")
        val _columnIndexOfTemplate: Int = getColumnIndexOrThrow(_stmt, "template")
        val _columnIndexOfInvoicePrefix: Int = getColumnIndexOrThrow(_stmt, "invoicePrefix")
        val _columnIndexOfReceiptPrefix: Int = getColumnIndexOrThrow(_stmt, "receiptPrefix")
        val _columnIndexOfQuotePrefix: Int = getColumnIndexOrThrow(_stmt, "quotePrefix")
        val _columnIndexOfDueDays: Int = getColumnIndexOrThrow(_stmt, "dueDays")
        val _columnIndexOfNumberStyle: Int = getColumnIndexOrThrow(_stmt, "numberStyle")
        val _columnIndexOfDateStyle: Int = getColumnIndexOrThrow(_stmt, "dateStyle")
        val _columnIndexOfNumberDigits: Int = getColumnIndexOrThrow(_stmt, "numberDigits")
        val _columnIndexOfNumberStart: Int = getColumnIndexOrThrow(_stmt, "numberStart")
        val _columnIndexOfPaymentDetails: Int = getColumnIndexOrThrow(_stmt, "paymentDetails")
        val _columnIndexOfDefaultNotes: Int = getColumnIndexOrThrow(_stmt, "defaultNotes")
        val _columnIndexOfDefaultTerms: Int = getColumnIndexOrThrow(_stmt, "defaultTerms")
        val _columnIndexOfRegistrationNo: Int = getColumnIndexOrThrow(_stmt, "registrationNo")
        val _columnIndexOfTaxInclusive: Int = getColumnIndexOrThrow(_stmt, "taxInclusive")
        val _columnIndexOfVerifyCode: Int = getColumnIndexOrThrow(_stmt, "verifyCode")
        val _columnIndexOfEmailReminders: Int = getColumnIndexOrThrow(_stmt, "emailReminders")
        val _columnIndexOfRemindBefore: Int = getColumnIndexOrThrow(_stmt, "remindBefore")
        val _columnIndexOfRemindAfter: Int = getColumnIndexOrThrow(_stmt, "remindAfter")
        val _columnIndexOfLogoData: Int = getColumnIndexOrThrow(_stmt, "logoData")
        val _columnIndexOfSignatureData: Int = getColumnIndexOrThrow(_stmt, "signatureData")
        val _columnIndexOfFooterNote: Int = getColumnIndexOrThrow(_stmt, "footerNote")
        val _columnIndexOfSocials: Int = getColumnIndexOrThrow(_stmt, "socials")
        val _columnIndexOfWatermark: Int = getColumnIndexOrThrow(_stmt, "watermark")
        val _columnIndexOfWatermarkData: Int = getColumnIndexOrThrow(_stmt, "watermarkData")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        // Collects mapped rows in the order SQLite returns them. This query has no ORDER BY, so
        // that order is not specified.
        val _result: MutableList<Business> = mutableListOf()
        // step() moves to the next result row and returns false when none remain, so zero matches
        // leave _result empty.
        while (_stmt.step()) {
          val _item: Business
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpWebsite: String
          _tmpWebsite = _stmt.getText(_columnIndexOfWebsite)
          val _tmpTaxId: String
          _tmpTaxId = _stmt.getText(_columnIndexOfTaxId)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpBrandColor: String
          _tmpBrandColor = _stmt.getText(_columnIndexOfBrandColor)
          val _tmpAccentColor: String
          _tmpAccentColor = _stmt.getText(_columnIndexOfAccentColor)
          val _tmpGradient: Boolean
          val _tmp: Int
          // The flag is read as a Long and narrowed to Int before the `!= 0` test. A stored 1 or 2
          // reads back as true and 0 reads back as false.
          _tmp = _stmt.getLong(_columnIndexOfGradient).toInt()
          _tmpGradient = _tmp != 0
          val _tmpSells: Sells
          // The stored text goes back through __Sells_stringToEnum, which throws
          // IllegalArgumentException for a name it does not know. That exception leaves the loop,
          // the finally block closes the statement, and the whole call fails instead of skipping
          // the bad row.
          _tmpSells = __Sells_stringToEnum(_stmt.getText(_columnIndexOfSells))
          val _tmpTemplate: Template
          // Template uses the same name-based mapping, and an unknown template name fails the read
          // the same way.
          _tmpTemplate = __Template_stringToEnum(_stmt.getText(_columnIndexOfTemplate))
          val _tmpInvoicePrefix: String
          _tmpInvoicePrefix = _stmt.getText(_columnIndexOfInvoicePrefix)
          val _tmpReceiptPrefix: String
          _tmpReceiptPrefix = _stmt.getText(_columnIndexOfReceiptPrefix)
          val _tmpQuotePrefix: String
          _tmpQuotePrefix = _stmt.getText(_columnIndexOfQuotePrefix)
          val _tmpDueDays: Int
          // Integer columns come back as Long and are narrowed with toInt(), which keeps only the
          // low 32 bits, so a stored 4294967297 would read as 1. Values written by this class
          // start as Int, so they round-trip unchanged.
          _tmpDueDays = _stmt.getLong(_columnIndexOfDueDays).toInt()
          val _tmpNumberStyle: NumberStyle
          _tmpNumberStyle = __NumberStyle_stringToEnum(_stmt.getText(_columnIndexOfNumberStyle))
          val _tmpDateStyle: DateStyle
          _tmpDateStyle = __DateStyle_stringToEnum(_stmt.getText(_columnIndexOfDateStyle))
          val _tmpNumberDigits: Int
          _tmpNumberDigits = _stmt.getLong(_columnIndexOfNumberDigits).toInt()
          val _tmpNumberStart: Int
          _tmpNumberStart = _stmt.getLong(_columnIndexOfNumberStart).toInt()
          val _tmpPaymentDetails: String
          _tmpPaymentDetails = _stmt.getText(_columnIndexOfPaymentDetails)
          val _tmpDefaultNotes: String
          _tmpDefaultNotes = _stmt.getText(_columnIndexOfDefaultNotes)
          val _tmpDefaultTerms: String
          _tmpDefaultTerms = _stmt.getText(_columnIndexOfDefaultTerms)
          val _tmpRegistrationNo: String
          _tmpRegistrationNo = _stmt.getText(_columnIndexOfRegistrationNo)
          val _tmpTaxInclusive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTaxInclusive).toInt()
          _tmpTaxInclusive = _tmp_1 != 0
          val _tmpVerifyCode: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfVerifyCode).toInt()
          _tmpVerifyCode = _tmp_2 != 0
          val _tmpEmailReminders: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfEmailReminders).toInt()
          _tmpEmailReminders = _tmp_3 != 0
          val _tmpRemindBefore: Int
          _tmpRemindBefore = _stmt.getLong(_columnIndexOfRemindBefore).toInt()
          val _tmpRemindAfter: Int
          _tmpRemindAfter = _stmt.getLong(_columnIndexOfRemindAfter).toInt()
          val _tmpLogoData: String
          _tmpLogoData = _stmt.getText(_columnIndexOfLogoData)
          val _tmpSignatureData: String
          _tmpSignatureData = _stmt.getText(_columnIndexOfSignatureData)
          val _tmpFooterNote: String
          _tmpFooterNote = _stmt.getText(_columnIndexOfFooterNote)
          val _tmpSocials: String
          _tmpSocials = _stmt.getText(_columnIndexOfSocials)
          val _tmpWatermark: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfWatermark).toInt()
          _tmpWatermark = _tmp_4 != 0
          val _tmpWatermarkData: String
          _tmpWatermarkData = _stmt.getText(_columnIndexOfWatermarkData)
          val _tmpUpdatedAt: Long
          // updatedAt is read as a full Long with no narrowing, mirroring how it was bound.
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_5 != 0
          val _tmpDirty: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_6 != 0
          // Arguments are positional and must follow the order of Business's constructor
          // parameters. Swapping two arguments of the same type, such as two Strings, would still
          // compile but put values into the wrong properties.
          _item = Business(_tmpId,_tmpName,_tmpEmail,_tmpPhone,_tmpAddress,_tmpWebsite,_tmpTaxId,_tmpCurrency,_tmpBrandColor,_tmpAccentColor,_tmpGradient,_tmpSells,_tmpTemplate,_tmpInvoicePrefix,_tmpReceiptPrefix,_tmpQuotePrefix,_tmpDueDays,_tmpNumberStyle,_tmpDateStyle,_tmpNumberDigits,_tmpNumberStart,_tmpPaymentDetails,_tmpDefaultNotes,_tmpDefaultTerms,_tmpRegistrationNo,_tmpTaxInclusive,_tmpVerifyCode,_tmpEmailReminders,_tmpRemindBefore,_tmpRemindAfter,_tmpLogoData,_tmpSignatureData,_tmpFooterNote,_tmpSocials,_tmpWatermark,_tmpWatermarkData,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        // The list is the lambda's last expression, so it becomes the value that performSuspending
        // returns to the caller.
        _result
      } finally {
        // Closing in finally releases the prepared statement on every path, including a thrown
        // enum conversion or column lookup.
        _stmt.close()
      }
    }
  }

  /**
   * Fetches the rows whose id appears in ids, with one placeholder per element. For ["a", "b",
   * "c"] the SQL becomes `SELECT * FROM organizations WHERE id IN (?,?,?)`, with a bound at 1, b
   * at 2 and c at 3. A duplicated id still matches its row once, and ids without a row are absent.
   * The result can therefore be shorter than the input, and its order does not follow ids.
   */
  public override suspend fun byIds(ids: List<String>): List<Business> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM organizations WHERE id IN (")
    val _inputSize: Int = ids.size
    // appendPlaceholders writes _inputSize comma-separated question marks. With an empty list it
    // writes none and the SQL ends in `IN ()`, which SQLite accepts and which matches no row.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    // The SQL text depends only on the list size, so it is built before entering the database
    // block. The ids themselves are bound as parameters and never placed into the text.
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding walks ids in list order, starting at 1 and stepping once per element. The number
        // of binds therefore always equals the number of placeholders written above.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // From here the column lookup and row mapping repeat dirty() field for field. Four methods
        // carry this mapping (dirty, byIds, watchAll and all), and a change to one must be made in
        // all four.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfWebsite: Int = getColumnIndexOrThrow(_stmt, "website")
        val _columnIndexOfTaxId: Int = getColumnIndexOrThrow(_stmt, "taxId")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfBrandColor: Int = getColumnIndexOrThrow(_stmt, "brandColor")
        val _columnIndexOfAccentColor: Int = getColumnIndexOrThrow(_stmt, "accentColor")
        val _columnIndexOfGradient: Int = getColumnIndexOrThrow(_stmt, "gradient")
        val _columnIndexOfSells: Int = getColumnIndexOrThrow(_stmt, "sells")
        val _columnIndexOfTemplate: Int = getColumnIndexOrThrow(_stmt, "template")
        val _columnIndexOfInvoicePrefix: Int = getColumnIndexOrThrow(_stmt, "invoicePrefix")
        val _columnIndexOfReceiptPrefix: Int = getColumnIndexOrThrow(_stmt, "receiptPrefix")
        val _columnIndexOfQuotePrefix: Int = getColumnIndexOrThrow(_stmt, "quotePrefix")
        val _columnIndexOfDueDays: Int = getColumnIndexOrThrow(_stmt, "dueDays")
        val _columnIndexOfNumberStyle: Int = getColumnIndexOrThrow(_stmt, "numberStyle")
        val _columnIndexOfDateStyle: Int = getColumnIndexOrThrow(_stmt, "dateStyle")
        val _columnIndexOfNumberDigits: Int = getColumnIndexOrThrow(_stmt, "numberDigits")
        val _columnIndexOfNumberStart: Int = getColumnIndexOrThrow(_stmt, "numberStart")
        val _columnIndexOfPaymentDetails: Int = getColumnIndexOrThrow(_stmt, "paymentDetails")
        val _columnIndexOfDefaultNotes: Int = getColumnIndexOrThrow(_stmt, "defaultNotes")
        val _columnIndexOfDefaultTerms: Int = getColumnIndexOrThrow(_stmt, "defaultTerms")
        val _columnIndexOfRegistrationNo: Int = getColumnIndexOrThrow(_stmt, "registrationNo")
        val _columnIndexOfTaxInclusive: Int = getColumnIndexOrThrow(_stmt, "taxInclusive")
        val _columnIndexOfVerifyCode: Int = getColumnIndexOrThrow(_stmt, "verifyCode")
        val _columnIndexOfEmailReminders: Int = getColumnIndexOrThrow(_stmt, "emailReminders")
        val _columnIndexOfRemindBefore: Int = getColumnIndexOrThrow(_stmt, "remindBefore")
        val _columnIndexOfRemindAfter: Int = getColumnIndexOrThrow(_stmt, "remindAfter")
        val _columnIndexOfLogoData: Int = getColumnIndexOrThrow(_stmt, "logoData")
        val _columnIndexOfSignatureData: Int = getColumnIndexOrThrow(_stmt, "signatureData")
        val _columnIndexOfFooterNote: Int = getColumnIndexOrThrow(_stmt, "footerNote")
        val _columnIndexOfSocials: Int = getColumnIndexOrThrow(_stmt, "socials")
        val _columnIndexOfWatermark: Int = getColumnIndexOrThrow(_stmt, "watermark")
        val _columnIndexOfWatermarkData: Int = getColumnIndexOrThrow(_stmt, "watermarkData")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Business> = mutableListOf()
        // Rows are mapped exactly as in dirty(). There is no ORDER BY, so they come back in
        // whatever order SQLite produces.
        while (_stmt.step()) {
          val _item_1: Business
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpWebsite: String
          _tmpWebsite = _stmt.getText(_columnIndexOfWebsite)
          val _tmpTaxId: String
          _tmpTaxId = _stmt.getText(_columnIndexOfTaxId)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpBrandColor: String
          _tmpBrandColor = _stmt.getText(_columnIndexOfBrandColor)
          val _tmpAccentColor: String
          _tmpAccentColor = _stmt.getText(_columnIndexOfAccentColor)
          val _tmpGradient: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfGradient).toInt()
          _tmpGradient = _tmp != 0
          val _tmpSells: Sells
          _tmpSells = __Sells_stringToEnum(_stmt.getText(_columnIndexOfSells))
          val _tmpTemplate: Template
          _tmpTemplate = __Template_stringToEnum(_stmt.getText(_columnIndexOfTemplate))
          val _tmpInvoicePrefix: String
          _tmpInvoicePrefix = _stmt.getText(_columnIndexOfInvoicePrefix)
          val _tmpReceiptPrefix: String
          _tmpReceiptPrefix = _stmt.getText(_columnIndexOfReceiptPrefix)
          val _tmpQuotePrefix: String
          _tmpQuotePrefix = _stmt.getText(_columnIndexOfQuotePrefix)
          val _tmpDueDays: Int
          _tmpDueDays = _stmt.getLong(_columnIndexOfDueDays).toInt()
          val _tmpNumberStyle: NumberStyle
          _tmpNumberStyle = __NumberStyle_stringToEnum(_stmt.getText(_columnIndexOfNumberStyle))
          val _tmpDateStyle: DateStyle
          _tmpDateStyle = __DateStyle_stringToEnum(_stmt.getText(_columnIndexOfDateStyle))
          val _tmpNumberDigits: Int
          _tmpNumberDigits = _stmt.getLong(_columnIndexOfNumberDigits).toInt()
          val _tmpNumberStart: Int
          _tmpNumberStart = _stmt.getLong(_columnIndexOfNumberStart).toInt()
          val _tmpPaymentDetails: String
          _tmpPaymentDetails = _stmt.getText(_columnIndexOfPaymentDetails)
          val _tmpDefaultNotes: String
          _tmpDefaultNotes = _stmt.getText(_columnIndexOfDefaultNotes)
          val _tmpDefaultTerms: String
          _tmpDefaultTerms = _stmt.getText(_columnIndexOfDefaultTerms)
          val _tmpRegistrationNo: String
          _tmpRegistrationNo = _stmt.getText(_columnIndexOfRegistrationNo)
          val _tmpTaxInclusive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTaxInclusive).toInt()
          _tmpTaxInclusive = _tmp_1 != 0
          val _tmpVerifyCode: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfVerifyCode).toInt()
          _tmpVerifyCode = _tmp_2 != 0
          val _tmpEmailReminders: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfEmailReminders).toInt()
          _tmpEmailReminders = _tmp_3 != 0
          val _tmpRemindBefore: Int
          _tmpRemindBefore = _stmt.getLong(_columnIndexOfRemindBefore).toInt()
          val _tmpRemindAfter: Int
          _tmpRemindAfter = _stmt.getLong(_columnIndexOfRemindAfter).toInt()
          val _tmpLogoData: String
          _tmpLogoData = _stmt.getText(_columnIndexOfLogoData)
          val _tmpSignatureData: String
          _tmpSignatureData = _stmt.getText(_columnIndexOfSignatureData)
          val _tmpFooterNote: String
          _tmpFooterNote = _stmt.getText(_columnIndexOfFooterNote)
          val _tmpSocials: String
          _tmpSocials = _stmt.getText(_columnIndexOfSocials)
          val _tmpWatermark: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfWatermark).toInt()
          _tmpWatermark = _tmp_4 != 0
          val _tmpWatermarkData: String
          _tmpWatermarkData = _stmt.getText(_columnIndexOfWatermarkData)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_5 != 0
          val _tmpDirty: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_6 != 0
          _item_1 = Business(_tmpId,_tmpName,_tmpEmail,_tmpPhone,_tmpAddress,_tmpWebsite,_tmpTaxId,_tmpCurrency,_tmpBrandColor,_tmpAccentColor,_tmpGradient,_tmpSells,_tmpTemplate,_tmpInvoicePrefix,_tmpReceiptPrefix,_tmpQuotePrefix,_tmpDueDays,_tmpNumberStyle,_tmpDateStyle,_tmpNumberDigits,_tmpNumberStart,_tmpPaymentDetails,_tmpDefaultNotes,_tmpDefaultTerms,_tmpRegistrationNo,_tmpTaxInclusive,_tmpVerifyCode,_tmpEmailReminders,_tmpRemindBefore,_tmpRemindAfter,_tmpLogoData,_tmpSignatureData,_tmpFooterNote,_tmpSocials,_tmpWatermark,_tmpWatermarkData,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item_1)
        }
        _result
      } finally {
        // As in dirty(), the statement is closed even when a row fails to map.
        _stmt.close()
      }
    }
  }

  /**
   * Returns a Flow that runs the query when collected and runs it again each time Room reports a
   * change to the organizations table, emitting the full, newly mapped list each time. Only that
   * table is observed. No filter is applied, so rows marked deleted or dirty are included.
   */
  public override fun watchAll(): Flow<List<Business>> {
    // COLLATE NOCASE sorts names while ignoring ASCII letter case. Without it, "Beta" would come
    // before "acme" because uppercase B (66) sorts below lowercase a (97); with it, acme comes
    // first. NOCASE folds only A to Z, so accented letters still compare by their raw value.
    val _sql: String = "SELECT * FROM organizations ORDER BY name COLLATE NOCASE"
    // false runs each query without an explicit transaction. The array names the tables whose
    // changes re-run this block. If this query ever reads another table, that table's name must be
    // added here or the Flow will not react to its changes.
    return createFlow(__db, false, arrayOf("organizations")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfWebsite: Int = getColumnIndexOrThrow(_stmt, "website")
        val _columnIndexOfTaxId: Int = getColumnIndexOrThrow(_stmt, "taxId")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfBrandColor: Int = getColumnIndexOrThrow(_stmt, "brandColor")
        val _columnIndexOfAccentColor: Int = getColumnIndexOrThrow(_stmt, "accentColor")
        val _columnIndexOfGradient: Int = getColumnIndexOrThrow(_stmt, "gradient")
        val _columnIndexOfSells: Int = getColumnIndexOrThrow(_stmt, "sells")
        val _columnIndexOfTemplate: Int = getColumnIndexOrThrow(_stmt, "template")
        val _columnIndexOfInvoicePrefix: Int = getColumnIndexOrThrow(_stmt, "invoicePrefix")
        val _columnIndexOfReceiptPrefix: Int = getColumnIndexOrThrow(_stmt, "receiptPrefix")
        val _columnIndexOfQuotePrefix: Int = getColumnIndexOrThrow(_stmt, "quotePrefix")
        val _columnIndexOfDueDays: Int = getColumnIndexOrThrow(_stmt, "dueDays")
        val _columnIndexOfNumberStyle: Int = getColumnIndexOrThrow(_stmt, "numberStyle")
        val _columnIndexOfDateStyle: Int = getColumnIndexOrThrow(_stmt, "dateStyle")
        val _columnIndexOfNumberDigits: Int = getColumnIndexOrThrow(_stmt, "numberDigits")
        val _columnIndexOfNumberStart: Int = getColumnIndexOrThrow(_stmt, "numberStart")
        val _columnIndexOfPaymentDetails: Int = getColumnIndexOrThrow(_stmt, "paymentDetails")
        val _columnIndexOfDefaultNotes: Int = getColumnIndexOrThrow(_stmt, "defaultNotes")
        val _columnIndexOfDefaultTerms: Int = getColumnIndexOrThrow(_stmt, "defaultTerms")
        val _columnIndexOfRegistrationNo: Int = getColumnIndexOrThrow(_stmt, "registrationNo")
        val _columnIndexOfTaxInclusive: Int = getColumnIndexOrThrow(_stmt, "taxInclusive")
        val _columnIndexOfVerifyCode: Int = getColumnIndexOrThrow(_stmt, "verifyCode")
        val _columnIndexOfEmailReminders: Int = getColumnIndexOrThrow(_stmt, "emailReminders")
        val _columnIndexOfRemindBefore: Int = getColumnIndexOrThrow(_stmt, "remindBefore")
        val _columnIndexOfRemindAfter: Int = getColumnIndexOrThrow(_stmt, "remindAfter")
        val _columnIndexOfLogoData: Int = getColumnIndexOrThrow(_stmt, "logoData")
        val _columnIndexOfSignatureData: Int = getColumnIndexOrThrow(_stmt, "signatureData")
        val _columnIndexOfFooterNote: Int = getColumnIndexOrThrow(_stmt, "footerNote")
        val _columnIndexOfSocials: Int = getColumnIndexOrThrow(_stmt, "socials")
        val _columnIndexOfWatermark: Int = getColumnIndexOrThrow(_stmt, "watermark")
        val _columnIndexOfWatermarkData: Int = getColumnIndexOrThrow(_stmt, "watermarkData")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        // A new list is built on every run of the block, so a list already emitted is not reused
        // by later emissions.
        val _result: MutableList<Business> = mutableListOf()
        while (_stmt.step()) {
          val _item: Business
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpWebsite: String
          _tmpWebsite = _stmt.getText(_columnIndexOfWebsite)
          val _tmpTaxId: String
          _tmpTaxId = _stmt.getText(_columnIndexOfTaxId)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpBrandColor: String
          _tmpBrandColor = _stmt.getText(_columnIndexOfBrandColor)
          val _tmpAccentColor: String
          _tmpAccentColor = _stmt.getText(_columnIndexOfAccentColor)
          val _tmpGradient: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfGradient).toInt()
          _tmpGradient = _tmp != 0
          val _tmpSells: Sells
          _tmpSells = __Sells_stringToEnum(_stmt.getText(_columnIndexOfSells))
          val _tmpTemplate: Template
          _tmpTemplate = __Template_stringToEnum(_stmt.getText(_columnIndexOfTemplate))
          val _tmpInvoicePrefix: String
          _tmpInvoicePrefix = _stmt.getText(_columnIndexOfInvoicePrefix)
          val _tmpReceiptPrefix: String
          _tmpReceiptPrefix = _stmt.getText(_columnIndexOfReceiptPrefix)
          val _tmpQuotePrefix: String
          _tmpQuotePrefix = _stmt.getText(_columnIndexOfQuotePrefix)
          val _tmpDueDays: Int
          _tmpDueDays = _stmt.getLong(_columnIndexOfDueDays).toInt()
          val _tmpNumberStyle: NumberStyle
          _tmpNumberStyle = __NumberStyle_stringToEnum(_stmt.getText(_columnIndexOfNumberStyle))
          val _tmpDateStyle: DateStyle
          _tmpDateStyle = __DateStyle_stringToEnum(_stmt.getText(_columnIndexOfDateStyle))
          val _tmpNumberDigits: Int
          _tmpNumberDigits = _stmt.getLong(_columnIndexOfNumberDigits).toInt()
          val _tmpNumberStart: Int
          _tmpNumberStart = _stmt.getLong(_columnIndexOfNumberStart).toInt()
          val _tmpPaymentDetails: String
          _tmpPaymentDetails = _stmt.getText(_columnIndexOfPaymentDetails)
          val _tmpDefaultNotes: String
          _tmpDefaultNotes = _stmt.getText(_columnIndexOfDefaultNotes)
          val _tmpDefaultTerms: String
          _tmpDefaultTerms = _stmt.getText(_columnIndexOfDefaultTerms)
          val _tmpRegistrationNo: String
          _tmpRegistrationNo = _stmt.getText(_columnIndexOfRegistrationNo)
          val _tmpTaxInclusive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTaxInclusive).toInt()
          _tmpTaxInclusive = _tmp_1 != 0
          val _tmpVerifyCode: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfVerifyCode).toInt()
          _tmpVerifyCode = _tmp_2 != 0
          val _tmpEmailReminders: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfEmailReminders).toInt()
          _tmpEmailReminders = _tmp_3 != 0
          val _tmpRemindBefore: Int
          _tmpRemindBefore = _stmt.getLong(_columnIndexOfRemindBefore).toInt()
          val _tmpRemindAfter: Int
          _tmpRemindAfter = _stmt.getLong(_columnIndexOfRemindAfter).toInt()
          val _tmpLogoData: String
          _tmpLogoData = _stmt.getText(_columnIndexOfLogoData)
          val _tmpSignatureData: String
          _tmpSignatureData = _stmt.getText(_columnIndexOfSignatureData)
          val _tmpFooterNote: String
          _tmpFooterNote = _stmt.getText(_columnIndexOfFooterNote)
          val _tmpSocials: String
          _tmpSocials = _stmt.getText(_columnIndexOfSocials)
          val _tmpWatermark: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfWatermark).toInt()
          _tmpWatermark = _tmp_4 != 0
          val _tmpWatermarkData: String
          _tmpWatermarkData = _stmt.getText(_columnIndexOfWatermarkData)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_5 != 0
          val _tmpDirty: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_6 != 0
          _item = Business(_tmpId,_tmpName,_tmpEmail,_tmpPhone,_tmpAddress,_tmpWebsite,_tmpTaxId,_tmpCurrency,_tmpBrandColor,_tmpAccentColor,_tmpGradient,_tmpSells,_tmpTemplate,_tmpInvoicePrefix,_tmpReceiptPrefix,_tmpQuotePrefix,_tmpDueDays,_tmpNumberStyle,_tmpDateStyle,_tmpNumberDigits,_tmpNumberStart,_tmpPaymentDetails,_tmpDefaultNotes,_tmpDefaultTerms,_tmpRegistrationNo,_tmpTaxInclusive,_tmpVerifyCode,_tmpEmailReminders,_tmpRemindBefore,_tmpRemindAfter,_tmpLogoData,_tmpSignatureData,_tmpFooterNote,_tmpSocials,_tmpWatermark,_tmpWatermarkData,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        // This list becomes the Flow's next emitted value.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs once what watchAll runs repeatedly: the same SQL, NOCASE ordering and mapping, as a
   * read-only suspending call. Like watchAll, it returns every row, including those whose deleted
   * or dirty flag is set.
   */
  public override suspend fun all(): List<Business> {
    val _sql: String = "SELECT * FROM organizations ORDER BY name COLLATE NOCASE"
    // Read-only and without a transaction, as in the other one-shot readers.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfWebsite: Int = getColumnIndexOrThrow(_stmt, "website")
        val _columnIndexOfTaxId: Int = getColumnIndexOrThrow(_stmt, "taxId")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfBrandColor: Int = getColumnIndexOrThrow(_stmt, "brandColor")
        val _columnIndexOfAccentColor: Int = getColumnIndexOrThrow(_stmt, "accentColor")
        val _columnIndexOfGradient: Int = getColumnIndexOrThrow(_stmt, "gradient")
        val _columnIndexOfSells: Int = getColumnIndexOrThrow(_stmt, "sells")
        val _columnIndexOfTemplate: Int = getColumnIndexOrThrow(_stmt, "template")
        val _columnIndexOfInvoicePrefix: Int = getColumnIndexOrThrow(_stmt, "invoicePrefix")
        val _columnIndexOfReceiptPrefix: Int = getColumnIndexOrThrow(_stmt, "receiptPrefix")
        val _columnIndexOfQuotePrefix: Int = getColumnIndexOrThrow(_stmt, "quotePrefix")
        val _columnIndexOfDueDays: Int = getColumnIndexOrThrow(_stmt, "dueDays")
        val _columnIndexOfNumberStyle: Int = getColumnIndexOrThrow(_stmt, "numberStyle")
        val _columnIndexOfDateStyle: Int = getColumnIndexOrThrow(_stmt, "dateStyle")
        val _columnIndexOfNumberDigits: Int = getColumnIndexOrThrow(_stmt, "numberDigits")
        val _columnIndexOfNumberStart: Int = getColumnIndexOrThrow(_stmt, "numberStart")
        val _columnIndexOfPaymentDetails: Int = getColumnIndexOrThrow(_stmt, "paymentDetails")
        val _columnIndexOfDefaultNotes: Int = getColumnIndexOrThrow(_stmt, "defaultNotes")
        val _columnIndexOfDefaultTerms: Int = getColumnIndexOrThrow(_stmt, "defaultTerms")
        val _columnIndexOfRegistrationNo: Int = getColumnIndexOrThrow(_stmt, "registrationNo")
        val _columnIndexOfTaxInclusive: Int = getColumnIndexOrThrow(_stmt, "taxInclusive")
        val _columnIndexOfVerifyCode: Int = getColumnIndexOrThrow(_stmt, "verifyCode")
        val _columnIndexOfEmailReminders: Int = getColumnIndexOrThrow(_stmt, "emailReminders")
        val _columnIndexOfRemindBefore: Int = getColumnIndexOrThrow(_stmt, "remindBefore")
        val _columnIndexOfRemindAfter: Int = getColumnIndexOrThrow(_stmt, "remindAfter")
        val _columnIndexOfLogoData: Int = getColumnIndexOrThrow(_stmt, "logoData")
        val _columnIndexOfSignatureData: Int = getColumnIndexOrThrow(_stmt, "signatureData")
        val _columnIndexOfFooterNote: Int = getColumnIndexOrThrow(_stmt, "footerNote")
        val _columnIndexOfSocials: Int = getColumnIndexOrThrow(_stmt, "socials")
        val _columnIndexOfWatermark: Int = getColumnIndexOrThrow(_stmt, "watermark")
        val _columnIndexOfWatermarkData: Int = getColumnIndexOrThrow(_stmt, "watermarkData")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<Business> = mutableListOf()
        while (_stmt.step()) {
          val _item: Business
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpWebsite: String
          _tmpWebsite = _stmt.getText(_columnIndexOfWebsite)
          val _tmpTaxId: String
          _tmpTaxId = _stmt.getText(_columnIndexOfTaxId)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpBrandColor: String
          _tmpBrandColor = _stmt.getText(_columnIndexOfBrandColor)
          val _tmpAccentColor: String
          _tmpAccentColor = _stmt.getText(_columnIndexOfAccentColor)
          val _tmpGradient: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfGradient).toInt()
          _tmpGradient = _tmp != 0
          val _tmpSells: Sells
          _tmpSells = __Sells_stringToEnum(_stmt.getText(_columnIndexOfSells))
          val _tmpTemplate: Template
          _tmpTemplate = __Template_stringToEnum(_stmt.getText(_columnIndexOfTemplate))
          val _tmpInvoicePrefix: String
          _tmpInvoicePrefix = _stmt.getText(_columnIndexOfInvoicePrefix)
          val _tmpReceiptPrefix: String
          _tmpReceiptPrefix = _stmt.getText(_columnIndexOfReceiptPrefix)
          val _tmpQuotePrefix: String
          _tmpQuotePrefix = _stmt.getText(_columnIndexOfQuotePrefix)
          val _tmpDueDays: Int
          _tmpDueDays = _stmt.getLong(_columnIndexOfDueDays).toInt()
          val _tmpNumberStyle: NumberStyle
          _tmpNumberStyle = __NumberStyle_stringToEnum(_stmt.getText(_columnIndexOfNumberStyle))
          val _tmpDateStyle: DateStyle
          _tmpDateStyle = __DateStyle_stringToEnum(_stmt.getText(_columnIndexOfDateStyle))
          val _tmpNumberDigits: Int
          _tmpNumberDigits = _stmt.getLong(_columnIndexOfNumberDigits).toInt()
          val _tmpNumberStart: Int
          _tmpNumberStart = _stmt.getLong(_columnIndexOfNumberStart).toInt()
          val _tmpPaymentDetails: String
          _tmpPaymentDetails = _stmt.getText(_columnIndexOfPaymentDetails)
          val _tmpDefaultNotes: String
          _tmpDefaultNotes = _stmt.getText(_columnIndexOfDefaultNotes)
          val _tmpDefaultTerms: String
          _tmpDefaultTerms = _stmt.getText(_columnIndexOfDefaultTerms)
          val _tmpRegistrationNo: String
          _tmpRegistrationNo = _stmt.getText(_columnIndexOfRegistrationNo)
          val _tmpTaxInclusive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTaxInclusive).toInt()
          _tmpTaxInclusive = _tmp_1 != 0
          val _tmpVerifyCode: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfVerifyCode).toInt()
          _tmpVerifyCode = _tmp_2 != 0
          val _tmpEmailReminders: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfEmailReminders).toInt()
          _tmpEmailReminders = _tmp_3 != 0
          val _tmpRemindBefore: Int
          _tmpRemindBefore = _stmt.getLong(_columnIndexOfRemindBefore).toInt()
          val _tmpRemindAfter: Int
          _tmpRemindAfter = _stmt.getLong(_columnIndexOfRemindAfter).toInt()
          val _tmpLogoData: String
          _tmpLogoData = _stmt.getText(_columnIndexOfLogoData)
          val _tmpSignatureData: String
          _tmpSignatureData = _stmt.getText(_columnIndexOfSignatureData)
          val _tmpFooterNote: String
          _tmpFooterNote = _stmt.getText(_columnIndexOfFooterNote)
          val _tmpSocials: String
          _tmpSocials = _stmt.getText(_columnIndexOfSocials)
          val _tmpWatermark: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfWatermark).toInt()
          _tmpWatermark = _tmp_4 != 0
          val _tmpWatermarkData: String
          _tmpWatermarkData = _stmt.getText(_columnIndexOfWatermarkData)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_5 != 0
          val _tmpDirty: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_6 != 0
          _item = Business(_tmpId,_tmpName,_tmpEmail,_tmpPhone,_tmpAddress,_tmpWebsite,_tmpTaxId,_tmpCurrency,_tmpBrandColor,_tmpAccentColor,_tmpGradient,_tmpSells,_tmpTemplate,_tmpInvoicePrefix,_tmpReceiptPrefix,_tmpQuotePrefix,_tmpDueDays,_tmpNumberStyle,_tmpDateStyle,_tmpNumberDigits,_tmpNumberStart,_tmpPaymentDetails,_tmpDefaultNotes,_tmpDefaultTerms,_tmpRegistrationNo,_tmpTaxInclusive,_tmpVerifyCode,_tmpEmailReminders,_tmpRemindBefore,_tmpRemindAfter,_tmpLogoData,_tmpSignatureData,_tmpFooterNote,_tmpSocials,_tmpWatermark,_tmpWatermarkData,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the rows whose id is in ids, whatever their deleted flag, building the IN list the
   * same way byIds does. ["x", "y"] produces `DELETE FROM organizations WHERE id IN (?,?)`. Ids
   * with no row are ignored, and the call does not report how many rows were removed.
   */
  public override suspend fun hardDelete(ids: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM organizations WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // Writable and wrapped in a transaction, so the single DELETE takes effect in full or, if it
    // fails, not at all.
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in ids) {
          // Each id is bound in list order at the next index, matching the placeholders one for
          // one.
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // A DELETE yields no result rows. One step() runs it to completion, and its Boolean result
        // is not used.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the rows whose id equals org, with no condition on deleted or dirty. An id with no row
   * leaves the table unchanged.
   */
  public override suspend fun deleteAll(org: String) {
    val _sql: String = "DELETE FROM organizations WHERE id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // org is the only parameter and is bound as text at index 1.
        _stmt.bindText(_argIndex, org)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes each Sells constant as its exact name. A `when` used as an expression must cover every
   * enum constant, so adding a constant to Sells stops this from compiling until a branch is
   * added.
   */
  private fun __Sells_enumToString(_value: Sells): String = when (_value) {
    Sells.SERVICES -> "SERVICES"
    Sells.GOODS -> "GOODS"
    Sells.BOTH -> "BOTH"
  }

  /**
   * Applies the same name-as-text mapping to all 48 Template constants. A new constant needs a
   * branch here and a matching string in __Template_stringToEnum. With only the first, rows using
   * it could be written but not read back.
   */
  private fun __Template_enumToString(_value: Template): String = when (_value) {
    Template.MODERN -> "MODERN"
    Template.MODERN_WAVE -> "MODERN_WAVE"
    Template.MODERN_SIDEBAR -> "MODERN_SIDEBAR"
    Template.MODERN_PRISM -> "MODERN_PRISM"
    Template.MODERN_CARDS -> "MODERN_CARDS"
    Template.CLASSIC -> "CLASSIC"
    Template.CLASSIC_FRAME -> "CLASSIC_FRAME"
    Template.CLASSIC_LEDGER -> "CLASSIC_LEDGER"
    Template.CLASSIC_RIBBON -> "CLASSIC_RIBBON"
    Template.CLASSIC_MONOGRAM -> "CLASSIC_MONOGRAM"
    Template.COMPACT -> "COMPACT"
    Template.COMPACT_SPLIT -> "COMPACT_SPLIT"
    Template.COMPACT_STRIPE -> "COMPACT_STRIPE"
    Template.COMPACT_TICKET -> "COMPACT_TICKET"
    Template.COMPACT_GRID -> "COMPACT_GRID"
    Template.PRO_CORNER -> "PRO_CORNER"
    Template.PRO_EDGE -> "PRO_EDGE"
    Template.PRO_ANGLE -> "PRO_ANGLE"
    Template.PRO_FLOAT -> "PRO_FLOAT"
    Template.PRO_SWOOSH -> "PRO_SWOOSH"
    Template.PRO_AURORA -> "PRO_AURORA"
    Template.PRO_SUMMIT -> "PRO_SUMMIT"
    Template.PRO_PETAL -> "PRO_PETAL"
    Template.PRO_FOLD -> "PRO_FOLD"
    Template.PRO_SWELL -> "PRO_SWELL"
    Template.PRO_BLOOM -> "PRO_BLOOM"
    Template.STUDIO_SLANT -> "STUDIO_SLANT"
    Template.STUDIO_TILT -> "STUDIO_TILT"
    Template.STUDIO_MONO -> "STUDIO_MONO"
    Template.STUDIO_TIDE -> "STUDIO_TIDE"
    Template.STUDIO_REGAL -> "STUDIO_REGAL"
    Template.STUDIO_VELVET -> "STUDIO_VELVET"
    Template.STUDIO_LAGOON -> "STUDIO_LAGOON"
    Template.STUDIO_EMBER -> "STUDIO_EMBER"
    Template.STUDIO_CONFETTI -> "STUDIO_CONFETTI"
    Template.STUDIO_ORCHID -> "STUDIO_ORCHID"
    Template.STUDIO_COLUMN -> "STUDIO_COLUMN"
    Template.STUDIO_FORGE -> "STUDIO_FORGE"
    Template.STUDIO_SHARD -> "STUDIO_SHARD"
    Template.STUDIO_ORBIT -> "STUDIO_ORBIT"
    Template.STUDIO_HARVEST -> "STUDIO_HARVEST"
    Template.STUDIO_ARC -> "STUDIO_ARC"
    Template.STUDIO_JADE -> "STUDIO_JADE"
    Template.STUDIO_CRYSTAL -> "STUDIO_CRYSTAL"
    Template.STUDIO_CORAL -> "STUDIO_CORAL"
    Template.STUDIO_BRICK -> "STUDIO_BRICK"
    Template.STUDIO_VELOCITY -> "STUDIO_VELOCITY"
    Template.STUDIO_RUBY -> "STUDIO_RUBY"
  }

  /**
   * Maps the six NumberStyle constants to their names. As with the other enum writers, the
   * compiler enforces that every constant has a branch.
   */
  private fun __NumberStyle_enumToString(_value: NumberStyle): String = when (_value) {
    NumberStyle.COMMA -> "COMMA"
    NumberStyle.DOT -> "DOT"
    NumberStyle.SPACE -> "SPACE"
    NumberStyle.APOSTROPHE -> "APOSTROPHE"
    NumberStyle.INDIAN -> "INDIAN"
    NumberStyle.PLAIN -> "PLAIN"
  }

  /**
   * Maps the eight DateStyle constants to their names for the dateStyle column.
   */
  private fun __DateStyle_enumToString(_value: DateStyle): String = when (_value) {
    DateStyle.SHORT_MONTH -> "SHORT_MONTH"
    DateStyle.LONG_MONTH -> "LONG_MONTH"
    DateStyle.MONTH_FIRST -> "MONTH_FIRST"
    DateStyle.DAY_SLASH -> "DAY_SLASH"
    DateStyle.MONTH_SLASH -> "MONTH_SLASH"
    DateStyle.DAY_DOT -> "DAY_DOT"
    DateStyle.DAY_DASH -> "DAY_DASH"
    DateStyle.YEAR_FIRST -> "YEAR_FIRST"
  }

  /**
   * Reverses __Sells_enumToString. Matching is exact and case-sensitive, so "goods" or " GOODS"
   * falls to else and throws IllegalArgumentException naming the value. Unlike the writer side,
   * the compiler cannot check that every constant has a string here. Branch order does not matter
   * because each string appears once.
   */
  private fun __Sells_stringToEnum(_value: String): Sells = when (_value) {
    "SERVICES" -> Sells.SERVICES
    "BOTH" -> Sells.BOTH
    "GOODS" -> Sells.GOODS
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " +
        _value)
  }

  /**
   * Covers the same 48 names as __Template_enumToString in a different order. Each string is
   * distinct, so the order has no effect. An unknown name throws and fails the whole read that
   * reached it, so a renamed or removed template shows up here when older rows are loaded.
   */
  private fun __Template_stringToEnum(_value: String): Template = when (_value) {
    "MODERN" -> Template.MODERN
    "COMPACT_GRID" -> Template.COMPACT_GRID
    "PRO_ANGLE" -> Template.PRO_ANGLE
    "PRO_BLOOM" -> Template.PRO_BLOOM
    "PRO_FLOAT" -> Template.PRO_FLOAT
    "PRO_PETAL" -> Template.PRO_PETAL
    "PRO_SWELL" -> Template.PRO_SWELL
    "STUDIO_COLUMN" -> Template.STUDIO_COLUMN
    "STUDIO_LAGOON" -> Template.STUDIO_LAGOON
    "COMPACT_STRIPE" -> Template.COMPACT_STRIPE
    "COMPACT_TICKET" -> Template.COMPACT_TICKET
    "STUDIO_ORCHID" -> Template.STUDIO_ORCHID
    "STUDIO_VELVET" -> Template.STUDIO_VELVET
    "COMPACT_SPLIT" -> Template.COMPACT_SPLIT
    "STUDIO_JADE" -> Template.STUDIO_JADE
    "STUDIO_MONO" -> Template.STUDIO_MONO
    "STUDIO_RUBY" -> Template.STUDIO_RUBY
    "STUDIO_TIDE" -> Template.STUDIO_TIDE
    "STUDIO_TILT" -> Template.STUDIO_TILT
    "STUDIO_HARVEST" -> Template.STUDIO_HARVEST
    "STUDIO_ARC" -> Template.STUDIO_ARC
    "CLASSIC_FRAME" -> Template.CLASSIC_FRAME
    "PRO_EDGE" -> Template.PRO_EDGE
    "PRO_FOLD" -> Template.PRO_FOLD
    "STUDIO_CRYSTAL" -> Template.STUDIO_CRYSTAL
    "CLASSIC_LEDGER" -> Template.CLASSIC_LEDGER
    "PRO_AURORA" -> Template.PRO_AURORA
    "PRO_CORNER" -> Template.PRO_CORNER
    "CLASSIC_RIBBON" -> Template.CLASSIC_RIBBON
    "STUDIO_VELOCITY" -> Template.STUDIO_VELOCITY
    "MODERN_WAVE" -> Template.MODERN_WAVE
    "PRO_SUMMIT" -> Template.PRO_SUMMIT
    "PRO_SWOOSH" -> Template.PRO_SWOOSH
    "MODERN_CARDS" -> Template.MODERN_CARDS
    "MODERN_PRISM" -> Template.MODERN_PRISM
    "MODERN_SIDEBAR" -> Template.MODERN_SIDEBAR
    "CLASSIC" -> Template.CLASSIC
    "COMPACT" -> Template.COMPACT
    "STUDIO_CONFETTI" -> Template.STUDIO_CONFETTI
    "CLASSIC_MONOGRAM" -> Template.CLASSIC_MONOGRAM
    "STUDIO_BRICK" -> Template.STUDIO_BRICK
    "STUDIO_CORAL" -> Template.STUDIO_CORAL
    "STUDIO_EMBER" -> Template.STUDIO_EMBER
    "STUDIO_FORGE" -> Template.STUDIO_FORGE
    "STUDIO_ORBIT" -> Template.STUDIO_ORBIT
    "STUDIO_REGAL" -> Template.STUDIO_REGAL
    "STUDIO_SHARD" -> Template.STUDIO_SHARD
    "STUDIO_SLANT" -> Template.STUDIO_SLANT
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " +
        _value)
  }

  /**
   * Reverses the NumberStyle mapping for all six names. Any other text, including an empty string
   * or different letter case, throws IllegalArgumentException and aborts the enclosing query.
   */
  private fun __NumberStyle_stringToEnum(_value: String): NumberStyle = when (_value) {
    "INDIAN" -> NumberStyle.INDIAN
    "DOT" -> NumberStyle.DOT
    "COMMA" -> NumberStyle.COMMA
    "PLAIN" -> NumberStyle.PLAIN
    "SPACE" -> NumberStyle.SPACE
    "APOSTROPHE" -> NumberStyle.APOSTROPHE
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " +
        _value)
  }

  /**
   * Reverses the DateStyle mapping for all eight names. As with the other readers, one
   * unrecognised stored value fails the entire list being loaded rather than just its row.
   */
  private fun __DateStyle_stringToEnum(_value: String): DateStyle = when (_value) {
    "DAY_DOT" -> DateStyle.DAY_DOT
    "DAY_DASH" -> DateStyle.DAY_DASH
    "DAY_SLASH" -> DateStyle.DAY_SLASH
    "YEAR_FIRST" -> DateStyle.YEAR_FIRST
    "MONTH_FIRST" -> DateStyle.MONTH_FIRST
    "MONTH_SLASH" -> DateStyle.MONTH_SLASH
    "SHORT_MONTH" -> DateStyle.SHORT_MONTH
    "LONG_MONTH" -> DateStyle.LONG_MONTH
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " +
        _value)
  }

  /**
   * requiredConverters is empty. Booleans, numbers, text and the four enums are all converted
   * inline by this class, so no TypeConverter instance has to be supplied when it is built.
   */
  public companion object {
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
