/*
 * Upgrades version 3 to 4. Columns are added to organizations, clients, services, documents and
 * payments, then the adjustments and expenses tables are created along with their indexes. Each
 * index statement follows its CREATE TABLE because an index needs its table to exist first.
 */
package com.lanvera.app.data

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

@Suppress("CLASS_NAME", "LOCAL_VARIABLE_NAME", "NO_ELSE_IN_WHEN",
    "UNCHECKED_CAST", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
internal class AppDatabase_AutoMigration_3_4_Impl : Migration(3, 4) {
  public override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("ALTER TABLE `organizations` ADD COLUMN `registrationNo` TEXT NOT NULL DEFAULT ''")
    connection.execSQL("ALTER TABLE `organizations` ADD COLUMN `taxInclusive` INTEGER NOT NULL DEFAULT 0")
    // Existing organizations get 1 here, while taxInclusive and emailReminders default to 0, so
    // this column starts at 1 for rows made before version 4.
    connection.execSQL("ALTER TABLE `organizations` ADD COLUMN `verifyCode` INTEGER NOT NULL DEFAULT 1")
    connection.execSQL("ALTER TABLE `organizations` ADD COLUMN `emailReminders` INTEGER NOT NULL DEFAULT 0")
    // remindBefore and remindAfter default to 3 and 7, so older organizations start with those
    // counts.
    connection.execSQL("ALTER TABLE `organizations` ADD COLUMN `remindBefore` INTEGER NOT NULL DEFAULT 3")
    connection.execSQL("ALTER TABLE `organizations` ADD COLUMN `remindAfter` INTEGER NOT NULL DEFAULT 7")
    connection.execSQL("ALTER TABLE `clients` ADD COLUMN `person` INTEGER NOT NULL DEFAULT 0")
    connection.execSQL("ALTER TABLE `clients` ADD COLUMN `shippingAddress` TEXT NOT NULL DEFAULT ''")
    connection.execSQL("ALTER TABLE `clients` ADD COLUMN `tags` TEXT NOT NULL DEFAULT ''")
    // dueDays has no NOT NULL, so existing clients get NULL rather than a number; rateMicro on
    // documents follows the same rule.
    connection.execSQL("ALTER TABLE `clients` ADD COLUMN `dueDays` INTEGER DEFAULT NULL")
    connection.execSQL("ALTER TABLE `clients` ADD COLUMN `discountBp` INTEGER NOT NULL DEFAULT 0")
    connection.execSQL("ALTER TABLE `services` ADD COLUMN `cost` INTEGER NOT NULL DEFAULT 0")
    // Existing documents get 0 for proforma, taxInclusive, shipping and fee, and an empty feeName.
    connection.execSQL("ALTER TABLE `documents` ADD COLUMN `proforma` INTEGER NOT NULL DEFAULT 0")
    connection.execSQL("ALTER TABLE `documents` ADD COLUMN `taxInclusive` INTEGER NOT NULL DEFAULT 0")
    connection.execSQL("ALTER TABLE `documents` ADD COLUMN `shipping` INTEGER NOT NULL DEFAULT 0")
    connection.execSQL("ALTER TABLE `documents` ADD COLUMN `fee` INTEGER NOT NULL DEFAULT 0")
    connection.execSQL("ALTER TABLE `documents` ADD COLUMN `feeName` TEXT NOT NULL DEFAULT ''")
    connection.execSQL("ALTER TABLE `documents` ADD COLUMN `rateMicro` INTEGER DEFAULT NULL")
    connection.execSQL("ALTER TABLE `documents` ADD COLUMN `voidReason` TEXT NOT NULL DEFAULT ''")
    // payments gains voidReason with the same empty default used on documents.
    connection.execSQL("ALTER TABLE `payments` ADD COLUMN `voidReason` TEXT NOT NULL DEFAULT ''")
    // adjustments links to a document and a client by text id; method is its only nullable column.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `adjustments` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `kind` TEXT NOT NULL, `number` TEXT NOT NULL, `documentId` TEXT NOT NULL, `clientId` TEXT NOT NULL, `clientSnapshot` TEXT NOT NULL, `businessSnapshot` TEXT NOT NULL, `invoiceNumber` TEXT NOT NULL, `amount` INTEGER NOT NULL, `taxAmount` INTEGER NOT NULL, `currency` TEXT NOT NULL, `madeOn` TEXT NOT NULL, `reason` TEXT NOT NULL, `method` TEXT, `reference` TEXT NOT NULL, `voided` INTEGER NOT NULL, `voidReason` TEXT NOT NULL, `createdByName` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_adjustments_documentId` ON `adjustments` (`documentId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_adjustments_clientId` ON `adjustments` (`clientId`)")
    // Indexes on dirty here and on expenses speed queries that filter rows by that column.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_adjustments_dirty` ON `adjustments` (`dirty`)")
    // expenses holds no document or client id, so it gets only the dirty index.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `expenses` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `spentOn` TEXT NOT NULL, `category` TEXT NOT NULL, `supplier` TEXT NOT NULL, `description` TEXT NOT NULL, `amount` INTEGER NOT NULL, `taxAmount` INTEGER NOT NULL, `currency` TEXT NOT NULL, `method` TEXT NOT NULL, `reference` TEXT NOT NULL, `createdByName` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, PRIMARY KEY(`id`))")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_expenses_dirty` ON `expenses` (`dirty`)")
  }
}
