/*
 * Builds the item-content lambda for a lazy list of businesses: each index gets one selectable row
 * with the business face, name, a status line and, for the current business, a check icon. Tapping
 * a row runs onDismiss and then, only for a different business, stores its id as active through
 * graph.prefs. The status line reads cloudDelegate.value while composing, so rows recompose when
 * that state changes.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.lanvera.app.Graph
import com.lanvera.app.data.Business
import com.lanvera.app.data.Cloud
import com.lanvera.app.domain.t

/** Row for one business in the sheet; tapping it closes the sheet and makes it the active business. */
internal fun BusinessSheetItemContent(
    items: List<Business>,
    current: Business,
    onDismiss: () -> Unit,
    graph: Graph,
    cloudDelegate: State<Cloud>,
): @Composable LazyItemScope.(Int) -> Unit = { i ->
    val b = items[i]; val selected = b.id == current.id
                val openBusiness = remember(onDismiss, b, current, graph) {
                        {
                                // Dismissal always runs first, even when the tapped row is already
                                // the current business.
                                onDismiss()
                                // Because the ids are compared, tapping the open business again
                                // only closes the sheet and writes no preference.
                                if (b.id != current.id) graph.prefs.setActive(b.id)
                            }
                    }
                Row(
                    Modifier
                        .fillMaxWidth()
                        .selectable(selected = selected, onClick = openBusiness, role = Role.RadioButton)
                        .heightIn(min = 72.dp)
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    BusinessFace(b, 48.dp)
                    // Weight 1f gives the text column all the width left after the face and the
                    // icon, so a long name is cut with an ellipsis instead of pushing the icon off
                    // the row.
                    Column(Modifier.weight(1f)) {
                        Text(b.name, maxLines = 1, overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.titleMedium)
                        // The branches are checked in order, so a business present in orgs reads
                        // as online even if it is also in pending.
                        val line = when {
                            cloudDelegate.value.orgs.containsKey(b.id) -> t("{0} · Online", cloudDelegate.value.role(b.id).label)
                            cloudDelegate.value.pending.contains(b.id) -> t("Going online")
                            else -> t("On this phone only")
                        }
                        Hint(line)
                    }
                    // Only the selected row gets the icon, which matches the selected flag passed
                    // to selectable.
                    if (selected) Icon(Icons.TwoTone.CheckCircle, t("Open now"),
                        tint = MaterialTheme.colorScheme.secondary)
                }
}
