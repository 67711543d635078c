package com.lanvera.app.data

import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.t
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class Repository(
    private val db: AppDatabase,
    private val prefs: Prefs,
    private val now: () -> Long,
    private val today: () -> LocalDate,

    val business: Flow<Business>,
    val clients: Flow<List<Client>>,
    val recurring: Flow<List<Recurring>>,
) {
    /** Usage figures for every usage-metered limit we count on this device. */
    suspend fun usedHere(): Map<String, Int> {
        // Businesses held through cloud access are left out of the count.
        val mine = db.business().all().map { it.id }.filterNot { it in prefs.cloud.value.orgs }
        // Month-to-date window: the cutoff is midnight at the start of day 1 of the current month
        // in the device's time zone, so invoice and receipt counts reset each month.
        val cutoff = today().withDayOfMonth(1).atStartOfDay(java.time.ZoneId.systemDefault())
            .toInstant().toEpochMilli()
        var invoices = 0; var receipts = 0; var clients = 0; var schedules = 0
        for (org in mine) {
            // Takes one snapshot of each flow; only non-draft invoices created since the cutoff
            // count.
            invoices += db.documents().watchAll(org).first()
                .count { it.type == DocType.INVOICE && it.status != DocStatus.DRAFT && it.createdAt >= cutoff }
        }
        for (org in mine) {
            receipts += db.payments().watchAll(org).first().count { it.createdAt >= cutoff }
        }
        for (org in mine) {
            // Clients are counted over all time, not per month; schedules below count only active
            // ones.
            clients += db.clients().watchAll(org).first().size
        }
        for (org in mine) {
            schedules += db.recurring().watchAll(org).first().count { it.active }
        }
        return mapOf(
            "businesses" to mine.size,
            "users" to 1, // a business you own has just you on it
            "invoices" to invoices,
            "receipts" to receipts,
            "clients" to clients,
            "schedules" to schedules,
        )
    }

    internal fun needManage(org: String) {
        // Throws rather than returning false, so callers stop before any change.
        if (!prefs.cloud.value.role(org).canManage)
            throw RuleException(t("Only an owner or admin can do this."))
    }

    /**
     * A business with no cloud entry is treated as series 1.
     */
    internal fun series(org: String): Int = prefs.cloud.value.orgs[org]?.series ?: 1

    internal suspend fun businessOf(org: String): Business =
        db.business().byIds(listOf(org)).firstOrNull()
            ?: throw RuleException(t("That business is no longer on this phone."))

    /** The active business, or the first one on this device when none is marked active. */
    suspend fun currentBusiness(): Business {
        val all = db.business().all()
        return all.firstOrNull { it.id == prefs.cloud.value.active }
            ?: all.firstOrNull()
            ?: throw RuleException(t("Set up your business first."))
    }

    internal suspend fun log(orgId: String, type: String, id: String?, message: String) {
        db.activity().upsert(listOf(Activity(newId(), orgId, type, id, message, getActor(), now(), dirty = true)))
    }
}
