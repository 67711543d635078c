/*
 * Renders one recurring schedule as rows in the caller's column: the client name with an Active or
 * Paused badge, the frequency and next draft date, the source document's total, and, for roles
 * that can sell, buttons to toggle or remove the schedule. Toggling runs pauseRecurring through
 * Actions, which saves a copy with the active flag flipped. Removal only writes the schedule into
 * the shared removing state, leaving the deletion to whoever reads it.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.lanvera.app.data.DocRow
import com.lanvera.app.data.Recurring
import com.lanvera.app.data.Repository
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.Tone
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.pretty

/**
 * A null source swaps in a generic Client label and drops the total line.
 */
@Composable
internal fun ColumnScope.RecurringRowPanel(
    r: Recurring,
    source: DocRow?,
    role: Role,
    actions: Actions,
    repo: Repository,
    removing: MutableState<Recurring?>,
) {
    Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
        // weight(1f) gives the name the spare width, keeping the badge at the right edge.
        Text(source?.clientName ?: t("Client"), Modifier.weight(1f),
            style = MaterialTheme.typography.titleMedium)
        Slip(if (r.active) t("Active") else t("Paused"),
            if (r.active) Tone.GOOD else Tone.NEUTRAL)
    }
    // When paused, the second part is empty, leaving only the frequency label, a period and a
    // space.
    Hint("${r.frequency.label}. ${if (r.active) t("Next draft {0}.", pretty(r.nextDate)) else ""}")
    if (source != null) Text(Money.format(source.doc.total, source.doc.currency),
        style = LocalTextStyle.current.merge(Figures))
    if (role.canSell) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // Keying remember on actions, r and repo rebuilds the lambda whenever the row's
            // schedule changes, so it never toggles a stale copy.
            TextButton(onClick = remember(actions, r, repo) { { actions.run { pauseRecurring(repo, r) } } }) {
                Text(if (r.active) t("Pause") else t("Resume"), maxLines = 1)
            }
            // Asks for confirmation before the schedule is removed.
            TextButton(onClick = remember(r) { { removing.value = r } }) {
                Text(t("Remove"), maxLines = 1)
            }
        }
    }
}
