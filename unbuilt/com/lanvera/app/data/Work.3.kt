package com.lanvera.app.data

import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.Formats
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.t
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class Work(
    private val db: AppDatabase,
    private val repository: Repository
) {

    val projects: Flow<List<Project>> = repository.scoped { id -> db.projects().watchAll(id) }
    val tasks: Flow<List<Task>> = repository.scoped { id -> db.tasks().watchAll(id) }
    val times: Flow<List<TimeEntry>> = repository.scoped { id -> db.times().watchAll(id) }

    /** Turn this project's unbilled hours into a draft customer invoice. */
    suspend fun billTime(projectId: String): Document = repository.write {
        // Kotlin's first() throws if no project has this id.
        val project = db.projects().byIds(listOf(projectId)).first()
        needPack(project.orgId, "projects")
        repository.needSell(project.orgId)
        val clientId = project.clientId
            ?: throw RuleException(t("Choose the client of this project first."))
        val client = db.clients().byIds(listOf(clientId)).firstOrNull()
            ?: throw RuleException(t("Choose the client of this project first."))
        if (project.rate <= 0) throw RuleException(t("Set what an hour costs on this project first."))
        // first() takes the current snapshot of the flow rather than waiting for updates.
        val unbilled = db.times().watchAll(project.orgId).first()
            .filter { it.projectId == project.id && it.billable && !it.billed(documentsOf(it)) }
        if (unbilled.isEmpty()) throw RuleException(t("There are no hours left to charge."))
        val names = db.tasks().watchAll(project.orgId).first().associate { it.id to it.title }
        val document = repository.newDocument(DocType.INVOICE, client)
        // Entries with no task, or whose task no longer exists, share one line named after the
        // project. Each other task gets its own line; 90 minutes there becomes quantity 1500, i.e.
        // 1.5 hours.
        val lines = unbilled.groupBy { entry -> entry.taskId?.takeIf { names.containsKey(it) } }
            .map { (task, entries) ->
                LineItem(
                    id = newId(),
                    name = task?.let { names[it] } ?: project.name,
                    description = days(entries),
                    // Minutes become hours in thousandths.
                    quantity = Money.mulDiv(entries.sumOf { it.minutes }, 1000L, 60L),
                    unit = t("hour"),
                    unitPrice = project.rate
                )
            }
        val draft = document.copy(currency = project.currency, lines = lines, projectId = project.id)
        repository.saveDraft(draft)
        // The entries are stamped with the draft's id only after the draft is saved.
        db.times().upsert(unbilled.map { it.copy(invoiceId = draft.id, billedAt = repository.now(), dirty = true) })
        draft
    }

    /** The day, or the range of days, the entries were worked on. */
    private fun days(entries: List<TimeEntry>): String {
        // minOf and maxOf throw on an empty list; groupBy never yields an empty group.
        val from = entries.minOf { it.workedOn }
        val until = entries.maxOf { it.workedOn }
        return if (from == until) Formats.date.write(from)
        else t("{0} to {1}", Formats.date.write(from), Formats.date.write(until))
    }

}
