package com.lanvera.app.sync

import androidx.room.withTransaction
import com.lanvera.app.data.Access
import com.lanvera.app.data.Activity
import com.lanvera.app.data.Adjustment
import com.lanvera.app.data.AppDatabase
import com.lanvera.app.data.Business
import com.lanvera.app.data.Client
import com.lanvera.app.data.Cloud
import com.lanvera.app.data.Document
import com.lanvera.app.data.Expense
import com.lanvera.app.data.Notice
import com.lanvera.app.data.NoticeGroup
import com.lanvera.app.data.NoticeKind
import com.lanvera.app.data.Order
import com.lanvera.app.data.Payment
import com.lanvera.app.data.Place
import com.lanvera.app.data.PlanInfo
import com.lanvera.app.data.Prefs
import com.lanvera.app.data.Project
import com.lanvera.app.data.Recurring
import com.lanvera.app.data.RuleException
import com.lanvera.app.data.Service
import com.lanvera.app.data.Session
import com.lanvera.app.data.StockMove
import com.lanvera.app.data.Supplier
import com.lanvera.app.data.SyncRow
import com.lanvera.app.data.Task
import com.lanvera.app.data.Tax
import com.lanvera.app.data.TimeEntry
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.t
import java.time.OffsetDateTime
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Two-way sync with the cloud. One round refreshes the session token, publishes locally created
 * organizations, reconciles memberships, then pushes and pulls every table per organization and
 * refreshes each organization's plan.
 */
