package com.lanvera.app.sync

/** Izbriše vse vrstice organizacije v obratnem vrstnem redu tabel, nato še njena obvestila. */
internal suspend fun SyncEngine.dropRows(org: String) {
    // Clears tables in reverse of their listed order; notices go last.
    tables.asReversed().forEach { it.dao.deleteAll(org) }
    db.notices().deleteAll(org)
}
