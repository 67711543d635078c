package com.lanvera.app

import com.lanvera.app.data.AppDatabase
import com.lanvera.app.data.Prefs
import com.lanvera.app.data.Repository
import com.lanvera.app.scan.ReceiptScanner
import com.lanvera.app.scan.Slips
import com.lanvera.app.sync.GoogleSignIn
import com.lanvera.app.sync.Shop
import com.lanvera.app.sync.SupabaseApi
import com.lanvera.app.sync.SyncEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * App-wide services shared across the app.
 */
class Graph(
    val db: AppDatabase,
    val prefs: Prefs,
    val api: SupabaseApi,
    today: () -> java.time.LocalDate,
    val scanner: ReceiptScanner,
    private val wake: () -> Unit,
    makeShop: (Graph) -> Shop,
) {
    /** Long-lived scope for app-wide work. */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Tidies the stored slips against the ids of the expenses still in the database. */
    suspend fun tidySlips(): Unit = withContext(Dispatchers.IO) {
        Slips.tidy(db.expenses().ids().toSet())
    }

    val sync = SyncEngine(db, prefs, api, ::tidySlips)
    /**
     * Lazy so that makeShop receives this Graph only after every property has been initialized.
     */
    val shop: Shop by lazy { makeShop(this) }
    val google = GoogleSignIn(scope, api, prefs, sync)
    @Volatile var visible = false
    var unlocked = false
    var leftAt = 0L
    val target = MutableStateFlow<Target?>(null)

    /** Wakes the sync only while the cloud is online. */
    private val changed: () -> Unit = { if (prefs.cloud.value.online) wake() }

    /**
     * Must stay below changed, because property initializers run top to bottom and an earlier repo
     * would receive null.
     */
    val repo: Repository = Repository(db, prefs, scope, today = today, onChanged = changed)

    fun go(business: String?, route: String) {
        // A null business keeps the current active one, and setActive runs only when the business
        // actually changes.
        business?.let { if (it != prefs.cloud.value.active) prefs.setActive(it) }
        target.value = Target(business, route)
    }
    /** Renames locally and, when signed in, marks the name to be sent to the cloud. */
    fun rename(name: String) {
        prefs.updateCloud { it.copy(displayName = name) }
        // When signed out, the name stays local and no sync wake is requested.
        if (prefs.cloud.value.session != null) {
            prefs.nameToSend = true
            changed()
        }
    }
}
