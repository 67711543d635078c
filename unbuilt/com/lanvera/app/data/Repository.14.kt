package com.lanvera.app.data

import com.lanvera.app.domain.Role
import com.lanvera.app.sync.Updates
import java.time.LocalDate

class Repository(private val db: AppDatabase, private val prefs: Prefs, private val now: () -> Long, private val today: () -> LocalDate) {

    /** A notice for a newer release, filed under the active workspace or else the first business. */
    private suspend fun update(): Notice? {
        val release = Updates.check() ?: return null
        val org = prefs.cloud.value.active ?: db.business().all().firstOrNull()?.id ?: return null
        // Keyed by version, so repeated checks for one release yield one id.
        return Notice(id = "UPDATE|${release.version}", org = org, klass = NoticeKind.UPDATE, version = release.version, page = "update", at = now())
    }

    /** Weekly sign-up or upgrade prompts, held back during the first day after install. */
    private suspend fun nudges(day: LocalDate, monday: LocalDate): List<Notice> {
        val cloud = prefs.cloud.value
        // 24 * 60 * 60 * 1000 ms is one day (86,400,000), measured from firstSeen.
        if (now() - prefs.firstSeen < 24 * 60 * 60 * 1000) return emptyList()
        if (cloud.session == null) {
            val id = db.business().all().firstOrNull()?.id ?: return emptyList()
            // Keyed by the week's Monday, so every call within one week yields the same id.
            return listOf(Notice(id = "SIGN_UP|$monday", org = id, klass = NoticeKind.SIGN_UP, date = day, page = "account", at = now()))
        }
        val org = cloud.active ?: return emptyList()
        val plan = prefs.planOf(org) ?: return emptyList()
        // Only an owner sees this, and only for their own selling plan while it is unpaid.
        if (plan.selling && plan.mine && !plan.paid() && cloud.role(org) == Role.OWNER)
            return listOf(Notice(id = "UPGRADE|$monday", org = org, klass = NoticeKind.UPGRADE, date = day, page = "plan", at = now()))
        return emptyList()
    }

    /** Counts rows still waiting to be pushed, across every known and pending workspace. */
    suspend fun unsyncedCount(): Int {
        var sum = 0
        // Keys are a Set, so a workspace both known and pending is counted once.
        val orgs = prefs.cloud.value.let { it.orgs.keys + it.pending }
        for (org in orgs) sum += listOf(
            db.business().dirty(org).size,
            db.clients().dirty(org).size,
            db.services().dirty(org).size,
            db.taxes().dirty(org).size,
            db.documents().dirty(org).size,
            db.payments().dirty(org).size,
            db.adjustments().dirty(org).size,
            db.expenses().dirty(org).size,
            db.recurring().dirty(org).size,
            db.suppliers().dirty(org).size,
            db.places().dirty(org).size,
            db.projects().dirty(org).size,
            db.tasks().dirty(org).size,
            db.times().dirty(org).size,
            db.orders().dirty(org).size,
            db.moves().dirty(org).size,
        ).sum()
        return sum
    }

    /** Due schedules whose workspace can still sell and still has its business row. */
    private suspend fun runRecurringReady(): List<Recurring> =
        db.recurring().due(today()).filter {
            // Role is checked first, so the business lookup runs only for workspaces that can
            // sell.
            prefs.cloud.value.role(it.orgId).canSell &&
                db.business().byIds(listOf(it.orgId)).isNotEmpty()
        }

    /** Makes the saved business active, queueing it for upload when signed in and it joins other workspaces or is the first. */
    private fun saveBusinessLambda(b: Business, first: Boolean, c: Cloud) = c.copy(
        pending = if (c.session != null && (c.orgs.isNotEmpty() || first)) c.pending + b.id else c.pending,
        active = b.id,
    )
}
