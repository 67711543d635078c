package com.lanvera.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.ranges.coerceIn

/** Highlight peinte dans le Canvas : une croix blanche aux coins arrondis. */
private fun DrawScope.drawLiquidBarHighlights() {
    val t = 3.dp.toPx()
    // Barre horizontale sur toute la largeur, centrée verticalement.
    drawRoundRect(
        color = Color.White,
        topLeft = Offset(0f, (size.height - t) / 2f),
        size = Size(size.width, t),
        cornerRadius = CornerRadius(t, t),
    )
    // Barre verticale sur toute la hauteur, centrée horizontalement.
    drawRoundRect(
        color = Color.White,
        topLeft = Offset((size.width - t) / 2f, 0f),
        size = Size(t, size.height),
        cornerRadius = CornerRadius(t, t),
    )
}

/**
 * Animation « liquid morph » : l'icône en cours de morph remonte et se
 * dissout (alpha→0).
 * `pos` = position fractionnaire animée de l'onglet actif.
 */
private fun Modifier.liquidBarGraphicsLayer(pos: Animatable<Float, *>, i: Int): Modifier =
    graphicsLayer {
        // Intensité du morph pour l'icône i : 1 quand on est pile dessus, 0 quand loin.
        val d = abs(pos.value - i.toFloat())
        // Example: pos 2.3 and i 2 give d 0.3 and morph 0.7. When d is 1 or more, morph is 0, so
        // only icons less than one tab from pos are affected.
        val morph = (1f - d).coerceIn(0f, 1f)
        // The icon is invisible when pos sits exactly on it and fully opaque one tab away or
        // farther.
        alpha = 1f - morph
        // A negative value moves the icon up, by at most 18dp when morph is 1. For example, morph
        // 0.7 lifts it 12.6dp.
        translationY = -18.dp.toPx() * morph
    }
