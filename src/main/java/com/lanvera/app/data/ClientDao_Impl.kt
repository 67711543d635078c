/*
 * Stores and reads Client rows in the clients table of a Room database. A single upsert path
 * writes whole rows, three read paths map the 21 columns back into Client objects, and two delete
 * paths remove rows by id list or by organization. Each method runs its SQL against the
 * RoomDatabase passed to the constructor: performSuspending handles one-shot work and createFlow
 * handles the observed query. Every statement binds its arguments in order from index 1, looks up
 * column positions by name, steps through the rows and closes in a finally block. Booleans are
 * stored as 0/1 integers, and dueDays is the only column bound or read with a null check.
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

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * These suppressions only silence warnings about unchecked casts, constructor style and explicit
 * public modifiers; they do not change behaviour.
 */
@Suppress("UNCHECKED_CAST", "ConvertSecondaryConstructorToPrimary", "RedundantVisibilityModifier")
public class ClientDao_Impl(
    __db: RoomDatabase,
) : ClientDao {
    /**
     * Every method in the class uses this database handle. It is assigned once in init and never
     * replaced.
     */
    private val __db: RoomDatabase

    /**
     * Pairs an insert adapter with an update adapter. On upsert, Room tries the INSERT first and,
     * when that fails on a primary-key or unique conflict, runs the UPDATE for the same entity
     * instead.
     */
    private val __upsertAdapterOfClient: EntityUpsertAdapter<Client>
    /**
     * Both fields are set here, before any DAO method can run, so the adapters always see a
     * non-null database.
     */
    init {
        this.__db = __db
        this.__upsertAdapterOfClient = EntityUpsertAdapter<Client>(object : EntityInsertAdapter<Client>() {
            // This is a plain INSERT without OR REPLACE, so a duplicate id raises the constraint
            // error that makes the upsert adapter fall back to the update. Placeholder positions
            // follow the listed column order, so adding or moving a column means changing this
            // string and bind together.
            protected override fun createQuery(): String = "INSERT INTO `clients` (`id`,`orgId`,`name`,`contactPerson`,`email`,`phone`,`address`,`taxId`,`currency`,`notes`,`person`,`shippingAddress`,`tags`,`dueDays`,`discountBp`,`logoData`,`archived`,`createdAt`,`updatedAt`,`deleted`,`dirty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            // Each property goes to the 1-based position of its column in the INSERT list. For
            // example, name is the third listed column and therefore binds to placeholder 3.
            protected override fun bind(statement: SQLiteStatement, entity: Client) {
                statement.bindText(1, entity.id)
                statement.bindText(2, entity.orgId)
                statement.bindText(3, entity.name)
                statement.bindText(4, entity.contactPerson)
                statement.bindText(5, entity.email)
                statement.bindText(6, entity.phone)
                statement.bindText(7, entity.address)
                statement.bindText(8, entity.taxId)
                statement.bindText(9, entity.currency)
                statement.bindText(10, entity.notes)
                // SQLite has no boolean type, so person is written as 1 for true and 0 for false.
                // The read paths turn any nonzero value back into true.
                val _tmp: Int = if (entity.person) 1 else 0
                statement.bindLong(11, _tmp.toLong())
                statement.bindText(12, entity.shippingAddress)
                statement.bindText(13, entity.tags)
                // dueDays is nullable. A null value is bound as SQL NULL so the column stays
                // empty, while a value such as 30 is widened to 30L and bound as an integer.
                val _tmpDueDays: Int? = entity.dueDays
                if (_tmpDueDays == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindLong(14, _tmpDueDays.toLong())
                }
                // discountBp is an Int widened to Long for binding. The read paths narrow it back
                // with toInt, so any value that came from an Int round-trips unchanged.
                statement.bindLong(15, entity.discountBp.toLong())
                statement.bindText(16, entity.logoData)
                val _tmp_1: Int = if (entity.archived) 1 else 0
                statement.bindLong(17, _tmp_1.toLong())
                // createdAt and updatedAt are already Long values and are stored as-is, without
                // conversion.
                statement.bindLong(18, entity.createdAt)
                statement.bindLong(19, entity.updatedAt)
                val _tmp_2: Int = if (entity.deleted) 1 else 0
                statement.bindLong(20, _tmp_2.toLong())
                val _tmp_3: Int = if (entity.dirty) 1 else 0
                statement.bindLong(21, _tmp_3.toLong())
            }
        }
        , object : EntityDeleteOrUpdateAdapter<Client>() {
            // Every column is rewritten, including id, on the row whose id equals placeholder 22.
            // Placeholders 1 and 22 both receive entity.id, so the key is set to the value it
            // already has and the WHERE clause finds that same row.
            protected override fun createQuery(): String = "UPDATE `clients` SET `id` = ?,`orgId` = ?,`name` = ?,`contactPerson` = ?,`email` = ?,`phone` = ?,`address` = ?,`taxId` = ?,`currency` = ?,`notes` = ?,`person` = ?,`shippingAddress` = ?,`tags` = ?,`dueDays` = ?,`discountBp` = ?,`logoData` = ?,`archived` = ?,`createdAt` = ?,`updatedAt` = ?,`deleted` = ?,`dirty` = ? WHERE `id` = ?"

            // Positions 1 to 21 match the insert bind one for one; the update only adds the key
            // binding at the end.
            protected override fun bind(statement: SQLiteStatement, entity: Client) {
                statement.bindText(1, entity.id)
                statement.bindText(2, entity.orgId)
                statement.bindText(3, entity.name)
                statement.bindText(4, entity.contactPerson)
                statement.bindText(5, entity.email)
                statement.bindText(6, entity.phone)
                statement.bindText(7, entity.address)
                statement.bindText(8, entity.taxId)
                statement.bindText(9, entity.currency)
                statement.bindText(10, entity.notes)
                val _tmp: Int = if (entity.person) 1 else 0
                statement.bindLong(11, _tmp.toLong())
                statement.bindText(12, entity.shippingAddress)
                statement.bindText(13, entity.tags)
                val _tmpDueDays: Int? = entity.dueDays
                if (_tmpDueDays == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindLong(14, _tmpDueDays.toLong())
                }
                statement.bindLong(15, entity.discountBp.toLong())
                statement.bindText(16, entity.logoData)
                val _tmp_1: Int = if (entity.archived) 1 else 0
                statement.bindLong(17, _tmp_1.toLong())
                statement.bindLong(18, entity.createdAt)
                statement.bindLong(19, entity.updatedAt)
                val _tmp_2: Int = if (entity.deleted) 1 else 0
                statement.bindLong(20, _tmp_2.toLong())
                val _tmp_3: Int = if (entity.dirty) 1 else 0
                statement.bindLong(21, _tmp_3.toLong())
                // Placeholder 22 feeds the WHERE clause. If it were left unbound, SQLite would
                // treat it as NULL, `id = NULL` would match nothing, and the fallback update would
                // silently change no rows.
                statement.bindText(22, entity.id)
            }
        }
        )
    }

    /**
     * The arguments mean writable (read-only false) and inside a transaction (true). The whole
     * list is therefore applied as one unit: if any row throws, the transaction rolls back and no
     * row of the batch remains.
     */
    public override suspend fun upsert(rows: List<Client>): Unit = performSuspending(__db, false, true) { _connection ->
        __upsertAdapterOfClient.upsert(_connection, rows)
    }

    /**
     * Returns the rows of one organization whose dirty flag is 1. Only dirty and orgId filter the
     * rows, so archived and soft-deleted rows are included. With no ORDER BY, the order is
     * whatever SQLite yields.
     */
    public override suspend fun dirty(org: String): List<Client> {
        val _sql: String = "SELECT * FROM clients WHERE dirty = 1 AND orgId = ?"
        // The arguments mean read-only and no transaction, since this query only selects.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            // The finally block closes the statement even if binding, a column lookup or row
            // mapping throws, so no prepared statement is left open on the connection.
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, org)
                // Column positions are resolved by name once, before the row loop, rather than on
                // every row. getColumnIndexOrThrow throws if SELECT * no longer returns a column
                // of that name, for example after the table schema drops it.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfContactPerson: Int = getColumnIndexOrThrow(_stmt, "contactPerson")
                val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
                val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
                val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
                val _columnIndexOfTaxId: Int = getColumnIndexOrThrow(_stmt, "taxId")
                val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
                val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
                val _columnIndexOfPerson: Int = getColumnIndexOrThrow(_stmt, "person")
                val _columnIndexOfShippingAddress: Int = getColumnIndexOrThrow(_stmt, "shippingAddress")
                val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
                val _columnIndexOfDueDays: Int = getColumnIndexOrThrow(_stmt, "dueDays")
                val _columnIndexOfDiscountBp: Int = getColumnIndexOrThrow(_stmt, "discountBp")
                val _columnIndexOfLogoData: Int = getColumnIndexOrThrow(_stmt, "logoData")
                val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
                val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
                val _result: MutableList<Client> = mutableListOf()
                // step returns true while a row is available. When no row matches, the loop never
                // runs and the method returns an empty list, never null.
                while (_stmt.step()) {
                    val _item: Client
                    val _tmpId: String
                    // Text columns are read directly into non-null String values, in the same
                    // order as the constructor parameters further down.
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpOrgId: String
                    _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpContactPerson: String
                    _tmpContactPerson = _stmt.getText(_columnIndexOfContactPerson)
                    val _tmpEmail: String
                    _tmpEmail = _stmt.getText(_columnIndexOfEmail)
                    val _tmpPhone: String
                    _tmpPhone = _stmt.getText(_columnIndexOfPhone)
                    val _tmpAddress: String
                    _tmpAddress = _stmt.getText(_columnIndexOfAddress)
                    val _tmpTaxId: String
                    _tmpTaxId = _stmt.getText(_columnIndexOfTaxId)
                    val _tmpCurrency: String
                    _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
                    val _tmpNotes: String
                    _tmpNotes = _stmt.getText(_columnIndexOfNotes)
                    val _tmpPerson: Boolean
                    val _tmp: Int
                    // The stored integer is narrowed to Int and compared with 0, so 1 becomes true
                    // and 0 becomes false.
                    _tmp = _stmt.getLong(_columnIndexOfPerson).toInt()
                    _tmpPerson = _tmp != 0
                    val _tmpShippingAddress: String
                    _tmpShippingAddress = _stmt.getText(_columnIndexOfShippingAddress)
                    val _tmpTags: String
                    _tmpTags = _stmt.getText(_columnIndexOfTags)
                    val _tmpDueDays: Int?
                    if (_stmt.isNull(_columnIndexOfDueDays)) {
                        _tmpDueDays = null
                    } else {
                        _tmpDueDays = _stmt.getLong(_columnIndexOfDueDays).toInt()
                    }
                    val _tmpDiscountBp: Int
                    // The stored Long is narrowed with toInt. This is lossless for any value that
                    // was written from an Int.
                    _tmpDiscountBp = _stmt.getLong(_columnIndexOfDiscountBp).toInt()
                    val _tmpLogoData: String
                    _tmpLogoData = _stmt.getText(_columnIndexOfLogoData)
                    val _tmpArchived: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfArchived).toInt()
                    _tmpArchived = _tmp_1 != 0
                    val _tmpCreatedAt: Long
                    // Timestamps are read back as full Long values with no narrowing.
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
                    // Arguments are passed by position in column order. Reordering Client's
                    // constructor parameters would swap values between fields of the same type
                    // without any compile error.
                    _item = Client(_tmpId,_tmpOrgId,_tmpName,_tmpContactPerson,_tmpEmail,_tmpPhone,_tmpAddress,_tmpTaxId,_tmpCurrency,_tmpNotes,_tmpPerson,_tmpShippingAddress,_tmpTags,_tmpDueDays,_tmpDiscountBp,_tmpLogoData,_tmpArchived,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
                    _result.add(_item)
                }
                // The block's last expression is the list that performSuspending hands back to the
                // caller.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * The IN list is sized to the input before the query runs: appendPlaceholders writes one "?"
     * per id. Three ids give `SELECT * FROM clients WHERE id IN (?,?,?)`. SQLite's limit on bound
     * parameters caps how many ids a single call can pass.
     */
    public override suspend fun byIds(ids: List<String>): List<Client> {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT * FROM clients WHERE id IN (")
        val _inputSize: Int = ids.size
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        // Runs as a read-only query without a transaction, like dirty.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // Ids are bound in list order from 1, so the nth id fills the nth placeholder. A
                // repeated id only repeats a value in the IN list, and each matching row is still
                // returned once.
                for (_item: String in ids) {
                    _stmt.bindText(_argIndex, _item)
                    _argIndex++
                }
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfContactPerson: Int = getColumnIndexOrThrow(_stmt, "contactPerson")
                val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
                val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
                val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
                val _columnIndexOfTaxId: Int = getColumnIndexOrThrow(_stmt, "taxId")
                val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
                val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
                val _columnIndexOfPerson: Int = getColumnIndexOrThrow(_stmt, "person")
                val _columnIndexOfShippingAddress: Int = getColumnIndexOrThrow(_stmt, "shippingAddress")
                val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
                val _columnIndexOfDueDays: Int = getColumnIndexOrThrow(_stmt, "dueDays")
                val _columnIndexOfDiscountBp: Int = getColumnIndexOrThrow(_stmt, "discountBp")
                val _columnIndexOfLogoData: Int = getColumnIndexOrThrow(_stmt, "logoData")
                val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
                val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
                val _result: MutableList<Client> = mutableListOf()
                // Rows come back in table order, not in the order of ids. An id with no stored row
                // is simply absent from the result.
                while (_stmt.step()) {
                    val _item_1: Client
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpOrgId: String
                    _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpContactPerson: String
                    _tmpContactPerson = _stmt.getText(_columnIndexOfContactPerson)
                    val _tmpEmail: String
                    _tmpEmail = _stmt.getText(_columnIndexOfEmail)
                    val _tmpPhone: String
                    _tmpPhone = _stmt.getText(_columnIndexOfPhone)
                    val _tmpAddress: String
                    _tmpAddress = _stmt.getText(_columnIndexOfAddress)
                    val _tmpTaxId: String
                    _tmpTaxId = _stmt.getText(_columnIndexOfTaxId)
                    val _tmpCurrency: String
                    _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
                    val _tmpNotes: String
                    _tmpNotes = _stmt.getText(_columnIndexOfNotes)
                    val _tmpPerson: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfPerson).toInt()
                    _tmpPerson = _tmp != 0
                    val _tmpShippingAddress: String
                    _tmpShippingAddress = _stmt.getText(_columnIndexOfShippingAddress)
                    val _tmpTags: String
                    _tmpTags = _stmt.getText(_columnIndexOfTags)
                    val _tmpDueDays: Int?
                    if (_stmt.isNull(_columnIndexOfDueDays)) {
                        _tmpDueDays = null
                    } else {
                        _tmpDueDays = _stmt.getLong(_columnIndexOfDueDays).toInt()
                    }
                    val _tmpDiscountBp: Int
                    _tmpDiscountBp = _stmt.getLong(_columnIndexOfDiscountBp).toInt()
                    val _tmpLogoData: String
                    _tmpLogoData = _stmt.getText(_columnIndexOfLogoData)
                    val _tmpArchived: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfArchived).toInt()
                    _tmpArchived = _tmp_1 != 0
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
                    // The mapping here is identical to the one in dirty, so any column change must
                    // be repeated in all three read paths.
                    _item_1 = Client(_tmpId,_tmpOrgId,_tmpName,_tmpContactPerson,_tmpEmail,_tmpPhone,_tmpAddress,_tmpTaxId,_tmpCurrency,_tmpNotes,_tmpPerson,_tmpShippingAddress,_tmpTags,_tmpDueDays,_tmpDiscountBp,_tmpLogoData,_tmpArchived,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
                    _result.add(_item_1)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Lists an organization's clients that are not soft-deleted, archived ones included. COLLATE
     * NOCASE sorts names without regard to ASCII case, so "alice" comes before "Bob", while
     * letters outside ASCII still compare case-sensitively.
     */
    public override fun watchAll(org: String): Flow<List<Client>> {
        val _sql: String = "SELECT * FROM clients WHERE deleted = 0 AND orgId = ? ORDER BY name COLLATE NOCASE"
        // The table array ties this flow to invalidation. Each write to clients, including upsert
        // and both deletes, makes the query run again and emit a fresh list. The false argument
        // means the query runs outside a transaction.
        return createFlow(__db, false, arrayOf<String>("clients")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The org argument is captured by the block, so every re-run binds the same
                // organization.
                _stmt.bindText(_argIndex, org)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfContactPerson: Int = getColumnIndexOrThrow(_stmt, "contactPerson")
                val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
                val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
                val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
                val _columnIndexOfTaxId: Int = getColumnIndexOrThrow(_stmt, "taxId")
                val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
                val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
                val _columnIndexOfPerson: Int = getColumnIndexOrThrow(_stmt, "person")
                val _columnIndexOfShippingAddress: Int = getColumnIndexOrThrow(_stmt, "shippingAddress")
                val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
                val _columnIndexOfDueDays: Int = getColumnIndexOrThrow(_stmt, "dueDays")
                val _columnIndexOfDiscountBp: Int = getColumnIndexOrThrow(_stmt, "discountBp")
                val _columnIndexOfLogoData: Int = getColumnIndexOrThrow(_stmt, "logoData")
                val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
                val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
                val _result: MutableList<Client> = mutableListOf()
                while (_stmt.step()) {
                    val _item: Client
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpOrgId: String
                    _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpContactPerson: String
                    _tmpContactPerson = _stmt.getText(_columnIndexOfContactPerson)
                    val _tmpEmail: String
                    _tmpEmail = _stmt.getText(_columnIndexOfEmail)
                    val _tmpPhone: String
                    _tmpPhone = _stmt.getText(_columnIndexOfPhone)
                    val _tmpAddress: String
                    _tmpAddress = _stmt.getText(_columnIndexOfAddress)
                    val _tmpTaxId: String
                    _tmpTaxId = _stmt.getText(_columnIndexOfTaxId)
                    val _tmpCurrency: String
                    _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
                    val _tmpNotes: String
                    _tmpNotes = _stmt.getText(_columnIndexOfNotes)
                    val _tmpPerson: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfPerson).toInt()
                    _tmpPerson = _tmp != 0
                    val _tmpShippingAddress: String
                    _tmpShippingAddress = _stmt.getText(_columnIndexOfShippingAddress)
                    val _tmpTags: String
                    _tmpTags = _stmt.getText(_columnIndexOfTags)
                    val _tmpDueDays: Int?
                    if (_stmt.isNull(_columnIndexOfDueDays)) {
                        _tmpDueDays = null
                    } else {
                        _tmpDueDays = _stmt.getLong(_columnIndexOfDueDays).toInt()
                    }
                    val _tmpDiscountBp: Int
                    _tmpDiscountBp = _stmt.getLong(_columnIndexOfDiscountBp).toInt()
                    val _tmpLogoData: String
                    _tmpLogoData = _stmt.getText(_columnIndexOfLogoData)
                    val _tmpArchived: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfArchived).toInt()
                    _tmpArchived = _tmp_1 != 0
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
                    _item = Client(_tmpId,_tmpOrgId,_tmpName,_tmpContactPerson,_tmpEmail,_tmpPhone,_tmpAddress,_tmpTaxId,_tmpCurrency,_tmpNotes,_tmpPerson,_tmpShippingAddress,_tmpTags,_tmpDueDays,_tmpDiscountBp,_tmpLogoData,_tmpArchived,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted,_tmpDirty)
                    _result.add(_item)
                }
                // Each emission is a new list built from a newly prepared statement. Earlier
                // emissions are not modified.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Removes rows outright, unlike the soft-delete flag that watchAll filters on. The placeholder
     * list is built the same way as in byIds, so n ids produce n placeholders.
     */
    public override suspend fun hardDelete(ids: List<String>) {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("DELETE FROM clients WHERE id IN (")
        val _inputSize: Int = ids.size
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        // Runs writable and inside a transaction, so all listed ids are removed together or none
        // are.
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                for (_item: String in ids) {
                    _stmt.bindText(_argIndex, _item)
                    _argIndex++
                }
                // A single step executes the DELETE. Its return value is ignored because a DELETE
                // yields no rows. Ids that match nothing are skipped without error.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Removes every client row of the organization, whatever its deleted, archived or dirty flag,
     * in one write transaction.
     */
    public override suspend fun deleteAll(org: String) {
        val _sql: String = "DELETE FROM clients WHERE orgId = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, org)
                // One step runs the whole DELETE; the statement is closed afterwards in finally,
                // as in the other paths.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * Returns no type converters because every column is bound and read with the built-in text
         * and integer calls.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
