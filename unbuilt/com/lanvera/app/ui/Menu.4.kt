package com.lanvera.app.ui

import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.lanvera.app.data.Business

/**
 * Shows content with the navigation menu, handing the whole frame to the desk layout when one is
 * provided.
 */
@Composable
fun WithMenu(nav: Nav, business: Business, section: String?, content: @Composable () -> Unit) {
    val desk = LocalDesk.current
    if (desk != null) {
        desk.Frame(nav, business, section, content)
        return
    }
    val drawer = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // Converted with the current density so openFraction compares pixels against pixels.
    val wide = with(density) { WIDE.toPx() }
    // Derived so readers update as soon as the drawer starts to move, not only once it has settled.
    val showing by remember {
        // Any fraction above 0.001 counts, so the sheet reads as showing from the first small
        // drag.
        derivedStateOf { drawer.targetValue == DrawerValue.Open || drawer.isOpen || drawer.openFraction(wide) > 0.001f }
    }
    val rtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    // Gestures are enabled on section pages, and always while the drawer is open so it can be closed.
    val drawerOpenable = section != null || drawer.isOpen
    // ARGB, so the 0x8C alpha byte makes the scrim about 55% opaque.
    val scrim = Color(0x8C06103A)
    ModalNavigationDrawer(
        drawerState = drawer,
        gesturesEnabled = drawerOpenable,
        scrimColor = scrim,
        drawerContent = { MenuSheet(scope, drawer, nav, business, showing) },
        content = { MenuPage(scope, drawer, wide, rtl, content, section, nav) },
    )
}
