/*
 * Fixed brand colours plus two diagonal gradients: hero spreads its four stops evenly, royal
 * first, from the top-left to the bottom-right of whatever area it fills.
 */
package com.lanvera.app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** Brand colours and gradients: a royal blue hero and a mint-to-deep-teal accent. */
object Brand {
    val royal = Color(0xFF0027B0)
    val blue = Color(0xFF0059EC)
    val azure = Color(0xFF0293FF)
    val teal = Color(0xFF06C9C0)
    val mint = Color(0xFF05E6D6)
    val deepTeal = Color(0xFF0393B8)
    val sky: Color = Color(0xFF99CFFD)
    val hero = Brush.linearGradient(
        listOf(royal, Color(0xFF0046D8), Color(0xFF0070CC), Color(0xFF00859E)),
        Offset.Zero,
        Offset.Infinite
    )
    /**
     * With no start or end given, this gradient also runs corner to corner, mint first.
     */
    val fresh = Brush.linearGradient(listOf(mint, teal, deepTeal))
}
