package com.lanvera.app.data

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/** Version 2 added design fields + services.kind/code. Version 3 added notices
 *  + the number-format fields. Version 4 added registration/tax-inclusive,
 *  reminders, client extras, per-document charges + proforma, void reasons,
 *  and the adjustments and expenses tables. Version 5 added the footer note
 *  and socials. */
@Database(
    entities = [
        Business::class, Client::class, Service::class, Tax::class, Document::class,
        Payment::class, Adjustment::class, Expense::class, Recurring::class,
        Activity::class, Notice::class, Supplier::class, Place::class,
        Project::class, Task::class, TimeEntry::class, Order::class, StockMove::class,
    ],
    version = 7,
    autoMigrations = [
        AutoMigration(from = 1, to = 2),
        AutoMigration(from = 2, to = 3),
        AutoMigration(from = 3, to = 4),
        AutoMigration(from = 4, to = 5),
        AutoMigration(from = 5, to = 6), AutoMigration(from = 6, to = 7),
    ],
)
/**
 * Room applies these converters to every entity, storing field types that SQLite cannot hold
 * directly. The auto-migrations run in sequence from the installed version up to 7, so every step
 * from 1 must stay listed.
 */
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Room generates each DAO accessor; it does not open a new database.
     */
    abstract fun business(): BusinessDao
    abstract fun clients(): ClientDao
    abstract fun services(): ServiceDao
    abstract fun taxes(): TaxDao
    abstract fun documents(): DocumentDao
    abstract fun payments(): PaymentDao
    abstract fun adjustments(): AdjustmentDao
    abstract fun expenses(): ExpenseDao
    abstract fun recurring(): RecurringDao
    abstract fun activity(): ActivityDao
    abstract fun notices(): NoticeDao
    abstract fun suppliers(): SupplierDao
    abstract fun places(): PlaceDao
    abstract fun projects(): ProjectDao
    abstract fun tasks(): TaskDao
    abstract fun times(): TimeDao
    abstract fun orders(): OrderDao
    abstract fun moves(): MoveDao

    /**
     * This empty companion object allows extension members to be declared on AppDatabase itself.
     */
    companion object
}
