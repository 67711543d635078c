/*
 * Upgrades the schema from version 1 to 2 by adding three columns to organizations and two to
 * services, run by Room when it opens a version 1 database.
 */
package com.lanvera.app.data

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

@Suppress("CLASS_NAME", "LOCAL_VARIABLE_NAME", "NO_ELSE_IN_WHEN",
    "UNCHECKED_CAST", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
internal class AppDatabase_AutoMigration_1_2_Impl : Migration(1, 2) {
  public override fun migrate(connection: SQLiteConnection) {
    // Each NOT NULL column needs its DEFAULT, so existing organizations take the quoted value;
    // gradient gets 0 and sells gets BOTH the same way.
    connection.execSQL("ALTER TABLE `organizations` ADD COLUMN `accentColor` TEXT NOT NULL DEFAULT '#06C9C0'")
    connection.execSQL("ALTER TABLE `organizations` ADD COLUMN `gradient` INTEGER NOT NULL DEFAULT 0")
    connection.execSQL("ALTER TABLE `organizations` ADD COLUMN `sells` TEXT NOT NULL DEFAULT 'BOTH'")
    connection.execSQL("ALTER TABLE `services` ADD COLUMN `kind` TEXT NOT NULL DEFAULT 'SERVICE'")
    connection.execSQL("ALTER TABLE `services` ADD COLUMN `code` TEXT NOT NULL DEFAULT ''")
  }
}
