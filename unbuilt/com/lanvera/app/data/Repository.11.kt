package com.lanvera.app.data

import com.lanvera.app.domain.Frequency
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.t
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

class Repository(
    val db: AppDatabase,
    internal val now: () -> Long,
    val today: () -> LocalDate = { LocalDate.now() },
) {
    val org: Flow<String> = ids.activeOrg.map { it ?: "" }

    // flatMapLatest drops the previous org's query whenever the active org changes.
    val clients: Flow<List<Client>> = org.flatMapLatest { db.clients().watchAll(it) }
    val recurring: Flow<List<Recurring>> = org.flatMapLatest { db.recurring().watchAll(it) }

    suspend fun saveExpense(e: Expense) {
        write {
            needBank(e.orgId)
            if (e.amount <= 0) throw RuleException(t("Enter an amount above zero."))
            // Tax may equal the amount but not exceed it.
            if (e.taxAmount > e.amount) throw RuleException(t("The tax is more than the amount."))
            // A createdAt of 0 marks a first save. Later saves keep the original createdAt while
            // updatedAt is refreshed every time.
            val isNew = e.createdAt == 0L
            db.expenses().upsert(
                listOf(
                    e.copy(
                        createdByName = e.createdByName.ifBlank { actor },
                        createdAt = if (isNew) now() else e.createdAt,
                        updatedAt = now(),
                        synced = true,
                    ),
                ),
            )
            // The log label uses the first non-blank of category, supplier and description, or
            // nothing if all are blank.
            val what = listOf(e.category, e.supplier, e.description).firstOrNull { it.isNotBlank() }.orEmpty()
            log(
                e.orgId, "EXPENSE", e.id,
                if (e.deleted) t("Removed expense {0} {1}", Money.format(e.amount, e.currency), what)
                else t("Saved expense {0} {1}", Money.format(e.amount, e.currency), what),
            )
        }
    }

    suspend fun importClients(rows: List<Client>): Pair<Int, Int> {
        return write {
            val orgId = currentBusiness().id
            needSell(orgId)
            val existing = db.clients().watchAll(orgId).first()
            val work = existing.toMutableList()
            // Rows that match an earlier row of the same import count as duplicates too.
            val fresh = rows.filter { c ->
                val taken = twins(c, work).isNotEmpty()
                // Accepted rows join the comparison list, so a later row in this import that
                // matches one of them is dropped.
                if (!taken) work += c
                !taken
            }
            val already = db.clients().dirty(orgId).size
            needRoom(orgId, "clients", already, t("Your plan has no room for more clients."), more = fresh.size - 1)
            db.clients().upsert(fresh.map { it.copy(orgId = orgId, createdAt = now(), updatedAt = now(), synced = true) })
            if (fresh.isNotEmpty()) log(orgId, "CLIENT", null, t("Imported clients: {0}", fresh.size))
            // Returns imported count to skipped count; 10 rows with 3 matches give 7 to 3.
            fresh.size to (rows.size - fresh.size)
        }
    }

    suspend fun repeatInvoice(documentId: String, frequency: Frequency, firstDate: LocalDate) {
        write {
            val source = needDocument(documentId)
            needSell(source.orgId)
            val schedules = db.recurring().watchAll(source.orgId).first()
            // Only active schedules count toward the plan limit.
            val waiting = schedules.count { it.active }
            needRoom(source.orgId, "schedules", waiting, t("Your plan has no room for more repeat invoices."))
            val who = source.clientId ?: throw RuleException(t("Choose a client first."))
            // The first date must be strictly after today(), so today itself is rejected.
            if (firstDate <= today()) throw RuleException(t("Choose a first date after today."))
            db.recurring().upsert(
                listOf(
                    Recurring(
                        id = newId(), orgId = source.orgId, clientId = who, templateDocumentId = source.id,
                        frequency = frequency, startOn = firstDate, nextOn = firstDate,
                        createdAt = now(), updatedAt = now(), synced = true,
                    ),
                ),
            )
            log(source.orgId, "RECURRING", source.id, t("Set {0} to repeat: {1}", source.number, frequency.label.lowercase()))
        }
    }
}
