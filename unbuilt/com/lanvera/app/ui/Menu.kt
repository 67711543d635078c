package com.lanvera.app.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.twotone.ReceiptLong
import androidx.compose.material.icons.twotone.Home
import androidx.compose.material.icons.twotone.Inventory2
import androidx.compose.material.icons.twotone.People
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Callback that opens the menu. When it is provided, the tab bar only
 * reserves its space and does not draw itself.
 */
val LocalMenu: ProvidableCompositionLocal<(() -> Unit)?> = staticCompositionLocalOf { null }

val sections = listOf(
    Section("home", "Home", Icons.TwoTone.Home),
    Section("documents", "Documents", Icons.AutoMirrored.TwoTone.ReceiptLong),
    Section("clients", "Clients", Icons.TwoTone.People),
    Section("services", "Items", Icons.TwoTone.Inventory2),
)

private val OVER = 26.dp

/**
 * Height of the bottom panel.
 */
private val BODY = 68.dp
private val SIDE = 14.dp
private val WIDE = 316.dp

/**
 * Bottom tab bar. Not drawn on tablets.
 */
@Composable
fun TabBar(nav: Nav, current: String) {
    // The desk check comes first, so on tablets nothing is drawn and no gap is reserved, even when
    // LocalMenu is provided.
    if (LocalDesk.current != null) return // tablet: drawer
    if (LocalMenu.current != null) {
        // a gap of the same height as the bar, so the content doesn't get under the menu
        Spacer(Modifier.navigationBarsPadding().height((BODY + 6.dp)))
        // The gap is 68 + 6 = 74 dp plus the navigation bar inset; returning here keeps LiquidBar
        // from also being drawn.
        return
    }

    // Reached only when neither LocalDesk nor LocalMenu is provided.
    LiquidBar(nav, current)
}
