package com.lanvera.app.ui

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import com.lanvera.app.data.Business
import com.lanvera.app.pdf.Tint

// Plain colours beside the Brand palette: text inks for the light and dark schemes, the paper
// white of drawn pages, and a warm accent.
val Ink = Color(0xFF0D1530)
val Ink70 = Ink.copy(alpha = 0.7f)
val Mist = Color(0xFFE7ECF9)
val TealOn = Color(0xFF4FE3D8)
val Paper = Color(0xFFF4F8FF)
val Amber = Color(0xFFFFB020)

/** The business's own colours: its brand colour, running into its accent when it uses a gradient. */
fun brushOf(b: Business): Brush {
    val main = Color(Tint.parse(b.brandColor))
    return if (b.gradient) Brush.linearGradient(listOf(main, Color(Tint.parse(b.accentColor)))) else SolidColor(main)
}
