package com.lanvera.app.data

/** Common shape every synced entity shares. */
interface SyncRow {
    val id: String
    val updatedAt: Long
    /**
     * Read through each DAO's dirty() query; Tax never serializes it.
     */
    val dirty: Boolean
}
