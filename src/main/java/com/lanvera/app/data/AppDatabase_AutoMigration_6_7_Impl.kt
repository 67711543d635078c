/*
 * Moves the schema from version 6 to 7 by adding two NOT NULL columns to organizations, so
 * existing rows get watermark 0 and an empty watermarkData.
 */
package com.lanvera.app.data

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

internal class AppDatabase_AutoMigration_6_7_Impl : Migration {
  public constructor() : super(6, 7)

  override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("ALTER TABLE `organizations` ADD COLUMN `watermark` INTEGER NOT NULL DEFAULT 0")
    connection.execSQL("ALTER TABLE `organizations` ADD COLUMN `watermarkData` TEXT NOT NULL DEFAULT ''")
  }
}
