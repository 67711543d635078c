/*
 * Renders a client's header as a row that pairs an Initials badge, given the name and logo data,
 * with the name in semibold text.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.lanvera.app.data.Client

class ClientHeaderContent(private val c: Client) : @Composable () -> Unit { @Composable override fun invoke() {
            // Children sit 12 dp apart and are centred vertically, so the 32 dp badge and the
            // single text line share a midline.
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Initials(name = c.name, size = 32.dp, logo = c.logoData)
                Text(c.name, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        } }
