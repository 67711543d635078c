package com.lanvera.app.data

import com.lanvera.app.domain.t
import kotlinx.coroutines.flow.Flow

// This file shows part 5 of 15 of the Repository class. This part holds the save
// operations for services and clients, with their checks, and the document lookups.
// Members used here and declared in other parts:
// val prefs: Prefs
// internal val now: () -> Long
// internal fun needSell(org: String)
// suspend fun needRoom(org: String, kind: String, count: Int, message: String, limit: Int = 0)
// internal suspend fun log(orgId: String, type: String, id: String?, message: String)
// internal suspend fun <T> write(block: suspend () -> T): T
class Repository(
    val db: AppDatabase,
) {
    val clients: Flow<List<Client>> = activeOf { db.clients().active(it) }

    val services: Flow<List<Service>> = activeOf { db.services().active(it) }

    // --- Clients & services ---

    suspend fun saveClient(client: Client) = write {
        needSell(client.orgId)
        if (client.name.isBlank()) throw RuleException(t("Enter a client name."))
        if (client.email.isNotBlank() && !client.email.trim().matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
            throw RuleException(t("Check the email address."))
        }
        val createdAt = client.createdAt.takeIf { it > 0 } ?: now()
        // Only a first save, with createdAt still 0, is checked for plan room; edits of existing
        // clients never are.
        if (client.createdAt == 0L) {
            // Clients never synced yet count against the plan's limit
            val current = db.clients().dirty(client.orgId).count { it.createdAt == it.updatedAt }
            needRoom(client.orgId, "clients", current, t("Your plan has no room for more clients."))
        }
        // Every save marks the row for push and stamps updatedAt, even when nothing changed.
        db.clients().upsert(listOf(client.copy(
            name = client.name.trim(), email = client.email.trim(),
            createdAt = createdAt, updatedAt = now(), pendingPush = true,
        )))
        log(
            client.orgId, "CLIENT", client.id,
            if (client.archived) t("Archived client {0}", client.name) else t("Saved client {0}", client.name),
        )
    }

    suspend fun saveService(service: Service) = write {
        needSell(service.orgId)
        if (service.name.isBlank()) throw RuleException(t("Enter a name."))
        // The plan check runs only when stock tracking is being switched on, for a new service or
        // one stored without it; services already tracking stock save without it.
        if (service.trackStock && db.services().byIds(listOf(service.id)).firstOrNull()?.trackStock != true) {
            if (prefs.planOf(service.orgId)?.has("inventory") != true) {
                throw RuleException(t("Stock comes with the Growth and Scale packs."))
            }
        }
        val createdAt = service.createdAt.takeIf { it > 0 } ?: now()
        db.services().upsert(listOf(service.copy(
            name = service.name.trim(), createdAt = createdAt, updatedAt = now(), pendingPush = true,
        )))
        log(
            service.orgId, service.kind.name, service.id,
            (if (service.archived) t("Archived") else t("Saved")) + " ${service.kind.label.lowercase()} ${service.name}",
        )
    }

    // --- Documents (lookups) ---

    suspend fun document(id: String): Document? = db.documents().byIds(listOf(id)).firstOrNull()?.takeUnless { it.deleted }

    /**
     * Soft-deleted documents count as missing here too.
     */
    private suspend fun needDocument(id: String): Document =
        document(id) ?: throw RuleException(t("This document no longer exists."))
}
