package com.lanvera.app.ui

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** Gradient colour pair. */
@Suppress("MagicNumber") // pairs are the palette itself, not stray literals
enum class Hue(from: Long, to: Long) {
    /**
     * ARGB values with alpha FF, so every colour is opaque.
     */
    ROYAL(0xFF0027B0, 0xFF2F7BFF), AZURE(0xFF0062E8, 0xFF2FB4FF),
    TEAL(0xFF00799C, 0xFF12D3C8), MINT(0xFF009A94, 0xFF2BE9D6),
    INDIGO(0xFF2A2C9E, 0xFF6F8CFF), WAVE(0xFF0048D6, 0xFF0BC9CF),
    SKY(0xFF2678D8, 0xFF7CCBFF), DEEP(0xFF0A1C66, 0xFF0A7FC4),
    RED(0xFFA31739, 0xFFF2607F);

    /**
     * Color(Long) reads the value as ARGB.
     */
    val from = Color(from)
    val to = Color(to)

    /** One gradient per hue, built once. */
    val brush: Brush = Brush.linearGradient(listOf(this.from, this.to))
}
