package com.lanvera.app.ui

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.lanvera.app.domain.t
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

@Composable
private fun MenuRow(icon: ImageVector, label: String, modifier: Modifier, locked: Boolean, note: String, onClick: () -> Unit) {
    // IconTile gets the same source as clickable, so it sees this row's presses.
    val pressSrc = remember { MutableInteractionSource() }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .clickable(pressSrc, LocalIndication.current, role = Role.Button, onClick = onClick)
            .heightIn(min = 58.dp)
            .padding(horizontal = 12.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconTile(icon, tile = 40.dp, src = pressSrc)
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = label,
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.SemiBold,
            )
            if (note.isNotBlank()) {
                Text(
                    note,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // The lock is only shown, and onClick still fires when locked.
        if (locked) Icon(
            Icons.TwoTone.Lock, contentDescription = t("With the Growth and Scale packs"),
            modifier = Modifier.size(20.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

// Surface height at x: a dip around cx, a ripple fading with distance, and rounded ends of width w.
private fun DrawScope.liquidBarWave(
    cx: Float, span: Float, depth: Float, amp: Float, clock: Float,
    w: Float, r: Float, sag: Float, x: Float,
): Float {
    val d = abs(x - cx)
    // Raised cosine: full depth at cx, half at span/2, zero from span on, with no kink at the
    // edge.
    val dome = if (d < span) depth * (0.5f + 0.5f * cos(PI.toFloat() * d / span)) else 0f
    // The ripple travels as clock grows and decays over 105dp. The factor d/span, capped at 1,
    // keeps it zero at cx and at full size from span outward.
    val wave = amp * sin(d / 17.dp.toPx() - 22f * clock) * exp(-d / 105.dp.toPx()) * (d / span).coerceAtMost(1f)
    // Circular corner of radius r, from e = distance to the nearer end, clamped at 0. Example: r =
    // 10, e = 4 gives 10 - sqrt(100 - 36) = 2; at e = 0 it is r, at e = r it is 0.
    val rim = r - sqrt(r * r - (r - min(x, w - x).coerceAtLeast(0f)) * (r - min(x, w - x).coerceAtLeast(0f)))
    // Rim is added only within r of an end. Past 2r from an end, the square root in rim would be
    // taken of a negative number and give NaN.
    return sag + dome + wave + if (min(x, w - x) < r) rim else 0f
}
