/*
 * Defines the SQLite schema for eighteen tables, checks it when the database opens, and hands out
 * eighteen DAO objects, all tied to this one database instance. When the database is set up, Room
 * gets a delegate from createOpenDelegate. On a file with no schema, createAllTables builds every
 * table, index and the master row. On a file at schema version 1 to 6, the six auto-migrations
 * from createAutoMigrations run in sequence, and onValidateSchema then compares each table's real
 * columns and indexes with the expected ones. Each time the file opens, onOpen starts the
 * invalidation tracker built in createInvalidationTracker, and that tracker's table list lets
 * observed queries learn about writes. Three places list the same tables and must change together:
 * the CREATE TABLE text, the validation blocks and the tracker list.
 */
package com.lanvera.app.data

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

/**
 * The concrete subclass of AppDatabase that Room instantiates. It fills in the schema hooks and
 * the abstract DAO accessors. The suppressions only silence warnings for this class and change
 * nothing at run time.
 */
@Suppress(
    "CAST_NEVER_SUCCEEDS",
    "ArrayInDataClass",
    "EnumEntryName",
    "RemoveRedundantQualifierName",
    "UNCHECKED_CAST",
    "KotlinRedundantDiagnosticSuppress",
)
/**
 * This Compose runtime annotation has no effect on how the database creates, migrates or queries
 * tables.
 */
@StabilityInferred(parameters = 0)
class AppDatabase_Impl : AppDatabase() {
    /**
     * Each DAO sits in a Kotlin lazy, whose default mode is synchronized, so two threads calling
     * business() for the first time still get a single BusinessDao_Impl. The instance receives
     * this database, so its queries go through this object.
     */
    private val _businessDao: Lazy<BusinessDao> = lazy {
        BusinessDao_Impl(this)
    }

    /**
     * Nothing is built until clients() is first called, so a screen that never touches clients
     * never creates a ClientDao_Impl.
     */
    private val _clientDao: Lazy<ClientDao> = lazy {
        ClientDao_Impl(this)
    }

    private val _serviceDao: Lazy<ServiceDao> = lazy {
        ServiceDao_Impl(this)
    }

    private val _taxDao: Lazy<TaxDao> = lazy {
        TaxDao_Impl(this)
    }

    private val _documentDao: Lazy<DocumentDao> = lazy {
        DocumentDao_Impl(this)
    }

    /**
     * This holder follows the same pattern as the others: one instance per database object,
     * created on first use of payments().
     */
    private val _paymentDao: Lazy<PaymentDao> = lazy {
        PaymentDao_Impl(this)
    }

    private val _adjustmentDao: Lazy<AdjustmentDao> = lazy {
        AdjustmentDao_Impl(this)
    }

    private val _expenseDao: Lazy<ExpenseDao> = lazy {
        ExpenseDao_Impl(this)
    }

    private val _recurringDao: Lazy<RecurringDao> = lazy {
        RecurringDao_Impl(this)
    }

    private val _activityDao: Lazy<ActivityDao> = lazy {
        ActivityDao_Impl(this)
    }

    private val _noticeDao: Lazy<NoticeDao> = lazy {
        NoticeDao_Impl(this)
    }

    private val _supplierDao: Lazy<SupplierDao> = lazy {
        SupplierDao_Impl(this)
    }

    private val _placeDao: Lazy<PlaceDao> = lazy {
        PlaceDao_Impl(this)
    }

    private val _projectDao: Lazy<ProjectDao> = lazy {
        ProjectDao_Impl(this)
    }

    private val _taskDao: Lazy<TaskDao> = lazy {
        TaskDao_Impl(this)
    }

    private val _timeDao: Lazy<TimeDao> = lazy {
        TimeDao_Impl(this)
    }

    private val _orderDao: Lazy<OrderDao> = lazy {
        OrderDao_Impl(this)
    }

    /**
     * This is the last of the eighteen lazy holders. Adding a DAO means a new holder here, an
     * accessor override at the bottom of the class, and an entry in
     * getRequiredTypeConverterClasses.
     */
    private val _moveDao: Lazy<MoveDao> = lazy {
        MoveDao_Impl(this)
    }

