package com.lanvera.app.ui

import androidx.compose.runtime.staticCompositionLocalOf

// Hamburger-Aktion zum Öffnen des Seitenmenüs; null außerhalb von WithMenu.
val LocalMenu = staticCompositionLocalOf<(() -> Unit)?> { null }
