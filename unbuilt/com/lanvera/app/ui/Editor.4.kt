package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanvera.app.data.Business
import com.lanvera.app.data.Document
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.t
import java.time.LocalDate

@Composable
private fun EditorBottomBar(d: Document?, actions: Actions, vm: EditorViewModel, nav: Nav) {
    if (d != null) {
        // The whole bar is left out while no document is loaded. The button is disabled while
        // actions are busy, so a repeat tap cannot start a second save.
        BottomAction(
            t("Preview"),
            !actions.busy,
            {
                Row(modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Text(t("Total"), modifier = Modifier.padding(end = 12.dp))
                    // The total is recomputed from the document on each recomposition.
                    RollingAmount(d.totals().total, d.currency, style = MaterialTheme.typography.titleLarge)
                }
            },
            onClick = {
                // Validate the document before leaving for the preview.
                if (d.clientId == null) {
                    actions.say(t("Choose a client first."))
                } else if (d.items.isEmpty()) {
                    actions.say(t("Add at least one item first."))
                } else if (d.dueDate < d.issueDate) {
                    // Equal dates pass; only a due date strictly earlier than the issue date is
                    // rejected.
                    actions.say(t("The due date is before the issue date."))
                } else {
                    actions.run {
                        // The save is started before navigating, and both steps run inside
                        // actions.run.
                        vm.save()
                        nav.preview(d.id)
                    }
                }
            },
        )
    }
}

// Moving the issue date past the due date pushes the due date out by the business's payment terms.
private fun Document.withIssueDate(v: LocalDate, business: Business) = copy(issueDate = v, dueDate = if (dueDate < v) v.plusDays(business.dueDays.toLong()) else dueDate)
private fun Document.withDueDate(v: LocalDate) = copy(dueDate = v)
private fun Document.withText(v: String) = copy(text = v)
/**
 * Zero and negative values are stored as null, the same as an empty field, so only a positive
 * value is ever kept.
 */
private fun Document.withPositiveLong(v: Long?) = copy(latePercentBp = v?.takeIf { it > 0 })

/**
 * Both discount fields are replaced together, so setting one always overwrites the other.
 */
private fun Document.setDiscount(bp: Int, flat: Long) = copy(discountBp = bp, discountFlat = flat)
private fun Document.withItems(on: List<LineItem>) = copy(items = on)

private fun Document.setDocumentFlag(v: Boolean) = copy(timesheetMode = v)

private fun EditorViewModel.changeDocumentFlag(v: Boolean) = change { it.setDocumentFlag(v) }
private fun EditorViewModel.changePositiveLong(v: Long?) = change { it.withPositiveLong(v) }
private fun EditorViewModel.changeText(v: String) = change { it.withText(v) }
private fun EditorViewModel.changeIssueDate(v: LocalDate, business: Business) = change { it.withIssueDate(v, business) }
private fun EditorViewModel.changeDueDate(v: LocalDate) = change { it.withDueDate(v) }
private fun EditorViewModel.changeDiscount(bp: Int, amount: Long) = change { it.setDiscount(bp, amount) }
private fun EditorViewModel.changeItems(on: List<LineItem>) = change { it.withItems(on) }

private fun MutableState<LineItem?>.edit(item: LineItem) {
    value = item
}
