package com.lanvera.app.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.lanvera.app.domain.t

@Composable
fun MenuButton(onClick: () -> Unit) {
    // One source drives both the ripple and the press animation.
    val source = remember { MutableInteractionSource() }
    val label = t("Menu")
    val shape = RoundedCornerShape(15.dp)
    val ink = MaterialTheme.colorScheme.primary
    val down by source.collectIsPressedAsState()
    val lean by animateFloatAsState(
        targetValue = if (down) 1f else 0f,
        animationSpec = spring(dampingRatio = 0.4f, stiffness = 420f),
        label = "menu",
    )
    Box(
        Modifier
            .padding(start = 12.dp, end = 8.dp)
            .size(48.dp)
            .clip(shape)
            .clickable(
                interactionSource = source,
                indication = LocalIndication.current,
                role = Role.Button,
                onClick = onClick,
            )
            .semantics { contentDescription = label },
        contentAlignment = Alignment.Center,
    ) {
        Box(
            Modifier.size(44.dp).lifted(shape).background(MaterialTheme.colorScheme.surfaceContainerLow, shape),
            contentAlignment = Alignment.Center,
        ) {
            Canvas(Modifier.size(20.dp, 15.dp)) {
                val sw = 2.2.dp.toPx()
                // Butt caps end strokes exactly at the given x, so the width ratios show as drawn.
                val worn = StrokeCap.Butt
                // Rows sit 8 units apart. At 15dp tall, d is about 0.94dp, so the outer rows fall
                // on the canvas edges and half of each stroke draws outside the canvas.
                val d = size.height / 16f
                // Any nonzero value counts as pressed. The spring is underdamped (0.4), so after
                // release it can swing below zero before it settles, and the pressed glyph stays
                // until it reaches exactly 0.
                if (lean == 0f) {
                    /* Even ink, left-aligned 5/3/4: the medium is the smallest. */
                    val w = size.width
                    val cy = size.height / 2f
                    drawLine(ink, Offset(0f, cy - 8f * d), Offset(w, cy - 8f * d), sw, worn)
                    drawLine(ink, Offset(0f, cy), Offset(w * 0.6f, cy), sw, worn)
                    drawLine(ink, Offset(0f, cy + 8f * d), Offset(w * 0.8f, cy + 8f * d), sw, worn)
                    return@Canvas
                }
                // Pressed geometry is anchored here. At 20dp wide the full rows end at 6.2 + 18 ×
                // 0.94 ≈ 23.1dp, past the canvas's right edge.
                val ox = size.width * 0.31f
                val oy = size.height * 0.55f
                fun line(x0: Float, y0: Float, x1: Float, y1: Float, alpha: Float) {
                    drawLine(ink, Offset(ox + x0 * d, oy + y0 * d), Offset(ox + x1 * d, oy + y1 * d), sw, worn, alpha = alpha)
                }
                /* Pressed: the middle and top lines stay full, the bottom one shortens and fades. */
                line(0f, 0f, 18f, 0f, 1f)
                line(0f, 8f, 11f, 8f, 0.45f)
                line(0f, -8f, 18f, -8f, 1f)
            }
        }
    }
}
