package com.lanvera.app.data

import com.lanvera.app.domain.TaskStatus
import kotlinx.coroutines.flow.first

// Holds the database handle and the checks for low stock and due-task notices.
class Work(val db: AppDatabase) {

    // The tracked, unarchived items whose on-hand stock has fallen to or below
    // their set minimum. Each pairs the service with its quantity in milli-units.
    // Items with no minimum or no stock levels never reach this list.
    private suspend fun lows(org: String): List<Pair<Service, Long>> {
        // On-hand stock is the sum of all move quantities per item, taken from the flow's current
        // value.
        val levels = db.moves().watchLevels(org).first().groupBy { it.itemId }.mapValues { (_, v) -> v.sumOf { it.quantityMilli } }
        // The earlier filter guarantees lowMilli is non-null and the id is in levels, so both
        // getValue and !! succeed.
        return db.services().watchAll(org).first().filter { it.trackStock && !it.archived && it.lowMilli != null && it.id in levels }.map { it to levels.getValue(it.id) }.filter { (s, n) -> n <= s.lowMilli!! }
    }

    // Whether a notice still applies: a low-stock notice while its item is still low,
    // a due-task notice while its task is open and still due on the noted day.
    // Other kinds always stand.
    internal suspend fun stands(n: Notice): Boolean = when (n.kind) {
        NoticeKind.LOW_STOCK -> lows(n.orgId).any { "stock/${it.first.id}" == n.route }
        // The notice id must have at least three '|'-separated parts: the task id at index 1 and
        // the due day at index 2. Fewer parts throw.
        NoticeKind.TASK_DUE -> { val (task, due) = n.id.split('|').let { it[1] to it[2] }; db.tasks().byIds(listOf(task)).any { !it.deleted && it.status != TaskStatus.DONE && "${it.dueOn}" == due } }
        else -> true
    }
}
