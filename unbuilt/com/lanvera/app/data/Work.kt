package com.lanvera.app.data

import com.lanvera.app.domain.t
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import java.util.UUID

@OptIn(ExperimentalCoroutinesApi::class)
class Work(internal val r: Repository) {

    internal val db = r.db

    /**
     * flatMapLatest drops the previous organisation's watch when r.org changes, so each list only
     * reflects the current organisation.
     */
    val suppliers: Flow<List<Supplier>> =
        r.org.flatMapLatest { org -> db.suppliers().watch(org) }

    val places: Flow<List<Place>> =
        r.org.flatMapLatest { org -> db.places().watch(org) }

    val projects: Flow<List<Project>> =
        r.org.flatMapLatest { org -> db.projects().watch(org) }

    val tasks: Flow<List<Task>> =
        r.org.flatMapLatest { org -> db.tasks().watch(org) }

    val times: Flow<List<TimeEntry>> =
        r.org.flatMapLatest { org -> db.times().watch(org) }

    val orders: Flow<List<Order>> =
        r.org.flatMapLatest { org -> db.orders().watch(org) }

    val levels: Flow<List<Level>> =
        r.org.flatMapLatest { org -> db.levels().watch(org) }

    val moves: Flow<List<StockMove>> =
        r.org.flatMapLatest { org -> db.moves().watch(org) }

    /**
     * Not tied to r.org, so this keeps following the item after the organisation changes.
     */
    fun movesOf(item: String): Flow<List<StockMove>> = db.moves().watchItem(item)

    /** Only roles that may write get past this. */
    internal fun needWrite(org: String) {
        if (!r.prefs.cloud.value.role(org).canWrite)
            throw RuleException(t("Your role can only look."))
    }

    /** Whether the organisation's plan includes the feature: no plan means no. */
    private fun has(org: String, feature: String): Boolean =
        r.prefs.planOf(org)?.has(feature) ?: false

    /** Feature gate: needs write access and a plan with the feature. */
    internal fun needPack(org: String, feature: String) {
        needWrite(org)
        // Any feature other than "projects" gets the stock message.
        if (!has(org, feature))
            throw RuleException(
                if (feature == "projects") t("Projects come with the Growth and Scale packs.")
                else t("Stock comes with the Growth and Scale packs.")
            )
    }

    /** Stable UUID derived from the text. */
    private fun fixed(text: String): String =
        UUID.nameUUIDFromBytes(text.toByteArray()).toString()

    suspend fun saveSupplier(s: Supplier) {
        // A blank name or missing write role throws before anything is stored or logged.
        r.write {
            needWrite(s.orgId)
            if (s.name.isBlank()) throw RuleException(t("Enter a name."))
            db.suppliers().upsert(
                listOf(
                    s.copy(
                        name = s.name.trim(),
                        createdAt = if (s.createdAt > 0L) s.createdAt else r.now(),
                        updatedAt = r.now(),
                        dirty = true
                    )
                )
            )
            r.log(
                s.orgId, "SUPPLIER", s.id,
                if (s.archived) t("Archived supplier {0}", s.name) else t("Saved supplier {0}", s.name)
            )
        }
    }

    suspend fun saveProject(p: Project) {
        // Every check runs before the upsert, so a RuleException leaves the row unwritten and
        // nothing logged.
        r.write {
            needPack(p.orgId, "projects")
            if (p.name.isBlank()) throw RuleException(t("Enter a name."))
            // A last day earlier than the first makes no sense.
            if (p.dueOn != null && p.dueOn < p.startOn) throw RuleException(t("The last day is before the first."))

            // Read before the upsert so the status check below compares against the stored row;
            // read afterwards, it would always match.
            val old = db.projects().byIds(listOf(p.id)).firstOrNull()
            db.projects().upsert(
                listOf(
                    p.copy(
                        name = p.name.trim(),
                        // An existing author is kept; only a blank one takes the current actor.
                        createdByName = p.createdByName.ifBlank { r.actor },
                        createdAt = if (p.createdAt > 0L) p.createdAt else r.now(),
                        updatedAt = r.now(),
                        dirty = true
                    )
                )
            )

            // Deletion takes precedence over the new and status-change entries; a save that
            // changes neither logs nothing.
            if (p.deleted) {
                // Deleting the project being timed stops the timer as well.
                if (r.prefs.timer.value?.projectId == p.id) r.prefs.timer = null
                r.log(p.orgId, "PROJECT", p.id, t("Deleted project {0}", p.name))
            } else if (old == null) {
                r.log(p.orgId, "PROJECT", p.id, t("Started project {0}", p.name))
            } else if (old.status != p.status) {
                r.log(p.orgId, "PROJECT", p.id, t("{0} is now: {1}", p.name, p.status.label))
            }
        }
    }

}
