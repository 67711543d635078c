/*
 * Upgrades the stored schema from version 5 to version 6 in one migrate call: it first adds
 * columns to four existing tables, then creates seven new tables and their indexes. Statements run
 * in order on the given connection, so an exception from any of them leaves migrate without
 * running the rest. Every new table has a text primary key id, an orgId, createdAt and updatedAt
 * integers, and integer deleted and dirty flags.
 */
package com.lanvera.app.data

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

internal class AppDatabase_AutoMigration_5_6_Impl : Migration {
  /**
   * The pair 5 and 6 tells Room to use this migration only for a database at version 5 moving to
   * version 6.
   */
  public constructor() : super(5, 6)

  override fun migrate(connection: SQLiteConnection) {
    // SQLite will not add a NOT NULL column without a non-null default, so every existing client
    // row gets an empty logoData string.
    connection.execSQL("ALTER TABLE `clients` ADD COLUMN `logoData` TEXT NOT NULL DEFAULT ''")
    connection.execSQL("ALTER TABLE `services` ADD COLUMN `trackStock` INTEGER NOT NULL DEFAULT 0")
    // A nullable column needs no default of its own, so a services row from before the upgrade
    // ends up with trackStock 0 and lowMilli NULL.
    connection.execSQL("ALTER TABLE `services` ADD COLUMN `lowMilli` INTEGER DEFAULT NULL")
    // The link columns on documents and expenses are nullable text with no REFERENCES clause.
    // Existing rows start unlinked (NULL), and adding the columns before the projects, places and
    // orders tables exist does not fail.
    connection.execSQL("ALTER TABLE `documents` ADD COLUMN `projectId` TEXT DEFAULT NULL")
    connection.execSQL("ALTER TABLE `documents` ADD COLUMN `placeId` TEXT DEFAULT NULL")
    connection.execSQL("ALTER TABLE `expenses` ADD COLUMN `projectId` TEXT DEFAULT NULL")
    connection.execSQL("ALTER TABLE `expenses` ADD COLUMN `orderId` TEXT DEFAULT NULL")
    // IF NOT EXISTS leaves a suppliers table that is already present untouched instead of failing.
    // Each table is created before its indexes because CREATE INDEX needs the table to exist.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `suppliers` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `name` TEXT NOT NULL, `contactPerson` TEXT NOT NULL, `email` TEXT NOT NULL, `phone` TEXT NOT NULL, `address` TEXT NOT NULL, `taxId` TEXT NOT NULL, `notes` TEXT NOT NULL, `archived` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
    // An index on dirty lets a filter on that flag avoid scanning the whole table.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_suppliers_dirty` ON `suppliers` (`dirty`)")
    connection.execSQL("CREATE TABLE IF NOT EXISTS `places` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `name` TEXT NOT NULL, `address` TEXT NOT NULL, `archived` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
    // clientId and dueOn are the only nullable columns, so a project may have no client and no due
    // date, while budget and rate are required integers.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `projects` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `name` TEXT NOT NULL, `clientId` TEXT, `status` TEXT NOT NULL, `description` TEXT NOT NULL, `startOn` TEXT NOT NULL, `dueOn` TEXT, `currency` TEXT NOT NULL, `budget` INTEGER NOT NULL, `rate` INTEGER NOT NULL, `createdByName` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_projects_dirty` ON `projects` (`dirty`)")
    connection.execSQL("CREATE TABLE IF NOT EXISTS `tasks` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `projectId` TEXT NOT NULL, `title` TEXT NOT NULL, `notes` TEXT NOT NULL, `status` TEXT NOT NULL, `priority` TEXT NOT NULL, `milestone` INTEGER NOT NULL, `dueOn` TEXT, `doneOn` TEXT, `person` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
    // Tasks, and time entries below, are indexed on projectId so the rows of one project can be
    // found without a full scan.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_tasks_projectId` ON `tasks` (`projectId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_tasks_dirty` ON `tasks` (`dirty`)")
    // taskId and documentId are nullable, so an entry can belong to a project with no task and
    // stay unattached to any document.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `time_entries` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `projectId` TEXT NOT NULL, `taskId` TEXT, `person` TEXT NOT NULL, `minutes` INTEGER NOT NULL, `workedOn` TEXT NOT NULL, `note` TEXT NOT NULL, `billable` INTEGER NOT NULL, `documentId` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_time_entries_projectId` ON `time_entries` (`projectId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_time_entries_dirty` ON `time_entries` (`dirty`)")
    // clientId and supplierId are both nullable here; items, taxes and received are required text,
    // and every money total is a required integer.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `orders` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `kind` TEXT NOT NULL, `status` TEXT NOT NULL, `number` TEXT, `clientId` TEXT, `supplierId` TEXT, `partySnapshot` TEXT, `businessSnapshot` TEXT, `items` TEXT NOT NULL, `taxes` TEXT NOT NULL, `currency` TEXT NOT NULL, `madeOn` TEXT NOT NULL, `dueOn` TEXT, `discountBp` INTEGER NOT NULL, `discountAmount` INTEGER NOT NULL, `taxInclusive` INTEGER NOT NULL, `shipping` INTEGER NOT NULL, `subtotal` INTEGER NOT NULL, `discountTotal` INTEGER NOT NULL, `taxTotal` INTEGER NOT NULL, `total` INTEGER NOT NULL, `reference` TEXT NOT NULL, `reason` TEXT NOT NULL, `notes` TEXT NOT NULL, `terms` TEXT NOT NULL, `sourceId` TEXT, `sourceNumber` TEXT NOT NULL, `placeId` TEXT, `received` TEXT NOT NULL, `adjustmentId` TEXT, `doneOn` TEXT, `voidReason` TEXT NOT NULL, `createdByName` TEXT NOT NULL, `sentAt` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
    // Indexes on clientId, supplierId and sourceId support lookups of orders by each of those
    // columns.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_orders_clientId` ON `orders` (`clientId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_orders_supplierId` ON `orders` (`supplierId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_orders_sourceId` ON `orders` (`sourceId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_orders_dirty` ON `orders` (`dirty`)")
    // itemId and placeId are required and sourceId is the only nullable column, so every move
    // names an item and a place.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `stock_moves` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `itemId` TEXT NOT NULL, `placeId` TEXT NOT NULL, `kind` TEXT NOT NULL, `quantityMilli` INTEGER NOT NULL, `movedOn` TEXT NOT NULL, `sourceId` TEXT, `sourceNumber` TEXT NOT NULL, `note` TEXT NOT NULL, `createdByName` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_stock_moves_itemId` ON `stock_moves` (`itemId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_stock_moves_sourceId` ON `stock_moves` (`sourceId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_stock_moves_dirty` ON `stock_moves` (`dirty`)")
  }
}