class SyncEngine(
    internal val db: AppDatabase,
    private val prefs: Prefs,
    private val api: SupabaseApi,
    private val onDrop: suspend () -> Unit = {},
) {
    // Serialises token refresh, sync rounds and local forgetting. The lock is not reentrant, so
    // nothing that already holds it may call sync or withToken.
    private val lock = Mutex()

    internal val tables: List<Table<out SyncRow>> = listOf(
        Table("organizations", Business.serializer(), db.business()),
        Table("taxes", Tax.serializer(), db.taxes()),
        Table("services", Service.serializer(), db.services()),
        Table("clients", Client.serializer(), db.clients()),
        Table("suppliers", Supplier.serializer(), db.suppliers()),
        Table("places", Place.serializer(), db.places()),
        Table("projects", Project.serializer(), db.projects()),
        Table("documents", Document.serializer(), db.documents()),
        Table("payments", Payment.serializer(), db.payments()),
        Table("adjustments", Adjustment.serializer(), db.adjustments()),
        Table("expenses", Expense.serializer(), db.expenses()),
        Table("orders", Order.serializer(), db.orders()),
        Table("tasks", Task.serializer(), db.tasks()),
        Table("time_entries", TimeEntry.serializer(), db.times()),
        Table("stock_moves", StockMove.serializer(), db.moves()),
        Table("recurring", Recurring.serializer(), db.recurring()),
        Table("activity", Activity.serializer(), db.activity(), addOnly = true),
    )

    private suspend fun token(): String {
        val s = prefs.cloud.value.session ?: throw ApiException(401, t("Sign in to continue."))
        // A token with more than 60 seconds left is reused. For example, 90 s left reuses it,
        // while 30 s left refreshes it first.
        if (s.expiresAt - System.currentTimeMillis() > 60_000) return s.accessToken
        try {
            val fresh = api.refresh(s.refreshToken)
            prefs.updateCloud { it.copy(session = fresh, needsSignIn = false) }
            return fresh.accessToken
        } catch (e: ApiException) {
            // Only 400–403 means the refresh token was refused. Network and server errors pass
            // through without forcing a new sign-in.
            if (e.code !in 400..403) throw e
            // The refresh token was refused: ask for a new sign-in and leave a notice.
            prefs.updateCloud { it.copy(needsSignIn = true) }
            prefs.cloud.value.active?.let { a ->
                db.notices().add(listOf(Notice(
                    id = "ACCOUNT|${s.expiresAt}", orgId = a, kind = NoticeKind.ACCOUNT,
                    route = "account", at = System.currentTimeMillis(),
                )))
            }
            throw ApiException(401, t("Your sign-in has expired. Sign in again to keep syncing."))
        }
    }

    /** Gets a valid token under the sync lock, then runs [block] with it outside the lock. */
    suspend fun <T> withToken(block: suspend (String) -> T): T {
        // Only the token fetch holds the lock, so a long [block] never stalls a sync round.
        val accessToken = lock.withLock { token() }
        return block(accessToken)
    }

    suspend fun sync(): Unit = lock.withLock {
        try {
            // Without a session, or while sign-in is needed, the round ends quietly and the stored
            // problem stays as it was.
            if (prefs.cloud.value.session == null || prefs.cloud.value.needsSignIn) return@withLock
            val accessToken = token()
            publishPending(accessToken)
            // Lost access removes rows locally; their final state never goes up.
            val lostAccess = refreshAccess(accessToken)
            // The flag is cleared only after the call succeeds, so a failure resends the name next
            // round.
            if (prefs.nameToSend) {
                api.rpc(accessToken, "set_my_name", buildJsonObject { put("p_name", prefs.cloud.value.displayName) })
                prefs.nameToSend = false
            }
            val problems = prefs.cloud.value.orgs.keys.flatMap { org ->
                val first = tables.flatMap { push(it, accessToken, org) }
                // When anything failed, the whole push is tried once more.
                val list = if (first.isEmpty()) first else tables.flatMap { push(it, accessToken, org) }
                // Pulls run even when uploads failed. When a retry happened, only the retry's
                // failures are reported.
                list.also { tables.forEach { tbl -> pull(tbl, accessToken, org) } }
            }
            prefs.cloud.value.orgs.keys.forEach { refreshPlan(accessToken, it) }
            // Report the first upload failure, or else the organizations that were lost.
            val problem = when {
                problems.isNotEmpty() -> t("{0} change(s) could not be uploaded: {1}", problems.size, problems.first())
                lostAccess.isNotEmpty() -> t("You no longer have access to {0}, so those records were removed from this phone.", lostAccess.joinToString())
                else -> ""
            }
            // A completed round clears any earlier problem.
            prefs.updateCloud { it.copy(lastSync = System.currentTimeMillis(), problem = problem) }
        } catch (e: ApiException) {
            // Only API errors are recorded as the problem. Anything else propagates without
            // touching it.
            val msg = e.message ?: ""
            prefs.updateCloud { it.copy(problem = msg) }
            throw e
        }
    }

    private suspend fun refreshPlan(t: String, org: String) {
        // Only auth and server errors abort the round; other failures leave the stored plan as it is.
        try {
            val o = api.rpc(t, "my_plan", buildJsonObject { put("p_org", org) })
            prefs.setPlan(org, cloudJson.decodeFromJsonElement(PlanInfo.serializer(), o))
        } catch (e: ApiException) {
            if (e.code == 401 || e.code >= 500) throw e
        }
    }

    /** Refreshes packs only when older than 12 hours, unless [now] is set. */
    suspend fun refreshPacks(now: Boolean = false) {
        // 12 × 3,600,000 ms = 43,200,000 ms.
        if (!now && System.currentTimeMillis() - prefs.packsAt <= 12 * 3_600_000L) return
        val o = api.packs()
        prefs.setPacks(cloudJson.decodeFromJsonElement(PlanInfo.serializer(), o))
    }

    suspend fun refreshPlan(org: String) {
        withToken { refreshPlan(it, org) }
    }

    private suspend fun publishPending(accessToken: String) {
        // The pending set is read once, so removals during the loop don't affect this pass.
        for (org in prefs.cloud.value.pending) {
            // Entries without a local business are dropped; published ones stay pending until
            // their membership shows up in refreshAccess.
            db.business().byIds(listOf(org)).firstOrNull()?.let { b ->
                api.rpc(accessToken, "create_org", buildJsonObject { put("p_id", b.id); put("p_name", b.name); put("p_display_name", prefs.cloud.value.displayName) })
            } ?: prefs.updateCloud { it.copy(pending = it.pending - org) }
        }
    }

    private suspend fun refreshAccess(accessToken: String): List<String> {
        // Non-null here because sync returned early without a session and token() has just
        // succeeded.
        val me = prefs.cloud.value.session!!.userId
        val memberships = api.members(accessToken, userId = me).associateBy { it.orgId }
        val gone = prefs.cloud.value.orgs.keys - memberships.keys
        // Names of the lost orgs are read before their rows are dropped.
        val lost = db.business().byIds(gone.toList()).map { it.name }
        for (org in gone) drop(org)
        for (m in memberships.values) {
            val cur = prefs.cloud.value.orgs[m.orgId]
            // A series is registered once per organization and reused from then on.
            val series = cur?.series ?: api.rpc(accessToken, "register_device", buildJsonObject {
                put("p_org", m.orgId); put("p_device_id", prefs.deviceId)
            }).jsonPrimitive.int
            // The role is refreshed every round, and the membership ends the pending state.
            prefs.updateCloud { it.copy(orgs = it.orgs + (m.orgId to Access(Role.of(m.role) ?: Role.VIEWER, series)), pending = it.pending - m.orgId,
                displayName = it.displayName.ifBlank { m.displayName }) }
        }
        return lost
    }

    private suspend fun <T : SyncRow> push(tbl: Table<T>, accessToken: String, org: String): List<String> {
        val failed = mutableListOf<String>()
        // Organizations go one at a time because send patches only the first row of such a batch.
        tbl.dao.dirty(org).chunked(if (tbl.name == "organizations") 1 else 100).forEach { batch ->
            try {
                send(tbl, accessToken, batch)
            } catch (e: ApiException) {
                // Auth, rate-limit and server errors abort the whole round. 403 means the rows are
                // refused for good.
                if (e.code == 401 || e.code >= 500 || e.code == 429) throw e
                if (e.code == 403) {
                    discard(tbl, batch, org)
                    return@forEach
                }
                // A single refused row is reported, and its local copy is left as it is.
                if (batch.size == 1) {
                    failed += e.message ?: ""
                    return@forEach
                }
                // A refused batch is retried row by row so one bad row doesn't hold back the rest.
                for (b in batch) {
                    try {
                        send(tbl, accessToken, listOf(b))
                    } catch (e2: ApiException) {
                        when {
                            // Here a 429 is not rethrown; it is counted as a failed row.
                            e2.code == 401 || e2.code >= 500 -> throw e2
                            e2.code == 403 -> discard(tbl, listOf(b), org)
                            else -> failed += e2.message ?: ""
                        }
                    }
                }
            }
        }
        return failed
    }

    private suspend fun <T : SyncRow> send(tbl: Table<T>, accessToken: String, batch: List<T>) {
        val rows = batch.map { cloudJson.encodeToJsonElement(tbl.serializer, it).jsonObject }
        // Organizations are patched by id; every other table is upserted, add-only for activity.
        val stored = if (tbl.name == "organizations") api.patch(accessToken, tbl.name, batch[0].id, rows[0])
            else api.upsert(accessToken, tbl.name, JsonArray(rows), tbl.addOnly)
        val answers = stored.map { cloudJson.decodeFromJsonElement(tbl.serializer, it) }.associateBy { it.id }
        // The server's copies of the sent rows are stored back in one transaction.
        db.withTransaction {
            for (b in batch) {
                // Rows missing from the answer keep their local state.
                val s = answers[b.id] ?: continue
                tbl.dao.upsert(listOf(clean(tbl, s)))
            }
        }
    }

    /** Round-trips a row through its cloud JSON form. */
    internal fun <T : SyncRow> clean(tbl: Table<T>, row: T): T =
        cloudJson.decodeFromJsonElement(tbl.serializer, cloudJson.encodeToJsonElement(tbl.serializer, row))

    /** Refused rows are deleted locally (organizations are reset to their clean form) and the table's cursor restarts. */
    private suspend fun <T : SyncRow> discard(tbl: Table<T>, rows: List<T>, org: String) {
        // An organization row is reset rather than deleted, so the business itself remains.
        if (tbl.name != "organizations") tbl.dao.hardDelete(rows.map { it.id })
        else tbl.dao.upsert(rows.map { clean(tbl, it) })
        // Without a cursor, the next pull starts from the beginning and brings back the server's
        // copies of discarded rows.
        prefs.setCursor(org, tbl.name, null)
    }

    private suspend fun <T : SyncRow> pull(tbl: Table<T>, accessToken: String, org: String) {
        var after: Pair<String, String>? = prefs.cursor(org, tbl.name)?.let {
            // Resume 15 seconds before the saved cursor.
            OffsetDateTime.parse(it).minusSeconds(15).toString() to "00000000-0000-0000-0000-000000000000"
        }
        // A first or reset pull sees the whole history, which must not turn into notices.
        val hadCursor = after != null
        while (true) {
            // Organizations are filtered by their own id, every other table by org_id. Pages hold
            // 300 rows.
            val remote = api.page(accessToken, tbl.name, if (tbl.name == "organizations") "id" else "org_id", org, after, 300)
            if (remote.isEmpty()) break
            val rows = remote.map { cloudJson.decodeFromJsonElement(tbl.serializer, it) }
            // Rows and their notices are committed together.
            db.withTransaction {
                tbl.dao.upsert(rows)
                // Team notices only come from pulls that resume from a cursor.
                if (hadCursor && tbl.name == "activity") {
                    @Suppress("UNCHECKED_CAST")
                    tell(rows as List<Activity>)
                }
            }
            val last = remote.last()
            val lastAt = last.getValue("synced_at").jsonPrimitive.content
            // The cursor advances only after the page is committed, so an interruption resumes
            // after the last stored page.
            prefs.setCursor(org, tbl.name, lastAt)
            // The next page starts after this (synced_at, id) pair.
            after = lastAt to last.getValue("id").jsonPrimitive.content
            // A short page means the table is exhausted.
            if (remote.size < 300) break
        }
    }

    /** Turns team activity by others into notices. */
    internal suspend fun tell(rows: List<Activity>) {
        if (NoticeGroup.TEAM in prefs.notices.value.off) return
        val me = prefs.cloud.value.displayName
        val talks = listOf("INVOICE", "QUOTE", "PAYMENT", "ADJUSTMENT", "ORDER", "PROJECT")
        // Own activity is recognised by display name, and entries without an entity are skipped.
        db.notices().add(rows.filter { it.entityId != null && it.entityType in talks && it.actorName != me }.map {
            val kind = when (it.entityType) {
                "ADJUSTMENT" -> "correction"
                "PAYMENT" -> "receipt"
                "ORDER" -> "order"
                "PROJECT" -> "project"
                else -> "document"
            }
            // One notice key per activity id.
            Notice(id = "TEAM|${it.id}", orgId = it.orgId, kind = NoticeKind.TEAM,
                who = it.actorName, message = it.message,
                route = "$kind/${it.entityId}", at = it.updatedAt)
        })
    }

    suspend fun open(s: Session) {
        val before = prefs.cloud.value
        // Only an account with synced organizations on this phone blocks a different user.
        if (before.orgs.isNotEmpty() && before.session != null && before.session.userId != s.userId) {
            throw RuleException(t("This phone belongs to another account. Sign out of it first."))
        }
        // A local display name is kept; the session's name only fills a blank one.
        prefs.updateCloud { it.copy(session = s, displayName = it.displayName.ifBlank { s.name }, needsSignIn = false, problem = "") }
        sync()
    }

    /** Queues the business for publishing and syncs. */
    suspend fun publish(business: Business, displayName: String) {
        prefs.updateCloud { it.copy(pending = it.pending + business.id, displayName = displayName.ifBlank { it.displayName }) }
        sync()
    }

    /** Joins an organization with an invite code, syncs and makes it the active one. */
    suspend fun joinWithCode(code: String, displayName: String) {
        val org = withToken { accessToken ->
            api.rpc(accessToken, "join_org", buildJsonObject { put("p_code", code); put("p_display_name", displayName) })
        }.jsonPrimitive.content
        prefs.updateCloud { it.copy(displayName = displayName.ifBlank { it.displayName }) }
        sync()
        // Made active only after sync succeeded; a failed sync leaves the active organization
        // unchanged.
        prefs.setActive(org)
    }

    /** Signs out at the server, then forgets the account's local copy. With [everywhere], a failed
     *  server sign-out is not ignored. */
    suspend fun signOut(everywhere: Boolean = false) {
        // With [everywhere], a server failure propagates and the local copy stays.
        if (everywhere) { withToken { api.signOut(it, true) } }
        else runCatching { withToken { api.signOut(it) } }
        // Taken under the lock so forgetting never interleaves with a sync round.
        lock.withLock { forgetAccount() }
    }

    /** Deletes the account on the server, then forgets the local copy. */
    suspend fun deleteAccount() {
        // If the server call fails, nothing is removed locally.
        withToken { api.rpc(it, "delete_account") }
        lock.withLock { forgetAccount() }
    }

    /** Deletes the organization on the server when it is synced, then drops it locally. */
    suspend fun deleteBusiness(id: String) {
        // Organizations never published are only dropped locally.
        if (id in prefs.cloud.value.orgs) withToken { api.rpc(it, "delete_org", buildJsonObject { put("p_org", id) }) }
        lock.withLock { drop(id) }
    }

    // Runs to the end even when the caller is cancelled.
    private suspend fun forgetAccount(): Unit = withContext(NonCancellable) {
        for (org in prefs.cloud.value.orgs.keys.toList()) drop(org)
        // Local-only businesses survive, and so does the display name they use.
        val stays = db.business().all().isNotEmpty()
        prefs.updateCloud {
            // Only active and displayName carry over; every other field returns to its default.
            Cloud(
                active = it.active,
                displayName = if (stays) it.displayName else "",
            )
        }
    }

    private suspend fun drop(org: String): Unit = withContext(NonCancellable) {
        // One transaction: after an interruption, either the complete organization remains or nothing.
        db.withTransaction {
            // Child tables are erased before the business row.
            db.activity().deleteAll(org)
            db.times().deleteAll(org)
            db.moves().deleteAll(org)
            db.tasks().deleteAll(org)
            db.payments().deleteAll(org)
            db.adjustments().deleteAll(org)
            db.orders().deleteAll(org)
            db.expenses().deleteAll(org)
            db.documents().deleteAll(org)
            db.projects().deleteAll(org)
            db.recurring().deleteAll(org)
            db.services().deleteAll(org)
            db.clients().deleteAll(org)
            db.suppliers().deleteAll(org)
            db.places().deleteAll(org)
            db.taxes().deleteAll(org)
            db.notices().deleteAll(org)
            db.business().byIds(listOf(org)).singleOrNull()?.let { db.business().hardDelete(listOf(it.id)) }
        }
        // Preferences are forgotten only after the transaction commits.
        prefs.forget(org)
        // Runs once per dropped organization.
        onDrop()
    }
}
