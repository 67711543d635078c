/*
 * Renders a custom snackbar as a composable lambda that takes SnackbarData: a rounded dark row
 * with a glow, holding a thin gradient bar beside the message text. A remembered Animatable moves
 * from 0 toward 1 on a spring whenever the data changes. Its value scales the whole row and
 * stretches the bar vertically, so both grow in together.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

/**
 * Snackbar propio: notificación con una banda vertical en degradado
 * junto al mensaje y el mismo brillo que los iconos.
 */
internal val snackbarContent:
    @Composable (androidx.compose.material3.SnackbarData) -> Unit = { data ->
    // "grow": entrada con muelle.
    val grow = remember { androidx.compose.animation.core.Animatable(0f) }
    androidx.compose.runtime.LaunchedEffect(data) {
        // A damping ratio below 1 lets the spring overshoot past 1 before settling, which gives
        // the bouncy entrance.
        grow.animateTo(
            1f,
            androidx.compose.animation.core.spring(
                dampingRatio = 0.6f,
                stiffness = 300f,
            ),
        )
    }
    val shape = androidx.compose.foundation.shape.RoundedCornerShape(20.dp)

    androidx.compose.foundation.layout.Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .graphicsLayer {
                // Maps grow from 0..1 onto a scale of 0.9..1.0. For example, grow 0.5 gives 0.95,
                // and spring overshoot briefly pushes the scale just above 1.
                val s = 0.9f + 0.1f * grow.value
                scaleX = s
                scaleY = s
            }
            .fillMaxWidth()
            .glow(shape, Brand.royal, 20.dp, 8.dp, 0.35f)
            .background(Color(0xFF0D1A45), shape)
            .heightIn(min = 54.dp)
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .height(androidx.compose.foundation.layout.IntrinsicSize.Min),
        horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The bar can fill the height because the row's height is IntrinsicSize.Min, so it matches
        // the text's height but is at least 22dp.
        androidx.compose.foundation.layout.Box(
            modifier = Modifier
                .width(4.dp)
                .fillMaxHeight()
                .heightIn(min = 22.dp)
                .graphicsLayer { scaleY = grow.value }
                .background(
                    androidx.compose.ui.graphics.Brush.verticalGradient(
                        listOf(Brand.mint, Brand.azure),
                    ),
                    androidx.compose.foundation.shape.CircleShape,
                ),
        )
        // weight(1f) gives the text the width left after the 4dp bar and 12dp spacing, so long
        // messages wrap.
        androidx.compose.material3.Text(
            data.visuals.message,
            color = Color.White,
            style = androidx.compose.material3.MaterialTheme.typography.bodyMedium,
            modifier = Modifier.weight(1f),
        )
    }
}
