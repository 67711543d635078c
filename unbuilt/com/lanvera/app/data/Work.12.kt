package com.lanvera.app.data

import com.lanvera.app.domain.Money
import com.lanvera.app.domain.OrderStatus
import com.lanvera.app.domain.TaskStatus
import java.time.LocalDate
import kotlinx.coroutines.flow.first

class Work(
    private val db: AppDatabase,
    private val r: Repository,
) {
    /**
     * Marks an order as sent, unless it is still a draft or the current role may not write to its org.
     */
    suspend fun markSent(id: String) = r.write {
        val o = order(id) ?: return@write
        if (o.status == OrderStatus.DRAFT) return@write
        if (!r.prefs.cloud.value.role(o.orgId).canWrite) return@write
        // An earlier sentAt is not checked, so sending again moves it to the current time.
        db.orders().upsert(
            listOf(
                o.copy(
                    sentAt = r.now(),
                    updatedAt = r.now(),
                    marksDue = true,
                ),
            ),
        )
    }

    /**
     * The notices for one business on a given day: low stock when inventory is enabled, and tasks of
     * open projects due in the seven days up to the day when projects are enabled.
     */
    internal suspend fun notices(b: Business, day: LocalDate): List<Notice> = buildList {
        if (has(b.id, "inventory")) {
            for ((s, have) in lows(b.id)) {
                // The last incoming move is part of the id, so the id changes after every restock.
                val key = "LOW_STOCK|${s.id}|${db.moves().lastIn(s.id)}"
                add(
                    Notice(
                        id = key,
                        orgId = b.id,
                        kind = NoticeKind.LOW_STOCK,
                        title = s.name,
                        amount = Money.quantity(have),
                        endAt = r.now(),
                        route = "stock/${s.id}",
                    ),
                )
            }
        }

        if (has(b.id, "projects")) {
            // first() reads the current snapshot of each flow and stops watching.
            val open = db.projects().watchAll(b.id).first()
                .filter { it.status.open }.associateBy { it.id }
            for (t in db.tasks().watchAll(b.id).first()) {
                if (t.status == TaskStatus.DONE) continue
                // This check also keeps open.getValue below from throwing, since only tasks of
                // open projects get past it.
                if (t.projectId !in open) continue
                // Tasks without a due date never produce a notice.
                val due = t.dueOn ?: continue
                // Due within the seven days up to and including the day, overdue ones included.
                if (due < day.minusDays(7) || due > day) continue

                // With day as the 10th, tasks due from the 3rd through the 10th pass. The due date
                // is in the id, so rescheduling a task yields a new notice.
                add(
                    Notice(
                        id = "TASK_DUE|${t.id}|${t.dueOn}",
                        orgId = b.id,
                        kind = NoticeKind.TASK_DUE,
                        title = open.getValue(t.projectId).name,
                        dueOn = t.dueOn,
                        subject = t.title,
                        route = "project/${t.projectId}",
                        endAt = r.now(),
                    ),
                )
            }
        }
    }
}
