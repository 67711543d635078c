package com.lanvera.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import com.lanvera.app.Graph
import com.lanvera.app.data.Business
import kotlinx.coroutines.flow.map

// The root screen's surface and content, and the navigation transitions and destinations.
// Members it uses that are declared elsewhere in this file:
//   fun SavedState.str(key: String): String?
//   @Composable fun LockScreen(unlock: () -> Unit)
//   private fun mainSame(a: NavBackStackEntry, b: NavBackStackEntry): Boolean
//   private fun mainRise(): EnterTransition
//   @Composable private fun appRootLogosContent(s: Start, canLock: () -> Unit)
//   @Composable fun AppRoot(graph: Graph, locked: Boolean, unlock: () -> Unit, canLock: () -> Unit, opening: Boolean, onOpened: () -> Unit)
@Composable
private fun AppRootSurface(opening: Boolean, onOpened: () -> Unit, locked: Boolean, unlock: () -> Unit, graph: Graph, canLock: () -> Unit) {
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        // The mapped flow is remembered so recomposition does not build a new flow and restart
        // collection; until the first emission the state stays `Start.Loading`.
        val start by remember { graph.repo.business.map { Start.Ready(it) } }
            .collectAsStateWithLifecycle(Start.Loading)
        // Copied to a plain local so the `Start.Ready` checks below can smart-cast; the delegated
        // `start` cannot be smart-cast.
        val s = start

        if (opening) {
            // Opening sequence, told once the start state is known.
            Opening(s !is Start.Loading, onOpened)
        } else if (locked) {
            LockScreen(unlock)
        } else {
            when {
                s is Start.Ready && s.business != null -> {
                    // Keyed on the business id, so a change of business cancels the running sync
                    // and starts a new one.
                    LaunchedEffect(s.business.id) { syncBusiness(graph, s) }
                    val clients by graph.repo.clients.collectAsStateWithLifecycle(emptyList())
                    // Rebuilt only when the client list changes; clients with empty logo data are
                    // left out, and on a repeated id the later client's logo wins.
                    val logos = remember(clients) { clients.filter { it.logoData.isNotEmpty() }.associate { it.id to it.logoData } }
                    // Key the content on the business id so it is rebuilt when the business changes.
                    key(s.business.id) {
                        CompositionLocalProvider(LocalLogos provides logos) {
                            appRootLogosContent(s = s, canLock = canLock)
                        }
                    }
                }
                // Ready with a null business shows Welcome rather than Loading.
                s is Start.Ready -> Welcome()
                else -> Loading()
            }
        }
    }
}

private fun mainFilterDefault(builder: NavArgumentBuilder) {
    // An empty default means a missing filter argument reads as "" rather than null.
    builder.defaultValue = ""
}

private fun mainEnterTransition(
    desk: Boolean,
    swell: TweenSpec<Float>,
    glide: TweenSpec<IntOffset>,
    melt: TweenSpec<Float>,
    navHost: AnimatedContentTransitionScope<NavBackStackEntry>
): EnterTransition {
    return if (desk) {
        mainRise()
    } else if (mainSame(navHost.initialState, navHost.targetState)) {
        // When `mainSame` holds for both entries, the fade waits 60 ms so the 110 ms exit fade is
        // nearly done first.
        fadeIn(tween(240, delayMillis = 60)) + scaleIn(swell, initialScale = 0.96f)
    } else {
        // Slides in from a third of the width, e.g. 300 px on a 900 px wide container, while the
        // leaving screen shrinks to 0.94.
        slideInHorizontally(glide) { w -> w / 3 } + fadeIn(melt)
    }
}

private fun mainExitTransition(
    desk: Boolean,
    swell: TweenSpec<Float>,
    melt: TweenSpec<Float>,
    navHost: AnimatedContentTransitionScope<NavBackStackEntry>
): ExitTransition {
    return if (desk) {
        fadeOut(tween(120))
    } else if (mainSame(navHost.initialState, navHost.targetState)) {
        fadeOut(tween(110))
    } else {
        scaleOut(swell, targetScale = 0.94f) + fadeOut(melt)
    }
}

private fun mainPopEnterTransition(
    desk: Boolean,
    swell: TweenSpec<Float>,
    melt: TweenSpec<Float>,
    navHost: AnimatedContentTransitionScope<NavBackStackEntry>
): EnterTransition {
    return if (desk) {
        mainRise()
    } else if (mainSame(navHost.initialState, navHost.targetState)) {
        fadeIn(tween(240, delayMillis = 60)) + scaleIn(swell, initialScale = 0.96f)
    } else {
        scaleIn(swell, initialScale = 0.94f) + fadeIn(melt)
    }
}

private fun mainPopExitTransition(
    desk: Boolean,
    glide: TweenSpec<IntOffset>,
    melt: TweenSpec<Float>,
    navHost: AnimatedContentTransitionScope<NavBackStackEntry>
): ExitTransition {
    return if (desk) {
        fadeOut(tween(120))
    } else if (mainSame(navHost.initialState, navHost.targetState)) {
        fadeOut(tween(110))
    } else {
        slideOutHorizontally(glide) { w -> w / 3 } + fadeOut(melt)
    }
}

@Composable
private fun mainHomeDestination(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) { 
    val desk = LocalDesk.current
                // Without a desk layout the phone screen is shown.
                if (desk != null) desk.Home(nav, business) else HomeScreen(nav, business) 
}

@Composable
private fun mainDocumentsDestination(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    val desk = LocalDesk.current
                // Falls back to "" when the entry carries no arguments at all.
                val f = entry.arguments?.str("filter") ?: ""
                if (desk != null) desk.Documents(nav, f) else DocumentsScreen(nav, f) 
}