    /**
     * Room calls this while configuring the database. The returned delegate carries the schema
     * version and the identity hash, and it supplies the create, open, migrate and validate
     * callbacks below.
     */
    protected override fun createOpenDelegate(): RoomOpenDelegate {
        // The number 7 is the schema version that the last auto-migration in createAutoMigrations
        // ends at. The first string is the exact value that createAllTables writes into
        // room_master_table; on open, Room compares the stored value with it to decide whether the
        // file already has this schema. The second string is passed along as the fallback hash
        // that Room also accepts.
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(7, "2118304252ea96203d33db2f08f526dc", "9944e904f18c284574684ce5244d0d69") {
            // This runs on a file that has no schema yet, and again after dropAllTables when Room
            // rebuilds the file destructively. Tables come first, each followed by its indexes,
            // and the master table row comes last. Because of IF NOT EXISTS, a statement for an
            // object that already exists does nothing, so rerunning on a partly built file does
            // not throw.
            public override fun createAllTables(connection: SQLiteConnection) {
                // In organizations every column is NOT NULL and there is no index. The DEFAULT
                // clauses give rows written without those columns a value: numberDigits becomes 4,
                // numberStart 1, remindBefore 3 and remindAfter 7. Each DEFAULT must match,
                // character for character, the default string given for that column in
                // onValidateSchema. For example, DEFAULT '#06C9C0' here pairs with "'#06C9C0'",
                // single quotes included, in the validation block.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `organizations` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `email` TEXT NOT NULL, `phone` TEXT NOT NULL, `address` TEXT NOT NULL, `website` TEXT NOT NULL, `taxId` TEXT NOT NULL, `currency` TEXT NOT NULL, `brandColor` TEXT NOT NULL, `accentColor` TEXT NOT NULL DEFAULT '#06C9C0', `gradient` INTEGER NOT NULL DEFAULT 0, `sells` TEXT NOT NULL DEFAULT 'BOTH', `template` TEXT NOT NULL, `invoicePrefix` TEXT NOT NULL, `receiptPrefix` TEXT NOT NULL, `quotePrefix` TEXT NOT NULL, `dueDays` INTEGER NOT NULL, `numberStyle` TEXT NOT NULL DEFAULT 'COMMA', `dateStyle` TEXT NOT NULL DEFAULT 'SHORT_MONTH', `numberDigits` INTEGER NOT NULL DEFAULT 4, `numberStart` INTEGER NOT NULL DEFAULT 1, `paymentDetails` TEXT NOT NULL, `defaultNotes` TEXT NOT NULL, `defaultTerms` TEXT NOT NULL, `registrationNo` TEXT NOT NULL DEFAULT '', `taxInclusive` INTEGER NOT NULL DEFAULT 0, `verifyCode` INTEGER NOT NULL DEFAULT 1, `emailReminders` INTEGER NOT NULL DEFAULT 0, `remindBefore` INTEGER NOT NULL DEFAULT 3, `remindAfter` INTEGER NOT NULL DEFAULT 7, `logoData` TEXT NOT NULL, `signatureData` TEXT NOT NULL, `footerNote` TEXT NOT NULL DEFAULT '', `socials` TEXT NOT NULL DEFAULT '', `watermark` INTEGER NOT NULL DEFAULT 0, `watermarkData` TEXT NOT NULL DEFAULT '', `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // In clients, dueDays is the only column without NOT NULL, so a client row may
                // leave it NULL. The organizations dueDays column, by contrast, is required. Five
                // columns carry defaults: person 0, shippingAddress '', tags '', discountBp 0 and
                // logoData ''.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `clients` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `name` TEXT NOT NULL, `contactPerson` TEXT NOT NULL, `email` TEXT NOT NULL, `phone` TEXT NOT NULL, `address` TEXT NOT NULL, `taxId` TEXT NOT NULL, `currency` TEXT NOT NULL, `notes` TEXT NOT NULL, `person` INTEGER NOT NULL DEFAULT 0, `shippingAddress` TEXT NOT NULL DEFAULT '', `tags` TEXT NOT NULL DEFAULT '', `dueDays` INTEGER, `discountBp` INTEGER NOT NULL DEFAULT 0, `logoData` TEXT NOT NULL DEFAULT '', `archived` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // This non-unique index on clients.dirty lets queries that filter on that flag
                // avoid a full table scan. onValidateSchema expects exactly this name, a single
                // ascending column and unique set to false.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_clients_dirty` ON `clients` (`dirty`)")
                // In services, lowMilli is the only nullable column. The defaults are cost 0, kind
                // 'SERVICE', code '' and trackStock 0, so a row inserted without a kind reads back
                // as 'SERVICE'. Both price and cost are INTEGER columns.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `services` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `category` TEXT NOT NULL, `unit` TEXT NOT NULL, `price` INTEGER NOT NULL, `taxable` INTEGER NOT NULL, `cost` INTEGER NOT NULL DEFAULT 0, `kind` TEXT NOT NULL DEFAULT 'SERVICE', `code` TEXT NOT NULL DEFAULT '', `trackStock` INTEGER NOT NULL DEFAULT 0, `lowMilli` INTEGER, `archived` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // If this index is renamed or dropped without the same change to _indicesServices,
                // validation fails after the next migration.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_services_dirty` ON `services` (`dirty`)")
                // The taxes table has no defaults, no nullable columns and no indexes, so its
                // validation block compares exactly ten plain NOT NULL columns and two empty sets.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `taxes` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `name` TEXT NOT NULL, `rateBp` INTEGER NOT NULL, `compound` INTEGER NOT NULL, `enabledByDefault` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // The documents table has 38 columns. Nine are nullable: number, clientId, the two
                // snapshots, rateMicro, projectId, placeId, sourceId and sentAt. The items and
                // taxes values are stored as TEXT. Six columns have defaults: proforma,
                // taxInclusive, shipping, fee, feeName and voidReason.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `documents` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `type` TEXT NOT NULL, `status` TEXT NOT NULL, `number` TEXT, `clientId` TEXT, `clientSnapshot` TEXT, `businessSnapshot` TEXT, `items` TEXT NOT NULL, `taxes` TEXT NOT NULL, `currency` TEXT NOT NULL, `issueDate` TEXT NOT NULL, `dueDate` TEXT NOT NULL, `discountBp` INTEGER NOT NULL, `discountAmount` INTEGER NOT NULL, `subtotal` INTEGER NOT NULL, `discountTotal` INTEGER NOT NULL, `taxTotal` INTEGER NOT NULL, `total` INTEGER NOT NULL, `poNumber` TEXT NOT NULL, `notes` TEXT NOT NULL, `terms` TEXT NOT NULL, `proforma` INTEGER NOT NULL DEFAULT 0, `taxInclusive` INTEGER NOT NULL DEFAULT 0, `shipping` INTEGER NOT NULL DEFAULT 0, `fee` INTEGER NOT NULL DEFAULT 0, `feeName` TEXT NOT NULL DEFAULT '', `rateMicro` INTEGER, `voidReason` TEXT NOT NULL DEFAULT '', `projectId` TEXT, `placeId` TEXT, `sourceId` TEXT, `createdByName` TEXT NOT NULL, `sentAt` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // This index on documents.clientId serves lookups of one client's documents. Rows
                // whose clientId is NULL are still stored in the index.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_documents_clientId` ON `documents` (`clientId`)")
                // The dirty flag gets its own index on documents too, matching the entry that
                // _indicesDocuments expects.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_documents_dirty` ON `documents` (`dirty`)")
                // In payments, documentId is the only nullable column, so a payment can be stored
                // without a document, while clientId, number and both snapshots are required.
                // voidReason defaults to ''.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `payments` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `number` TEXT NOT NULL, `documentId` TEXT, `clientId` TEXT NOT NULL, `clientSnapshot` TEXT NOT NULL, `businessSnapshot` TEXT NOT NULL, `invoiceNumber` TEXT NOT NULL, `invoiceTotal` INTEGER NOT NULL, `balanceAfter` INTEGER NOT NULL, `description` TEXT NOT NULL, `amount` INTEGER NOT NULL, `currency` TEXT NOT NULL, `method` TEXT NOT NULL, `reference` TEXT NOT NULL, `notes` TEXT NOT NULL, `paidOn` TEXT NOT NULL, `voided` INTEGER NOT NULL, `voidReason` TEXT NOT NULL DEFAULT '', `receivedBy` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // This index on payments.documentId supports fetching the payments recorded
                // against one document.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_payments_documentId` ON `payments` (`documentId`)")
                // A second index covers payments.clientId for per-client lookups. Each
                // single-column index is compared separately during validation.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_payments_clientId` ON `payments` (`clientId`)")
                // This is the third payments index. All three must appear in _indicesPayments, or
                // the index sets will not be equal.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_payments_dirty` ON `payments` (`dirty`)")
                // In adjustments, documentId is NOT NULL, unlike in payments, and method is the
                // only nullable column. voidReason is NOT NULL with no DEFAULT here, so every
                // insert must supply it, and validation expects a null default for it.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `adjustments` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `kind` TEXT NOT NULL, `number` TEXT NOT NULL, `documentId` TEXT NOT NULL, `clientId` TEXT NOT NULL, `clientSnapshot` TEXT NOT NULL, `businessSnapshot` TEXT NOT NULL, `invoiceNumber` TEXT NOT NULL, `amount` INTEGER NOT NULL, `taxAmount` INTEGER NOT NULL, `currency` TEXT NOT NULL, `madeOn` TEXT NOT NULL, `reason` TEXT NOT NULL, `method` TEXT, `reference` TEXT NOT NULL, `voided` INTEGER NOT NULL, `voidReason` TEXT NOT NULL, `createdByName` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // This index on adjustments.documentId lists the adjustments made against one
                // document.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_adjustments_documentId` ON `adjustments` (`documentId`)")
                // This index on adjustments.clientId is named with the table prefix, so it does
                // not clash with the identically keyed payments index.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_adjustments_clientId` ON `adjustments` (`clientId`)")
                // This index on adjustments.dirty is the third of the three entries that
                // _indicesAdjustments must contain.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_adjustments_dirty` ON `adjustments` (`dirty`)")
                // In expenses, projectId and orderId are the only nullable columns. supplier is a
                // required TEXT column rather than an id column, and amount and taxAmount are
                // INTEGER.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `expenses` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `spentOn` TEXT NOT NULL, `category` TEXT NOT NULL, `supplier` TEXT NOT NULL, `description` TEXT NOT NULL, `amount` INTEGER NOT NULL, `taxAmount` INTEGER NOT NULL, `currency` TEXT NOT NULL, `method` TEXT NOT NULL, `reference` TEXT NOT NULL, `projectId` TEXT, `orderId` TEXT, `createdByName` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // expenses has a single index, on dirty.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_expenses_dirty` ON `expenses` (`dirty`)")
                // In recurring, all the date columns are TEXT and only endDate may be NULL. The
                // table has no index, so its validation expects an empty index set.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `recurring` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `clientId` TEXT NOT NULL, `sourceDocumentId` TEXT NOT NULL, `frequency` TEXT NOT NULL, `startDate` TEXT NOT NULL, `nextDate` TEXT NOT NULL, `endDate` TEXT, `active` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // activity has no createdAt column, only updatedAt. entityId is nullable, so an
                // activity row need not point at a particular record.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `activity` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `entityType` TEXT NOT NULL, `entityId` TEXT, `message` TEXT NOT NULL, `actorName` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // notices is the one table without updatedAt, deleted or dirty; it carries at,
                // read and posted instead. date is its only nullable column. The column named read
                // is backquoted like every other column name.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `notices` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `kind` TEXT NOT NULL, `who` TEXT NOT NULL, `number` TEXT NOT NULL, `amount` INTEGER NOT NULL, `owed` INTEGER NOT NULL, `currency` TEXT NOT NULL, `date` TEXT, `message` TEXT NOT NULL, `route` TEXT NOT NULL, `at` INTEGER NOT NULL, `read` INTEGER NOT NULL, `posted` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // This index on notices.orgId is the only index on an orgId column in the whole
                // schema.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_notices_orgId` ON `notices` (`orgId`)")
                // In suppliers every column is NOT NULL and none has a default.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `suppliers` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `name` TEXT NOT NULL, `contactPerson` TEXT NOT NULL, `email` TEXT NOT NULL, `phone` TEXT NOT NULL, `address` TEXT NOT NULL, `taxId` TEXT NOT NULL, `notes` TEXT NOT NULL, `archived` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // suppliers has one index, on dirty, matching the single entry in
                // _indicesSuppliers.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_suppliers_dirty` ON `suppliers` (`dirty`)")
                // The places table has nine NOT NULL columns and no index.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `places` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `name` TEXT NOT NULL, `address` TEXT NOT NULL, `archived` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // In projects, clientId and dueOn are nullable, so a project need not belong to a
                // client. budget and rate are INTEGER with no default.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `projects` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `name` TEXT NOT NULL, `clientId` TEXT, `status` TEXT NOT NULL, `description` TEXT NOT NULL, `startOn` TEXT NOT NULL, `dueOn` TEXT, `currency` TEXT NOT NULL, `budget` INTEGER NOT NULL, `rate` INTEGER NOT NULL, `createdByName` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // projects is indexed only on dirty, not on clientId.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_projects_dirty` ON `projects` (`dirty`)")
                // In tasks, projectId is required, while dueOn and doneOn may be NULL. person is
                // TEXT here but INTEGER in clients; same-named columns in different tables are
                // unrelated.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `tasks` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `projectId` TEXT NOT NULL, `title` TEXT NOT NULL, `notes` TEXT NOT NULL, `status` TEXT NOT NULL, `priority` TEXT NOT NULL, `milestone` INTEGER NOT NULL, `dueOn` TEXT, `doneOn` TEXT, `person` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // This index on tasks.projectId serves listing the tasks of one project.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_tasks_projectId` ON `tasks` (`projectId`)")
                // The dirty index on tasks is the second of the two entries that _indicesTasks
                // expects.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_tasks_dirty` ON `tasks` (`dirty`)")
                // In time_entries, taskId and documentId may be NULL and projectId may not.
                // minutes is an INTEGER count.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `time_entries` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `projectId` TEXT NOT NULL, `taskId` TEXT, `person` TEXT NOT NULL, `minutes` INTEGER NOT NULL, `workedOn` TEXT NOT NULL, `note` TEXT NOT NULL, `billable` INTEGER NOT NULL, `documentId` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // This index on time_entries.projectId serves per-project time lookups.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_time_entries_projectId` ON `time_entries` (`projectId`)")
                // This is the second time_entries index. Its name uses the snake_case table name,
                // just as the validation block does.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_time_entries_dirty` ON `time_entries` (`dirty`)")
                // orders has 39 columns and no DEFAULT clause at all. Eleven columns are nullable:
                // number, clientId, supplierId, partySnapshot, businessSnapshot, dueOn, sourceId,
                // placeId, adjustmentId, doneOn and sentAt. Unlike documents, its taxInclusive and
                // shipping columns have no default, so every insert must supply them.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `orders` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `kind` TEXT NOT NULL, `status` TEXT NOT NULL, `number` TEXT, `clientId` TEXT, `supplierId` TEXT, `partySnapshot` TEXT, `businessSnapshot` TEXT, `items` TEXT NOT NULL, `taxes` TEXT NOT NULL, `currency` TEXT NOT NULL, `madeOn` TEXT NOT NULL, `dueOn` TEXT, `discountBp` INTEGER NOT NULL, `discountAmount` INTEGER NOT NULL, `taxInclusive` INTEGER NOT NULL, `shipping` INTEGER NOT NULL, `subtotal` INTEGER NOT NULL, `discountTotal` INTEGER NOT NULL, `taxTotal` INTEGER NOT NULL, `total` INTEGER NOT NULL, `reference` TEXT NOT NULL, `reason` TEXT NOT NULL, `notes` TEXT NOT NULL, `terms` TEXT NOT NULL, `sourceId` TEXT, `sourceNumber` TEXT NOT NULL, `placeId` TEXT, `received` TEXT NOT NULL, `adjustmentId` TEXT, `doneOn` TEXT, `voidReason` TEXT NOT NULL, `createdByName` TEXT NOT NULL, `sentAt` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // This index on orders.clientId is the first of the four orders indexes.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_orders_clientId` ON `orders` (`clientId`)")
                // This index on orders.supplierId lets orders be listed per supplier.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_orders_supplierId` ON `orders` (`supplierId`)")
                // This index on orders.sourceId serves lookups of the orders that reference a
                // given source id.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_orders_sourceId` ON `orders` (`sourceId`)")
                // The dirty index brings orders to four indexes, the most of any table here.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_orders_dirty` ON `orders` (`dirty`)")
                // In stock_moves, itemId and placeId are required and sourceId is the only
                // nullable column. quantityMilli is stored as an INTEGER.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `stock_moves` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `itemId` TEXT NOT NULL, `placeId` TEXT NOT NULL, `kind` TEXT NOT NULL, `quantityMilli` INTEGER NOT NULL, `movedOn` TEXT NOT NULL, `sourceId` TEXT, `sourceNumber` TEXT NOT NULL, `note` TEXT NOT NULL, `createdByName` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // This index on stock_moves.itemId serves collecting every move of one item.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_stock_moves_itemId` ON `stock_moves` (`itemId`)")
                // This index on stock_moves.sourceId serves finding the moves that share one
                // source id.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_stock_moves_sourceId` ON `stock_moves` (`sourceId`)")
                // The third stock_moves index, on dirty, completes the three entries expected by
                // _indicesStockMoves.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_stock_moves_dirty` ON `stock_moves` (`dirty`)")
                // The master table is created last and uses unquoted names. It appears in neither
                // dropAllTables nor the tracker's table list.
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // INSERT OR REPLACE on the fixed id 42 keeps a single row, however often this
                // runs. The stored hash must equal the first string passed to RoomOpenDelegate
                // above, or the next open will not recognise the file's schema as current.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2118304252ea96203d33db2f08f526dc')")
            }

            // This drops the eighteen entity tables. SQLite removes a table's indexes along with
            // it, so no DROP INDEX is needed. room_master_table survives, and its row is
            // overwritten when createAllTables runs next.
            public override fun dropAllTables(connection: SQLiteConnection) {
                // Drop order carries no constraint, because no table declares a foreign key; every
                // _foreignKeys set in onValidateSchema is empty.
                connection.execSQL("DROP TABLE IF EXISTS `organizations`")
                connection.execSQL("DROP TABLE IF EXISTS `clients`")
                connection.execSQL("DROP TABLE IF EXISTS `services`")
                connection.execSQL("DROP TABLE IF EXISTS `taxes`")
                connection.execSQL("DROP TABLE IF EXISTS `documents`")
                connection.execSQL("DROP TABLE IF EXISTS `payments`")
                connection.execSQL("DROP TABLE IF EXISTS `adjustments`")
                connection.execSQL("DROP TABLE IF EXISTS `expenses`")
                connection.execSQL("DROP TABLE IF EXISTS `recurring`")
                connection.execSQL("DROP TABLE IF EXISTS `activity`")
                connection.execSQL("DROP TABLE IF EXISTS `notices`")
                connection.execSQL("DROP TABLE IF EXISTS `suppliers`")
                connection.execSQL("DROP TABLE IF EXISTS `places`")
                connection.execSQL("DROP TABLE IF EXISTS `projects`")
                connection.execSQL("DROP TABLE IF EXISTS `tasks`")
                connection.execSQL("DROP TABLE IF EXISTS `time_entries`")
                connection.execSQL("DROP TABLE IF EXISTS `orders`")
                // This is the last drop, matching the last table created. A new table needs a line
                // here as well, or a destructive rebuild leaves its old copy behind.
                connection.execSQL("DROP TABLE IF EXISTS `stock_moves`")
            }

            // Nothing runs after first creation, so a new file starts with empty tables and only
            // the master row.
            public override fun onCreate(connection: SQLiteConnection) {
            }

            // This runs on every open, including right after creation or migration.
            public override fun onOpen(connection: SQLiteConnection) {
                // This attaches the invalidation tracker to this connection, so that writes to the
                // tables listed in createInvalidationTracker reach observers of those tables.
                internalInitInvalidationTracker(connection)
            }

            // This runs before the auto-migrations for a file at an older version.
            public override fun onPreMigrate(connection: SQLiteConnection) {
                // This removes any FTS sync triggers before migrating. The shadow-table map in
                // createInvalidationTracker is empty, so this schema itself declares no FTS
                // tables.
                dropFtsSyncTriggers(connection)
            }

            // No step is added after migrating; Room goes on to onValidateSchema to confirm the
            // result.
            public override fun onPostMigrate(connection: SQLiteConnection) {
            }

            // The eighteen tables are checked in the same order as createAllTables. For each one,
            // an expected TableInfo is built, the file's actual TableInfo is read, and the two are
            // compared. The method returns at the first mismatch with a message holding both
            // descriptions, so later tables are not reported. A result of true comes back only
            // when all eighteen match, and a false result makes the open fail with that message.
            public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                // LinkedHashMap keeps insertion order, so the Expected part of a failure message
                // lists the columns in declaration order. Equality itself matches columns by name.
                val _columnsOrganizations: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                // The Column arguments are the name, the declared type, notNull, the primary-key
                // position, the default as SQL text, and the origin flag. id passes position 1
                // because it is the single-column primary key; every other column passes 0.
                _columnsOrganizations.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("email", TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("phone", TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("address", TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("website", TableInfo.Column("website", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("taxId", TableInfo.Column("taxId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("currency", TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("brandColor", TableInfo.Column("brandColor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // The default is given as SQL text, quotes and all. If it read "#06C9C0" without
                // the inner quotes, it would not equal DEFAULT '#06C9C0' as read from the file,
                // and validation would fail.
                _columnsOrganizations.put("accentColor", TableInfo.Column("accentColor", "TEXT", true, 0, "'#06C9C0'", TableInfo.CREATED_FROM_ENTITY))
                // Numeric defaults are also compared as text, so "0" here must match DEFAULT 0 in
                // the CREATE TABLE statement.
                _columnsOrganizations.put("gradient", TableInfo.Column("gradient", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("sells", TableInfo.Column("sells", "TEXT", true, 0, "'BOTH'", TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("template", TableInfo.Column("template", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("invoicePrefix", TableInfo.Column("invoicePrefix", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("receiptPrefix", TableInfo.Column("receiptPrefix", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("quotePrefix", TableInfo.Column("quotePrefix", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("dueDays", TableInfo.Column("dueDays", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("numberStyle", TableInfo.Column("numberStyle", "TEXT", true, 0, "'COMMA'", TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("dateStyle", TableInfo.Column("dateStyle", "TEXT", true, 0, "'SHORT_MONTH'", TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("numberDigits", TableInfo.Column("numberDigits", "INTEGER", true, 0, "4", TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("numberStart", TableInfo.Column("numberStart", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("paymentDetails", TableInfo.Column("paymentDetails", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("defaultNotes", TableInfo.Column("defaultNotes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("defaultTerms", TableInfo.Column("defaultTerms", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("registrationNo", TableInfo.Column("registrationNo", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("taxInclusive", TableInfo.Column("taxInclusive", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
                // verifyCode is the one boolean-like organizations column whose default is 1
                // rather than 0.
                _columnsOrganizations.put("verifyCode", TableInfo.Column("verifyCode", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("emailReminders", TableInfo.Column("emailReminders", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("remindBefore", TableInfo.Column("remindBefore", "INTEGER", true, 0, "3", TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("remindAfter", TableInfo.Column("remindAfter", "INTEGER", true, 0, "7", TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("logoData", TableInfo.Column("logoData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("signatureData", TableInfo.Column("signatureData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("footerNote", TableInfo.Column("footerNote", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("socials", TableInfo.Column("socials", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("watermark", TableInfo.Column("watermark", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("watermarkData", TableInfo.Column("watermarkData", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrganizations.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // The organizations column map ends here with 39 entries, one per column in the
                // CREATE TABLE statement.
                _columnsOrganizations.put("dirty", TableInfo.Column("dirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // No table in this schema declares a foreign key. Every foreign-key set stays
                // empty, so the database itself enforces no link between orgId, clientId or the
                // other id columns and their tables.
                val _foreignKeysOrganizations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                // organizations has no index, so the expected index set is empty. An index of its
                // own created on this table in the file would make the index sets differ.
                val _indicesOrganizations: MutableSet<TableInfo.Index> = mutableSetOf()
                // The expected TableInfo is built from the table name, the column map and the two
                // sets; this is the value compared against the file.
                val _infoOrganizations: TableInfo = TableInfo("organizations", _columnsOrganizations, _foreignKeysOrganizations, _indicesOrganizations)
                // TableInfo.read inspects the live file's table, its columns, foreign keys and
                // indexes through the given connection.
                val _existingOrganizations: TableInfo = TableInfo.read(connection, "organizations")
                // equals compares the table name, the columns (type, nullability, primary-key
                // position and default), the foreign keys and the indexes; any difference takes
                // this branch.
                if (!_infoOrganizations.equals(_existingOrganizations)) {
                    // The message names the table and the entity class, then appends the expected
                    // and found descriptions on their own lines. trimMargin strips each line up to
                    // and including its leading | character.
                    return RoomOpenDelegate.ValidationResult(false, """
                        |organizations(com.lanvera.app.data.Business).
                        | Expected:
                        |""".trimMargin() + _infoOrganizations + """
                        |
                        | Found:
                        |""".trimMargin() + _existingOrganizations)
                }
                // The clients block expects 21 columns and one index.
                val _columnsClients: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsClients.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsClients.put("orgId", TableInfo.Column("orgId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsClients.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsClients.put("contactPerson", TableInfo.Column("contactPerson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsClients.put("email", TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsClients.put("phone", TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsClients.put("address", TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsClients.put("taxId", TableInfo.Column("taxId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsClients.put("currency", TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsClients.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsClients.put("person", TableInfo.Column("person", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
                _columnsClients.put("shippingAddress", TableInfo.Column("shippingAddress", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
                _columnsClients.put("tags", TableInfo.Column("tags", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
                // notNull is false here because the CREATE TABLE statement gives dueDays no NOT
                // NULL; this is the only false flag in clients.
                _columnsClients.put("dueDays", TableInfo.Column("dueDays", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsClients.put("discountBp", TableInfo.Column("discountBp", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
                _columnsClients.put("logoData", TableInfo.Column("logoData", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
                _columnsClients.put("archived", TableInfo.Column("archived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsClients.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsClients.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsClients.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsClients.put("dirty", TableInfo.Column("dirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysClients: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesClients: MutableSet<TableInfo.Index> = mutableSetOf()
                // The Index arguments are the name, the unique flag, the column list and the
                // per-column order. "ASC" matches a plain CREATE INDEX with no ordering keyword.
                _indicesClients.add(TableInfo.Index("index_clients_dirty", false, listOf("dirty"), listOf("ASC")))
                val _infoClients: TableInfo = TableInfo("clients", _columnsClients, _foreignKeysClients, _indicesClients)
                val _existingClients: TableInfo = TableInfo.read(connection, "clients")
                // A mismatch here is reported only if organizations already passed, because the
                // first mismatch ends the method.
                if (!_infoClients.equals(_existingClients)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |clients(com.lanvera.app.data.Client).
                        | Expected:
                        |""".trimMargin() + _infoClients + """
                        |
                        | Found:
                        |""".trimMargin() + _existingClients)
                }
                // The services block expects 18 columns and the dirty index.
                val _columnsServices: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsServices.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsServices.put("orgId", TableInfo.Column("orgId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsServices.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsServices.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsServices.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsServices.put("unit", TableInfo.Column("unit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsServices.put("price", TableInfo.Column("price", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsServices.put("taxable", TableInfo.Column("taxable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsServices.put("cost", TableInfo.Column("cost", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
                // The expected default "'SERVICE'" must carry the same quotes as DEFAULT 'SERVICE'
                // in createAllTables.
                _columnsServices.put("kind", TableInfo.Column("kind", "TEXT", true, 0, "'SERVICE'", TableInfo.CREATED_FROM_ENTITY))
                _columnsServices.put("code", TableInfo.Column("code", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
                _columnsServices.put("trackStock", TableInfo.Column("trackStock", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
                // lowMilli is the single nullable services column.
                _columnsServices.put("lowMilli", TableInfo.Column("lowMilli", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsServices.put("archived", TableInfo.Column("archived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsServices.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsServices.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsServices.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsServices.put("dirty", TableInfo.Column("dirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysServices: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesServices: MutableSet<TableInfo.Index> = mutableSetOf()
                // services has one index entry, on dirty.
                _indicesServices.add(TableInfo.Index("index_services_dirty", false, listOf("dirty"), listOf("ASC")))
                val _infoServices: TableInfo = TableInfo("services", _columnsServices, _foreignKeysServices, _indicesServices)
                val _existingServices: TableInfo = TableInfo.read(connection, "services")
                if (!_infoServices.equals(_existingServices)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |services(com.lanvera.app.data.Service).
                        | Expected:
                        |""".trimMargin() + _infoServices + """
                        |
                        | Found:
                        |""".trimMargin() + _existingServices)
                }
                // The taxes block expects ten columns and no index, matching the bare CREATE
                // TABLE.
                val _columnsTaxes: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsTaxes.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTaxes.put("orgId", TableInfo.Column("orgId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTaxes.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTaxes.put("rateBp", TableInfo.Column("rateBp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTaxes.put("compound", TableInfo.Column("compound", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTaxes.put("enabledByDefault", TableInfo.Column("enabledByDefault", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTaxes.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTaxes.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTaxes.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTaxes.put("dirty", TableInfo.Column("dirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysTaxes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesTaxes: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoTaxes: TableInfo = TableInfo("taxes", _columnsTaxes, _foreignKeysTaxes, _indicesTaxes)
                val _existingTaxes: TableInfo = TableInfo.read(connection, "taxes")
                // The taxes check fails on any extra column or index found in the file, since both
                // sides must be equal.
                if (!_infoTaxes.equals(_existingTaxes)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |taxes(com.lanvera.app.data.Tax).
                        | Expected:
                        |""".trimMargin() + _infoTaxes + """
                        |
                        | Found:
                        |""".trimMargin() + _existingTaxes)
                }
                // The documents block expects 38 columns, nine of them nullable, and two indexes.
                val _columnsDocuments: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsDocuments.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("orgId", TableInfo.Column("orgId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // number may be NULL in documents; in payments and adjustments the same column is
                // required.
                _columnsDocuments.put("number", TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("clientId", TableInfo.Column("clientId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("clientSnapshot", TableInfo.Column("clientSnapshot", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("businessSnapshot", TableInfo.Column("businessSnapshot", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // items is required TEXT. Whatever the DAO writes there must be non-null, or the
                // insert violates NOT NULL.
                _columnsDocuments.put("items", TableInfo.Column("items", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("taxes", TableInfo.Column("taxes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("currency", TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("issueDate", TableInfo.Column("issueDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("dueDate", TableInfo.Column("dueDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("discountBp", TableInfo.Column("discountBp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("discountAmount", TableInfo.Column("discountAmount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("subtotal", TableInfo.Column("subtotal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("discountTotal", TableInfo.Column("discountTotal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("taxTotal", TableInfo.Column("taxTotal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("total", TableInfo.Column("total", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("poNumber", TableInfo.Column("poNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("terms", TableInfo.Column("terms", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // proforma, taxInclusive, shipping, fee, feeName and voidReason are the six
                // documents columns with expected defaults, matching their DEFAULT clauses.
                _columnsDocuments.put("proforma", TableInfo.Column("proforma", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("taxInclusive", TableInfo.Column("taxInclusive", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("shipping", TableInfo.Column("shipping", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("fee", TableInfo.Column("fee", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("feeName", TableInfo.Column("feeName", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
                // rateMicro is nullable with no default, so rows that never set it read back as
                // NULL.
                _columnsDocuments.put("rateMicro", TableInfo.Column("rateMicro", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("voidReason", TableInfo.Column("voidReason", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("projectId", TableInfo.Column("projectId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("placeId", TableInfo.Column("placeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("sourceId", TableInfo.Column("sourceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("createdByName", TableInfo.Column("createdByName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // sentAt is the only nullable INTEGER in documents besides rateMicro.
                _columnsDocuments.put("sentAt", TableInfo.Column("sentAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDocuments.put("dirty", TableInfo.Column("dirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysDocuments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesDocuments: MutableSet<TableInfo.Index> = mutableSetOf()
                // The clientId index is listed first here, but order within the set does not
                // affect equality.
                _indicesDocuments.add(TableInfo.Index("index_documents_clientId", false, listOf("clientId"), listOf("ASC")))
                // This is the second and last documents index.
                _indicesDocuments.add(TableInfo.Index("index_documents_dirty", false, listOf("dirty"), listOf("ASC")))
                val _infoDocuments: TableInfo = TableInfo("documents", _columnsDocuments, _foreignKeysDocuments, _indicesDocuments)
                val _existingDocuments: TableInfo = TableInfo.read(connection, "documents")
                if (!_infoDocuments.equals(_existingDocuments)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |documents(com.lanvera.app.data.Document).
                        | Expected:
                        |""".trimMargin() + _infoDocuments + """
                        |
                        | Found:
                        |""".trimMargin() + _existingDocuments)
                }
                // The payments block expects 24 columns and three indexes.
                val _columnsPayments: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsPayments.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("orgId", TableInfo.Column("orgId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("number", TableInfo.Column("number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // documentId is the one nullable payments column, matching its CREATE TABLE
                // definition.
                _columnsPayments.put("documentId", TableInfo.Column("documentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("clientId", TableInfo.Column("clientId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("clientSnapshot", TableInfo.Column("clientSnapshot", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("businessSnapshot", TableInfo.Column("businessSnapshot", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("invoiceNumber", TableInfo.Column("invoiceNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("invoiceTotal", TableInfo.Column("invoiceTotal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("balanceAfter", TableInfo.Column("balanceAfter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("amount", TableInfo.Column("amount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("currency", TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("method", TableInfo.Column("method", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("reference", TableInfo.Column("reference", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("paidOn", TableInfo.Column("paidOn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("voided", TableInfo.Column("voided", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // voidReason expects the default "''"; the adjustments column with the same name
                // expects no default.
                _columnsPayments.put("voidReason", TableInfo.Column("voidReason", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("receivedBy", TableInfo.Column("receivedBy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("dirty", TableInfo.Column("dirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysPayments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesPayments: MutableSet<TableInfo.Index> = mutableSetOf()
                // The three payments indexes cover documentId, clientId and dirty.
                _indicesPayments.add(TableInfo.Index("index_payments_documentId", false, listOf("documentId"), listOf("ASC")))
                _indicesPayments.add(TableInfo.Index("index_payments_clientId", false, listOf("clientId"), listOf("ASC")))
                _indicesPayments.add(TableInfo.Index("index_payments_dirty", false, listOf("dirty"), listOf("ASC")))
                val _infoPayments: TableInfo = TableInfo("payments", _columnsPayments, _foreignKeysPayments, _indicesPayments)
                val _existingPayments: TableInfo = TableInfo.read(connection, "payments")
                if (!_infoPayments.equals(_existingPayments)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |payments(com.lanvera.app.data.Payment).
                        | Expected:
                        |""".trimMargin() + _infoPayments + """
                        |
                        | Found:
                        |""".trimMargin() + _existingPayments)
                }
                // The adjustments block expects 23 columns and three indexes.
                val _columnsAdjustments: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsAdjustments.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAdjustments.put("orgId", TableInfo.Column("orgId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAdjustments.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAdjustments.put("number", TableInfo.Column("number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // notNull is true here, so every adjustment row needs a documentId, unlike a
                // payment.
                _columnsAdjustments.put("documentId", TableInfo.Column("documentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAdjustments.put("clientId", TableInfo.Column("clientId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAdjustments.put("clientSnapshot", TableInfo.Column("clientSnapshot", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAdjustments.put("businessSnapshot", TableInfo.Column("businessSnapshot", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAdjustments.put("invoiceNumber", TableInfo.Column("invoiceNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAdjustments.put("amount", TableInfo.Column("amount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAdjustments.put("taxAmount", TableInfo.Column("taxAmount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAdjustments.put("currency", TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAdjustments.put("madeOn", TableInfo.Column("madeOn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAdjustments.put("reason", TableInfo.Column("reason", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // method is the only adjustments column with notNull false.
                _columnsAdjustments.put("method", TableInfo.Column("method", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAdjustments.put("reference", TableInfo.Column("reference", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAdjustments.put("voided", TableInfo.Column("voided", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // The expected default here is null, so adding a DEFAULT to this column in the
                // file without changing this line fails validation.
                _columnsAdjustments.put("voidReason", TableInfo.Column("voidReason", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAdjustments.put("createdByName", TableInfo.Column("createdByName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAdjustments.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAdjustments.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAdjustments.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAdjustments.put("dirty", TableInfo.Column("dirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysAdjustments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesAdjustments: MutableSet<TableInfo.Index> = mutableSetOf()
                // These are the same three kinds of index as in payments, under
                // adjustments-prefixed names.
                _indicesAdjustments.add(TableInfo.Index("index_adjustments_documentId", false, listOf("documentId"), listOf("ASC")))
                _indicesAdjustments.add(TableInfo.Index("index_adjustments_clientId", false, listOf("clientId"), listOf("ASC")))
                _indicesAdjustments.add(TableInfo.Index("index_adjustments_dirty", false, listOf("dirty"), listOf("ASC")))
                val _infoAdjustments: TableInfo = TableInfo("adjustments", _columnsAdjustments, _foreignKeysAdjustments, _indicesAdjustments)
                val _existingAdjustments: TableInfo = TableInfo.read(connection, "adjustments")
                if (!_infoAdjustments.equals(_existingAdjustments)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |adjustments(com.lanvera.app.data.Adjustment).
                        | Expected:
                        |""".trimMargin() + _infoAdjustments + """
                        |
                        | Found:
                        |""".trimMargin() + _existingAdjustments)
                }
                // The expenses block expects 18 columns and one index.
                val _columnsExpenses: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsExpenses.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsExpenses.put("orgId", TableInfo.Column("orgId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsExpenses.put("spentOn", TableInfo.Column("spentOn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsExpenses.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsExpenses.put("supplier", TableInfo.Column("supplier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsExpenses.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsExpenses.put("amount", TableInfo.Column("amount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsExpenses.put("taxAmount", TableInfo.Column("taxAmount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsExpenses.put("currency", TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsExpenses.put("method", TableInfo.Column("method", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsExpenses.put("reference", TableInfo.Column("reference", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // projectId and orderId are both nullable, so an expense may stand alone.
                _columnsExpenses.put("projectId", TableInfo.Column("projectId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsExpenses.put("orderId", TableInfo.Column("orderId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsExpenses.put("createdByName", TableInfo.Column("createdByName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsExpenses.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsExpenses.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsExpenses.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsExpenses.put("dirty", TableInfo.Column("dirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysExpenses: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesExpenses: MutableSet<TableInfo.Index> = mutableSetOf()
                // expenses is indexed only on dirty.
                _indicesExpenses.add(TableInfo.Index("index_expenses_dirty", false, listOf("dirty"), listOf("ASC")))
                val _infoExpenses: TableInfo = TableInfo("expenses", _columnsExpenses, _foreignKeysExpenses, _indicesExpenses)
                val _existingExpenses: TableInfo = TableInfo.read(connection, "expenses")
                if (!_infoExpenses.equals(_existingExpenses)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |expenses(com.lanvera.app.data.Expense).
                        | Expected:
                        |""".trimMargin() + _infoExpenses + """
                        |
                        | Found:
                        |""".trimMargin() + _existingExpenses)
                }
                // The recurring block expects 13 columns and no index.
                val _columnsRecurring: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsRecurring.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRecurring.put("orgId", TableInfo.Column("orgId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRecurring.put("clientId", TableInfo.Column("clientId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRecurring.put("sourceDocumentId", TableInfo.Column("sourceDocumentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRecurring.put("frequency", TableInfo.Column("frequency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRecurring.put("startDate", TableInfo.Column("startDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRecurring.put("nextDate", TableInfo.Column("nextDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // endDate is nullable, so a recurring row may have no end date.
                _columnsRecurring.put("endDate", TableInfo.Column("endDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRecurring.put("active", TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRecurring.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRecurring.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRecurring.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRecurring.put("dirty", TableInfo.Column("dirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysRecurring: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesRecurring: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoRecurring: TableInfo = TableInfo("recurring", _columnsRecurring, _foreignKeysRecurring, _indicesRecurring)
                val _existingRecurring: TableInfo = TableInfo.read(connection, "recurring")
                if (!_infoRecurring.equals(_existingRecurring)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |recurring(com.lanvera.app.data.Recurring).
                        | Expected:
                        |""".trimMargin() + _infoRecurring + """
                        |
                        | Found:
                        |""".trimMargin() + _existingRecurring)
                }
                // The activity block expects nine columns and no index.
                val _columnsActivity: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsActivity.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsActivity.put("orgId", TableInfo.Column("orgId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsActivity.put("entityType", TableInfo.Column("entityType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // entityId is nullable, so an activity row need not refer to any entity.
                _columnsActivity.put("entityId", TableInfo.Column("entityId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsActivity.put("message", TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsActivity.put("actorName", TableInfo.Column("actorName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsActivity.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsActivity.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsActivity.put("dirty", TableInfo.Column("dirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysActivity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesActivity: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoActivity: TableInfo = TableInfo("activity", _columnsActivity, _foreignKeysActivity, _indicesActivity)
                val _existingActivity: TableInfo = TableInfo.read(connection, "activity")
                if (!_infoActivity.equals(_existingActivity)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |activity(com.lanvera.app.data.Activity).
                        | Expected:
                        |""".trimMargin() + _infoActivity + """
                        |
                        | Found:
                        |""".trimMargin() + _existingActivity)
                }
                // The notices block expects 14 columns without deleted or dirty, plus the orgId
                // index.
                val _columnsNotices: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsNotices.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotices.put("orgId", TableInfo.Column("orgId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotices.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotices.put("who", TableInfo.Column("who", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotices.put("number", TableInfo.Column("number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotices.put("amount", TableInfo.Column("amount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotices.put("owed", TableInfo.Column("owed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotices.put("currency", TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // date is the only nullable notices column.
                _columnsNotices.put("date", TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotices.put("message", TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotices.put("route", TableInfo.Column("route", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // at, read and posted are all NOT NULL INTEGER columns without defaults.
                _columnsNotices.put("at", TableInfo.Column("at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotices.put("read", TableInfo.Column("read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNotices.put("posted", TableInfo.Column("posted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysNotices: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesNotices: MutableSet<TableInfo.Index> = mutableSetOf()
                // This is the only index in the schema keyed on orgId.
                _indicesNotices.add(TableInfo.Index("index_notices_orgId", false, listOf("orgId"), listOf("ASC")))
                val _infoNotices: TableInfo = TableInfo("notices", _columnsNotices, _foreignKeysNotices, _indicesNotices)
                val _existingNotices: TableInfo = TableInfo.read(connection, "notices")
                if (!_infoNotices.equals(_existingNotices)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |notices(com.lanvera.app.data.Notice).
                        | Expected:
                        |""".trimMargin() + _infoNotices + """
                        |
                        | Found:
                        |""".trimMargin() + _existingNotices)
                }
                // The suppliers block expects 14 columns, all NOT NULL, and the dirty index.
                val _columnsSuppliers: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsSuppliers.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSuppliers.put("orgId", TableInfo.Column("orgId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSuppliers.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSuppliers.put("contactPerson", TableInfo.Column("contactPerson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSuppliers.put("email", TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSuppliers.put("phone", TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSuppliers.put("address", TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSuppliers.put("taxId", TableInfo.Column("taxId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSuppliers.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSuppliers.put("archived", TableInfo.Column("archived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSuppliers.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSuppliers.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSuppliers.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSuppliers.put("dirty", TableInfo.Column("dirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysSuppliers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesSuppliers: MutableSet<TableInfo.Index> = mutableSetOf()
                // The single suppliers index matches the CREATE INDEX statement for
                // index_suppliers_dirty.
                _indicesSuppliers.add(TableInfo.Index("index_suppliers_dirty", false, listOf("dirty"), listOf("ASC")))
                val _infoSuppliers: TableInfo = TableInfo("suppliers", _columnsSuppliers, _foreignKeysSuppliers, _indicesSuppliers)
                val _existingSuppliers: TableInfo = TableInfo.read(connection, "suppliers")
                if (!_infoSuppliers.equals(_existingSuppliers)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |suppliers(com.lanvera.app.data.Supplier).
                        | Expected:
                        |""".trimMargin() + _infoSuppliers + """
                        |
                        | Found:
                        |""".trimMargin() + _existingSuppliers)
                }
                // The places block expects nine columns and no index.
                val _columnsPlaces: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsPlaces.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlaces.put("orgId", TableInfo.Column("orgId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlaces.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlaces.put("address", TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlaces.put("archived", TableInfo.Column("archived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlaces.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlaces.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlaces.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlaces.put("dirty", TableInfo.Column("dirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysPlaces: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesPlaces: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoPlaces: TableInfo = TableInfo("places", _columnsPlaces, _foreignKeysPlaces, _indicesPlaces)
                val _existingPlaces: TableInfo = TableInfo.read(connection, "places")
                if (!_infoPlaces.equals(_existingPlaces)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |places(com.lanvera.app.data.Place).
                        | Expected:
                        |""".trimMargin() + _infoPlaces + """
                        |
                        | Found:
                        |""".trimMargin() + _existingPlaces)
                }
                // The projects block expects 16 columns and one index.
                val _columnsProjects: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsProjects.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsProjects.put("orgId", TableInfo.Column("orgId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsProjects.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // clientId is nullable in projects, as it is in documents and orders.
                _columnsProjects.put("clientId", TableInfo.Column("clientId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsProjects.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsProjects.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsProjects.put("startOn", TableInfo.Column("startOn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // dueOn is the second nullable projects column.
                _columnsProjects.put("dueOn", TableInfo.Column("dueOn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsProjects.put("currency", TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsProjects.put("budget", TableInfo.Column("budget", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsProjects.put("rate", TableInfo.Column("rate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsProjects.put("createdByName", TableInfo.Column("createdByName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsProjects.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsProjects.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsProjects.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsProjects.put("dirty", TableInfo.Column("dirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysProjects: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesProjects: MutableSet<TableInfo.Index> = mutableSetOf()
                // projects is indexed on dirty only.
                _indicesProjects.add(TableInfo.Index("index_projects_dirty", false, listOf("dirty"), listOf("ASC")))
                val _infoProjects: TableInfo = TableInfo("projects", _columnsProjects, _foreignKeysProjects, _indicesProjects)
                val _existingProjects: TableInfo = TableInfo.read(connection, "projects")
                if (!_infoProjects.equals(_existingProjects)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |projects(com.lanvera.app.data.Project).
                        | Expected:
                        |""".trimMargin() + _infoProjects + """
                        |
                        | Found:
                        |""".trimMargin() + _existingProjects)
                }
                // The tasks block expects 15 columns and two indexes.
                val _columnsTasks: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsTasks.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTasks.put("orgId", TableInfo.Column("orgId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // projectId is required, so every task row must name a project.
                _columnsTasks.put("projectId", TableInfo.Column("projectId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTasks.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTasks.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTasks.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTasks.put("priority", TableInfo.Column("priority", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTasks.put("milestone", TableInfo.Column("milestone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTasks.put("dueOn", TableInfo.Column("dueOn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTasks.put("doneOn", TableInfo.Column("doneOn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // Here person is declared as TEXT, so the INTEGER person column of clients would
                // not satisfy this check.
                _columnsTasks.put("person", TableInfo.Column("person", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTasks.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTasks.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTasks.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTasks.put("dirty", TableInfo.Column("dirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysTasks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesTasks: MutableSet<TableInfo.Index> = mutableSetOf()
                // The tasks indexes are on projectId and dirty.
                _indicesTasks.add(TableInfo.Index("index_tasks_projectId", false, listOf("projectId"), listOf("ASC")))
                _indicesTasks.add(TableInfo.Index("index_tasks_dirty", false, listOf("dirty"), listOf("ASC")))
                val _infoTasks: TableInfo = TableInfo("tasks", _columnsTasks, _foreignKeysTasks, _indicesTasks)
                val _existingTasks: TableInfo = TableInfo.read(connection, "tasks")
                if (!_infoTasks.equals(_existingTasks)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |tasks(com.lanvera.app.data.Task).
                        | Expected:
                        |""".trimMargin() + _infoTasks + """
                        |
                        | Found:
                        |""".trimMargin() + _existingTasks)
                }
                // The time_entries block checks the table under its snake_case name and expects 14
                // columns.
                val _columnsTimeEntries: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsTimeEntries.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTimeEntries.put("orgId", TableInfo.Column("orgId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTimeEntries.put("projectId", TableInfo.Column("projectId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // taskId is nullable, so time can be logged against a project with no task.
                _columnsTimeEntries.put("taskId", TableInfo.Column("taskId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTimeEntries.put("person", TableInfo.Column("person", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTimeEntries.put("minutes", TableInfo.Column("minutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTimeEntries.put("workedOn", TableInfo.Column("workedOn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTimeEntries.put("note", TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTimeEntries.put("billable", TableInfo.Column("billable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // documentId is also nullable in time_entries.
                _columnsTimeEntries.put("documentId", TableInfo.Column("documentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTimeEntries.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTimeEntries.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTimeEntries.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTimeEntries.put("dirty", TableInfo.Column("dirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysTimeEntries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesTimeEntries: MutableSet<TableInfo.Index> = mutableSetOf()
                // The two time_entries indexes, on projectId and dirty, are expected here.
                _indicesTimeEntries.add(TableInfo.Index("index_time_entries_projectId", false, listOf("projectId"), listOf("ASC")))
                _indicesTimeEntries.add(TableInfo.Index("index_time_entries_dirty", false, listOf("dirty"), listOf("ASC")))
                val _infoTimeEntries: TableInfo = TableInfo("time_entries", _columnsTimeEntries, _foreignKeysTimeEntries, _indicesTimeEntries)
                val _existingTimeEntries: TableInfo = TableInfo.read(connection, "time_entries")
                if (!_infoTimeEntries.equals(_existingTimeEntries)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |time_entries(com.lanvera.app.data.TimeEntry).
                        | Expected:
                        |""".trimMargin() + _infoTimeEntries + """
                        |
                        | Found:
                        |""".trimMargin() + _existingTimeEntries)
                }
                // The orders block expects 39 columns, eleven of them nullable, and four indexes.
                val _columnsOrders: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsOrders.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("orgId", TableInfo.Column("orgId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("number", TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("clientId", TableInfo.Column("clientId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("supplierId", TableInfo.Column("supplierId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("partySnapshot", TableInfo.Column("partySnapshot", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("businessSnapshot", TableInfo.Column("businessSnapshot", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("items", TableInfo.Column("items", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("taxes", TableInfo.Column("taxes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("currency", TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("madeOn", TableInfo.Column("madeOn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("dueOn", TableInfo.Column("dueOn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("discountBp", TableInfo.Column("discountBp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("discountAmount", TableInfo.Column("discountAmount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // taxInclusive expects no default here, while documents expects "0" for its own
                // taxInclusive.
                _columnsOrders.put("taxInclusive", TableInfo.Column("taxInclusive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("shipping", TableInfo.Column("shipping", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("subtotal", TableInfo.Column("subtotal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("discountTotal", TableInfo.Column("discountTotal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("taxTotal", TableInfo.Column("taxTotal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("total", TableInfo.Column("total", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("reference", TableInfo.Column("reference", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("reason", TableInfo.Column("reason", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("terms", TableInfo.Column("terms", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("sourceId", TableInfo.Column("sourceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("sourceNumber", TableInfo.Column("sourceNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("placeId", TableInfo.Column("placeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // received is required TEXT with no default.
                _columnsOrders.put("received", TableInfo.Column("received", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("adjustmentId", TableInfo.Column("adjustmentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("doneOn", TableInfo.Column("doneOn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("voidReason", TableInfo.Column("voidReason", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("createdByName", TableInfo.Column("createdByName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("sentAt", TableInfo.Column("sentAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("dirty", TableInfo.Column("dirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysOrders: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesOrders: MutableSet<TableInfo.Index> = mutableSetOf()
                // This is the first of four orders index entries; the others cover supplierId,
                // sourceId and dirty.
                _indicesOrders.add(TableInfo.Index("index_orders_clientId", false, listOf("clientId"), listOf("ASC")))
                _indicesOrders.add(TableInfo.Index("index_orders_supplierId", false, listOf("supplierId"), listOf("ASC")))
                // The sourceId index is expected even though sourceId is nullable.
                _indicesOrders.add(TableInfo.Index("index_orders_sourceId", false, listOf("sourceId"), listOf("ASC")))
                _indicesOrders.add(TableInfo.Index("index_orders_dirty", false, listOf("dirty"), listOf("ASC")))
                val _infoOrders: TableInfo = TableInfo("orders", _columnsOrders, _foreignKeysOrders, _indicesOrders)
                val _existingOrders: TableInfo = TableInfo.read(connection, "orders")
                if (!_infoOrders.equals(_existingOrders)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |orders(com.lanvera.app.data.Order).
                        | Expected:
                        |""".trimMargin() + _infoOrders + """
                        |
                        | Found:
                        |""".trimMargin() + _existingOrders)
                }
                // The stock_moves block is the last table checked and expects 15 columns and three
                // indexes.
                val _columnsStockMoves: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsStockMoves.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStockMoves.put("orgId", TableInfo.Column("orgId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStockMoves.put("itemId", TableInfo.Column("itemId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStockMoves.put("placeId", TableInfo.Column("placeId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStockMoves.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // quantityMilli is a required INTEGER.
                _columnsStockMoves.put("quantityMilli", TableInfo.Column("quantityMilli", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStockMoves.put("movedOn", TableInfo.Column("movedOn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // sourceId is the only nullable stock_moves column.
                _columnsStockMoves.put("sourceId", TableInfo.Column("sourceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStockMoves.put("sourceNumber", TableInfo.Column("sourceNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStockMoves.put("note", TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStockMoves.put("createdByName", TableInfo.Column("createdByName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStockMoves.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStockMoves.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStockMoves.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStockMoves.put("dirty", TableInfo.Column("dirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysStockMoves: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesStockMoves: MutableSet<TableInfo.Index> = mutableSetOf()
                // The three stock_moves indexes cover itemId, sourceId and dirty.
                _indicesStockMoves.add(TableInfo.Index("index_stock_moves_itemId", false, listOf("itemId"), listOf("ASC")))
                _indicesStockMoves.add(TableInfo.Index("index_stock_moves_sourceId", false, listOf("sourceId"), listOf("ASC")))
                _indicesStockMoves.add(TableInfo.Index("index_stock_moves_dirty", false, listOf("dirty"), listOf("ASC")))
                val _infoStockMoves: TableInfo = TableInfo("stock_moves", _columnsStockMoves, _foreignKeysStockMoves, _indicesStockMoves)
                val _existingStockMoves: TableInfo = TableInfo.read(connection, "stock_moves")
                // A mismatch here is reported only when all seventeen earlier tables matched.
                if (!_infoStockMoves.equals(_existingStockMoves)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |stock_moves(com.lanvera.app.data.StockMove).
                        | Expected:
                        |""".trimMargin() + _infoStockMoves + """
                        |
                        | Found:
                        |""".trimMargin() + _existingStockMoves)
                }
                // This success result is reached only after all eighteen comparisons pass.
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        // The same delegate object serves every later create, open, migrate and validate step for
        // this database.
        return _openDelegate
    }

    /**
     * This builds the tracker that onOpen later starts on the connection.
     */
    protected override fun createInvalidationTracker(): InvalidationTracker {
        // The shadow-table map is empty, so no table is treated as a backing table of another.
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        // No views are declared, so the view map is empty.
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        // The same eighteen table names as createAllTables, without room_master_table. An observed
        // query on a table missing from this list cannot be registered with the tracker.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "organizations", "clients", "services", "taxes", "documents", "payments", "adjustments", "expenses", "recurring", "activity", "notices", "suppliers", "places", "projects", "tasks", "time_entries", "orders", "stock_moves")
    }

    /**
     * Maps each DAO interface to the converter classes its implementation reports. Room checks
     * these against the converters given to the database builder.
     */
    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        // There is one entry per DAO, eighteen in all, matching the lazy holders.
        _typeConvertersMap.put(BusinessDao::class, BusinessDao_Impl.requiredConverters)
        _typeConvertersMap.put(ClientDao::class, ClientDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(ServiceDao::class, ServiceDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(TaxDao::class, TaxDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(DocumentDao::class, DocumentDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(PaymentDao::class, PaymentDao_Impl.requiredConverters)
        _typeConvertersMap.put(AdjustmentDao::class, AdjustmentDao_Impl.requiredConverters)
        _typeConvertersMap.put(ExpenseDao::class, ExpenseDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(RecurringDao::class, RecurringDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(ActivityDao::class, ActivityDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(NoticeDao::class, NoticeDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(SupplierDao::class, SupplierDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(PlaceDao::class, PlaceDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(ProjectDao::class, ProjectDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(TaskDao::class, TaskDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(TimeDao::class, TimeDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(OrderDao::class, OrderDao_Impl.getRequiredConverters())
        // This is the last entry. A new DAO needs a line here as well as its holder and accessor.
        _typeConvertersMap.put(MoveDao::class, MoveDao_Impl.requiredConverters)
        return _typeConvertersMap
    }

    /**
     * Returns an empty set because none of the auto-migrations takes a spec class, so the builder
     * needs no spec instances.
     */
    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    /**
     * The autoMigrationSpecs argument goes unused, since no migration takes a spec. Each migration
     * moves the schema up one version, and Room chains them: a file at version 3 runs 3_4, 4_5,
     * 5_6 and 6_7 to reach 7.
     */
    public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        // This step starts the chain at version 1, the lowest version that can be upgraded without
        // a rebuild.
        _autoMigrations.add(AppDatabase_AutoMigration_1_2_Impl())
        _autoMigrations.add(AppDatabase_AutoMigration_2_3_Impl())
        _autoMigrations.add(AppDatabase_AutoMigration_3_4_Impl())
        _autoMigrations.add(AppDatabase_AutoMigration_4_5_Impl())
        _autoMigrations.add(AppDatabase_AutoMigration_5_6_Impl())
        // The final step ends at version 7, the number passed to RoomOpenDelegate. Raising that
        // number needs another step here.
        _autoMigrations.add(AppDatabase_AutoMigration_6_7_Impl())
        return _autoMigrations
    }

    /**
     * The first call builds BusinessDao_Impl inside the lazy; every later call returns that same
     * instance.
     */
    override fun business(): BusinessDao = _businessDao.value

    /**
     * Returns the shared ClientDao_Impl, creating it on first use.
     */
    override fun clients(): ClientDao = _clientDao.value

    override fun services(): ServiceDao = _serviceDao.value

    override fun taxes(): TaxDao = _taxDao.value

    /**
     * Returns the DocumentDao instance held by _documentDao.
     */
    override fun documents(): DocumentDao = _documentDao.value

    override fun payments(): PaymentDao = _paymentDao.value

    override fun adjustments(): AdjustmentDao = _adjustmentDao.value

    override fun expenses(): ExpenseDao = _expenseDao.value

    override fun recurring(): RecurringDao = _recurringDao.value

    override fun activity(): ActivityDao = _activityDao.value

    /**
     * The notices DAO is built lazily like the rest, though its table has no dirty column.
     */
    override fun notices(): NoticeDao = _noticeDao.value

    override fun suppliers(): SupplierDao = _supplierDao.value

    override fun places(): PlaceDao = _placeDao.value

    override fun projects(): ProjectDao = _projectDao.value

    override fun tasks(): TaskDao = _taskDao.value

    /**
     * times() is backed by _timeDao.
     */
    override fun times(): TimeDao = _timeDao.value

    /**
     * Returns the OrderDao instance for the orders table.
     */
    override fun orders(): OrderDao = _orderDao.value

    /**
     * moves() is the last accessor. Its DAO, like the others, lives as long as this database
     * object.
     */
    override fun moves(): MoveDao = _moveDao.value
}
