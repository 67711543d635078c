/*
 * Renders one project row of a lazy list: it looks up the project's tasks, counts the done and
 * late ones, and hands them to a clickable panel that opens the project.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanvera.app.data.Client
import com.lanvera.app.data.Project
import com.lanvera.app.data.Task
import com.lanvera.app.domain.TaskStatus
import com.lanvera.app.domain.isLate
import java.time.LocalDate

class ProjectItemContent(
    private val items: List<*>,
    private val byProject: Map<String, List<Task>>,
    private val nav: Nav,
    private val today: LocalDate,
    private val clients: State<List<Client>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the entry at index is not a Project, since items is untyped.
        val p = items[index] as Project
        // A project with no entry in byProject shows zero counts.
        val ts = byProject[p.id] ?: emptyList()
        val done = ts.count { it.status == TaskStatus.DONE }
        // The flag passed to isLate is true only when the task is not done and the project is
        // open.
        val late = ts.count { isLate(it.dueOn, it.status != TaskStatus.DONE && p.status.open, today) }
        Panel(
            Modifier.padding(horizontal = 16.dp),
            onClick = OpenProjectAction(nav, p)
        ) { ProjectPanelContent(ts, done, p, clients, today, late)(this) }
    }
}
