package com.lanvera.app.data

import androidx.room.Room
import androidx.sqlite.driver.bundled.BundledSQLiteDriver

import java.io.File

import kotlinx.coroutines.Dispatchers

/** Opens the Room database in [dir] with the bundled SQLite driver, running queries on the IO dispatcher. */
fun openDatabase(dir: File): AppDatabase =
    Room.databaseBuilder<AppDatabase>(name = File(dir, "lanvera.db").absolutePath)
        .setDriver(BundledSQLiteDriver())
        .setQueryCoroutineContext(Dispatchers.IO)
        .build()
