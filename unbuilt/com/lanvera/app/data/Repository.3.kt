package com.lanvera.app.data

import androidx.room.withTransaction
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.t
import kotlinx.coroutines.flow.Flow

// This file shows part 4 of 15 of the Repository class. It covers the write wrapper that runs
// work inside a database transaction, and the saving of businesses, signatures and taxes.
// Members used here that are declared in other parts of the class:
//   internal val now: () -> Long
//   internal fun needManage(org: String)
//   internal suspend fun log(orgId: String, type: String, id: String?, message: String)
//   private fun saveBusinessCloud(b: Business, first: Boolean, c: Cloud): Cloud
class Repository(
    val db: AppDatabase,
    val prefs: Prefs,
    private val onChange: () -> Unit,
    val business: Flow<Business?> = db.business().observeCurrent(),
    val taxes: Flow<List<Tax>> = db.taxes().active(),
) {
    // Runs the block in one database transaction, then reports the change.
    internal suspend fun <T> write(block: suspend () -> T): T =
        db.withTransaction(block).also { onChange() }

    /**
     * Saves an organization's profile. A newly created business is also
     * registered in the cloud settings.
     */
    suspend fun saveBusiness(b: Business) {
        val (isNew, first) = write {
            needManage(b.id)
            if (b.name.isBlank()) throw RuleException(t("Enter your business name."))
            val old = db.business().byIds(listOf(b.id)).firstOrNull()
            val created = old == null
            // A paid design may only be newly chosen when the plan opens it;
            // one that is already stored stays.
            val plan = prefs.planOf(b.id)
            if (b.template.extra > 0 && b.template != old?.template && plan?.opens(b.template) != true)
                throw RuleException(t("Your pack does not include this design."))
            // A new business needs room in the plan of the businesses this user owns.
            // Without a known plan nothing is enforced.
            if (created) {
                // This runs before the upsert, so the new business is not counted yet.
                val savedClaim = db.business().all().filter {
                    prefs.cloud.value.role(it.id) == Role.OWNER
                }
                // The plan of the first owned business that has one is used, otherwise the packs.
                val avail = savedClaim.firstNotNullOfOrNull { prefs.plans.value[it.id] }
                    ?: prefs.packs.value
                // If the user owns no saved business, no limit is checked.
                if (avail != null && savedClaim.isNotEmpty()) {
                    // Usage is replaced by the count of owned saved businesses, e.g. 2 when two
                    // exist.
                    val others = avail.copy(usage = mapOf("businesses" to savedClaim.size))
                    if (!others.room("businesses"))
                        throw RuleException(t("Your plan has no room for another business."))
                }
            }
            // The name is trimmed only after the blank check.
            db.business().upsert(listOf(b.copy(name = b.name.trim(), updatedAt = now(), dirty = true)))
            log(b.id, "BUSINESS",
                b.id, if (created) t("Set up the business") else t("Updated the business profile"))
            // Whether the business is new, and whether it is the only one.
            created to (created && db.business().all().size == 1)
        }
        // The cloud settings are updated only after the transaction has committed, so a failing
        // cloud update leaves the saved business in place; onChange runs again to report it.
        if (isNew) {
            prefs.updateCloud { saveBusinessCloud(b, first, it) }
            onChange()
        }
    }

    /**
     * Puts the given signature on each of the given organizations whose
     * signature differs from it.
     */
    suspend fun saveSignature(data: String, orgs: List<String>) {
        // Each signature goes through its own saveBusiness transaction, so a failure stops the
        // loop but keeps the organizations already saved. Ids with no stored business are skipped.
        db.business().byIds(orgs).forEach {
            if (it.signatureData != data) saveBusiness(it.copy(signatureData = data))
        }
    }

    suspend fun saveTax(t: Tax) = write {
        needManage(t.orgId)
        if (t.name.isBlank()) throw RuleException(t("Enter a tax name."))
        db.taxes().upsert(listOf(t.copy(name = t.name.trim(), updatedAt = now(), dirty = true)))
        log(t.orgId, "TAX", t.id,
            if (t.deleted) t("Removed tax {0}", t.name)
            else t("Saved tax {0} at {1}%", t.name, Money.percent(t.rateBp)))
    }

}
