/*
 * Draws one project's panel body: a header row with the client face, title, client hint and status
 * slip, then a progress bar, then a row with task counts and either a late warning or the due
 * date. The task counts and the late count are passed in already computed, so the only lookup done
 * here is finding the client. That lookup reads clientsState, so a change to the client list
 * redraws the header.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.lanvera.app.data.Client
import com.lanvera.app.data.Project
import com.lanvera.app.data.Task
import com.lanvera.app.domain.isLate
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.pretty
import java.time.LocalDate

internal class ProjectPanelContent(
    private val mine: List<Task>,
    private val done: Int,
    private val project: Project,
    private val clientsState: State<List<Client>>,
    private val today: LocalDate,
    private val late: Int,
) {
    @Composable
    operator fun invoke(
        panelScope: ColumnScope,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Finds the client whose id matches the project's clientId; the result is null when
            // none matches, and the lines below fall back from that.
            val client: Client? =
                clientsState.value.firstOrNull(predicate = { (it.id == project.clientId) })
            // Without a matching client, the face shows the project name but is still identified
            // by clientId.
            ClientFace(
                id = project.clientId,
                name = client?.name ?: project.name
            )
            // Weight 1 gives this column the leftover width, which keeps the status slip at the
            // row's end.
            Column(modifier = Modifier.weight(weight = 1.0f)) {
                Text(
                    text = project.name,
                    style = MaterialTheme.typography.titleMedium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                Hint(line = (client?.name ?: "For the business itself".t()))
            }
            Slip(label = project.status.label, tone = project.status.tone)
        }
        // This guard avoids dividing by zero. For example, done = 3 with 4 tasks gives a fraction
        // of 0.75; with no tasks, a spacer keeps a gap instead.
        if (mine.isNotEmpty()) {
            Progress(
                fraction = ((done.toFloat() / mine.size.toFloat())),
                modifier = Modifier.padding(top = 12.dp, bottom = 8.dp)
            )
        } else {
            Spacer(modifier = Modifier.height(height = 8.dp))
        }
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Hint(
                line = (
                    if (mine.isEmpty()) {
                        "No tasks yet".t()
                    } else {
                        "{0} of {1} tasks done".t(done, mine.size)
                    }
                )
            )
            // Shows a warning when isLate judges the project's own due date late for today, or
            // when any task is late. For example, late = 2 shows "2 late", while late = 0 on an
            // overdue project shows "Late".
            if (isLate(due = project.dueOn, open = project.status.open, today = today) || late > 0) {
                Text(
                    text = if (late > 0) {
                        "{0} late".t(late)
                    } else {
                        "Late".t()
                    },
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium
                )
            } else {
                // Reached only when nothing is late; a null dueOn leaves this side of the row
                // empty.
                project.dueOn?.let {
                    Hint(line = ("Due {0}".t(pretty(date = it))))
                }
            }
        }
    }
}
