/*
 * Upgrades version 2 to 3: four number and date formatting columns go onto organizations, then a
 * notices table is created and indexed on orgId. The statements run in order on the one connection
 * passed in.
 */
package com.lanvera.app.data

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

@Suppress("CLASS_NAME", "LOCAL_VARIABLE_NAME", "NO_ELSE_IN_WHEN",
    "UNCHECKED_CAST", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
internal class AppDatabase_AutoMigration_2_3_Impl : Migration(2, 3) {
  public override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("ALTER TABLE `organizations` ADD COLUMN `numberStyle` TEXT NOT NULL DEFAULT 'COMMA'")
    connection.execSQL("ALTER TABLE `organizations` ADD COLUMN `dateStyle` TEXT NOT NULL DEFAULT 'SHORT_MONTH'")
    connection.execSQL("ALTER TABLE `organizations` ADD COLUMN `numberDigits` INTEGER NOT NULL DEFAULT 4")
    connection.execSQL("ALTER TABLE `organizations` ADD COLUMN `numberStart` INTEGER NOT NULL DEFAULT 1")
    // IF NOT EXISTS on the table and its index lets a rerun against a database that already has
    // them go through without an error; date is the only nullable column.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `notices` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `kind` TEXT NOT NULL, `who` TEXT NOT NULL, `number` TEXT NOT NULL, `amount` INTEGER NOT NULL, `owed` INTEGER NOT NULL, `currency` TEXT NOT NULL, `date` TEXT, `message` TEXT NOT NULL, `route` TEXT NOT NULL, `at` INTEGER NOT NULL, `read` INTEGER NOT NULL, `posted` INTEGER NOT NULL, PRIMARY KEY(`id`))")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_notices_orgId` ON `notices` (`orgId`)")
  }
}
