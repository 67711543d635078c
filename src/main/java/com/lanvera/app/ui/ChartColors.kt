/*
 * Each chart tone is picked from LocalDark when read, so these getters can be read only from
 * composable code, and callers get the other shade once that local changes.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Chart tones, with lighter variants on dark surfaces. */
object ChartColors {
    val income: Color
        @Composable get() = if (LocalDark.current) Color(0xFF12ABA2) else Color(0xFF009E96)
    val out: Color
        @Composable get() = if (LocalDark.current) Color(0xFFD9772B) else Color(0xFFD9680B)
    val sales: Color
        @Composable get() = if (LocalDark.current) Color(0xFF4C8DF8) else Color(0xFF0059EC)
    val late: Color
        @Composable get() = if (LocalDark.current) Color(0xFFEB5F80) else Color(0xFFD1365A)
}
