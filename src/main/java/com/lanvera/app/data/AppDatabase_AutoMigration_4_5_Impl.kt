/*
 * Upgrades version 4 to 5 by adding footerNote and socials text columns to organizations; both
 * default to an empty string so existing rows satisfy NOT NULL.
 */
package com.lanvera.app.data

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

@Suppress("CLASS_NAME", "LOCAL_VARIABLE_NAME", "NO_ELSE_IN_WHEN",
    "UNCHECKED_CAST", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
internal class AppDatabase_AutoMigration_4_5_Impl : Migration(4, 5) {
  public override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("ALTER TABLE `organizations` ADD COLUMN `footerNote` TEXT NOT NULL DEFAULT ''")
    connection.execSQL("ALTER TABLE `organizations` ADD COLUMN `socials` TEXT NOT NULL DEFAULT ''")
  }
}
