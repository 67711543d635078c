package com.lanvera.app.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.DrawerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.heading
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Hamburger-Aktion zum Öffnen des Seitenmenüs; null außerhalb von WithMenu.
val LocalMenu = staticCompositionLocalOf<(() -> Unit)?> { null }

@Composable
private fun withMenuFrame(
    scope: CoroutineScope,
    drawer: DrawerState,
    wide: Float,
    rtl: Boolean,
    content: @Composable () -> Unit,
    section: String?,
    nav: Nav,
) {
    // Der Container nutzt den Themengrund.
    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
    // drawer.open() suspends, so the menu action launches it in scope; the lambda returns at once.
    CompositionLocalProvider(LocalMenu provides { scope.launch { drawer.open() } }) {
        // Inhalt wandert mit dem Seitenmenü (gespiegelt bei RTL).
        Box(Modifier.fillMaxSize().graphicsLayer { translationX = (drawer.currentOffset + wide) * if (rtl) -1f else 1f }) {
            // Box draws later children on top, so the bar stays above the content.
            content()
            // Die untere Leiste erscheint nur bei gesetztem Hauptbereich und gleitet sonst weich hinaus.
            val up by animateFloatAsState(
                targetValue = if (section != null) 0f else 1f,
                animationSpec = spring(dampingRatio = 0.85f, stiffness = 320f),
                label = "bar",
            )
            // Keeps the last non-null section so the bar still shows it while sliding out; "home"
            // applies only if the first section is null.
            var last by remember { mutableStateOf(section ?: "home") }
            if (section != null) last = section
            // Once up reaches 0.99 the bar leaves composition instead of sitting hidden.
            if (up < 0.99f) {
                // translationY is up times bar height: with height 80 and up 0.5, the bar sits 40
                // lower.
                LiquidBar(
                    nav,
                    last,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .graphicsLayer { translationY = up * size.height },
                )
            }
        }
    }
    }
}

// Seitenmenü-Eintrag: die Navigation läuft erst über leave.
private fun sideMenuOpen(leave: (() -> Unit) -> Unit, nav: Nav, go: String) =
    leave { nav.open(go) }

// Seitenmenü-Ueberschrift als a11y-Heading.
private fun SemanticsPropertyReceiver.sideMenuHeading() { heading() }
