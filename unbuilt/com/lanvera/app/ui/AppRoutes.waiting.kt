package com.lanvera.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.lanvera.app.data.Business
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.OrderKind

// Waiting: the route wrappers of AppRoot.kt and their addRoutes lines whose screens do not compile
// yet. When a screen compiles, its wrapper moves back into AppRoot.kt and its line back into
// addRoutes, in the order kept here.
fun NavGraphBuilder.addWaitingRoutes(nav: Nav, business: Business, canLock: () -> Boolean) {

    // A path placeholder such as {id} must be present for a route to match, while query parts
    // after ? may be left out. Each name in braces is the key under which the value lands in the
    // back-stack entry's arguments, so renaming one changes what the screen receives.
}
