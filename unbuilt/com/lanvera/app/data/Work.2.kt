package com.lanvera.app.data

import com.lanvera.app.domain.TaskStatus
import com.lanvera.app.domain.t
import kotlinx.coroutines.flow.Flow

/** Tasks and the time spent on them. */
class Work(
    internal val r: Repository,
    internal val db: AppDatabase,
    private val tasks: Flow<List<Task>>,
    private val times: Flow<List<TimeEntry>>
) {
    suspend fun saveTask(task: Task) {
        r.write {
            needPack(task.orgId, "projects")
            if (task.title.isBlank()) throw RuleException(t("Say what has to be done."))
            // A new task has no old row, so saving it as DONE stamps today and writes the log
            // entry.
            val old = db.tasks().byIds(listOf(task.id)).firstOrNull()
            val done = task.status == TaskStatus.DONE
            // A task keeps the day it was first finished; moving it out of DONE clears it.
            val doneOn = if (done) (old?.doneOn ?: r.today()) else null
            db.tasks().upsert(listOf(task.copy(
                title = task.title.trim(),
                doneOn = doneOn,
                createdAt = task.createdAt.takeIf { it > 0 } ?: r.now(),
                updatedAt = r.now(), dirty = true
            )))
            // Newly finished: its due notice is marked read and the project log gets an entry.
            if (done && old?.status != TaskStatus.DONE) {
                // The key includes the current due date, so only the notice for that date is
                // marked read.
                db.notices().read("TASK_DUE|${task.id}|${task.dueOn}")
                r.log(task.orgId, "PROJECT", task.projectId, t("Finished: {0}", task.title))
            }
        }
    }

    suspend fun saveTime(e: TimeEntry) {
        r.write {
            needPack(e.orgId, "projects")
            // 24 * 60 = 1440 minutes.
            if (e.minutes !in 1..24 * 60) throw RuleException(t("Enter between 1 minute and 24 hours."))
            val old = db.times().byIds(listOf(e.id)).firstOrNull()
            // The lock is checked on the stored entry and its document, so an incoming copy cannot
            // lift it by changing documentId.
            if (old != null && billed(old, documentsOf(old)))
                throw RuleException(t("This time is on an invoice and can no longer be changed."))
            db.times().upsert(listOf(e.copy(
                person = e.person.ifBlank { r.actor },
                createdAt = e.createdAt.takeIf { it > 0 } ?: r.now(),
                updatedAt = r.now(), dirty = true
            )))
        }
    }

    /**
     * An entry with no document gives an empty list.
     */
    private suspend fun documentsOf(e: TimeEntry): List<Document> =
        e.documentId?.let { db.documents().byIds(listOf(it)) } ?: emptyList()

    /** Starts the timer on a project, optionally on one of its tasks. */
    fun startTimer(p: Project, taskId: String?) {
        needPack(p.orgId, "projects")
        r.prefs.setTimer(Timer(p.orgId, p.id, taskId, r.now()))
    }

    /** Stopping logs the time; a cancelled timer just forgets. Returns the minutes. */
    suspend fun stopTimer(keep: Boolean = true): Int {
        val t = r.prefs.timer.value ?: return 0
        // Rounded to the nearest minute, at least one and at most a day.
        val minutes = (((r.now() - t.startedAt + 30_000) / 60_000)
            .coerceIn(1, 24 * 60)).toInt()
        // For example, 90 seconds gives (90 000 + 30 000) / 60 000 = 2 minutes. The clamp keeps
        // the value inside saveTime's 1..1440 range.
        if (keep) saveTime(TimeEntry(newId(), t.orgId, t.projectId, t.taskId, minutes = minutes, date = r.today()))
        // Cleared only after saveTime returns, so if saving throws, the timer stays running.
        r.prefs.setTimer(null)
        return minutes
    }

    /** Files a document against a project, or takes it off one when the project is null. */
    suspend fun fileDocument(id: String, project: String?) {
        r.write {
            val d = r.document(id) ?: throw RuleException(t("This document no longer exists."))
            needPack(d.orgId, "projects")
            r.needSell(d.orgId)
            db.documents().upsert(listOf(d.copy(projectId = project, updatedAt = r.now(), dirty = true)))
        }
    }
}
