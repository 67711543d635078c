package com.lanvera.app.ui

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

import com.lanvera.app.data.Business
import com.lanvera.app.data.Client

@Composable
fun AppRoot(canLock: () -> Boolean = { false }) {
    val graph = LocalGraph.current
    // Null until the first emission, so nothing is drawn until a Ready state arrives. Any other
    // state renders nothing.
    val start by remember(graph) { graph.start() }.collectAsStateWithLifecycle(null as Start?)
    val clients by remember(graph) { graph.clients.all() }
        .collectAsStateWithLifecycle(emptyList<Client>())
    when (val s = start) {
        is Start.Ready -> Box {
            Main(
                business = s.business,
                canLock = canLock
            )

            // Declared after Main in the same Box, so the banner draws on top of it.
            NoticeBanner()
        }

        else -> {}
    }
}

@Composable
private fun Main(business: Business, canLock: () -> Boolean) {
    val graph = LocalGraph.current
    val pending by graph.target.collectAsStateWithLifecycle()
    val nav = rememberNavController()
    val go = remember(nav) { Nav(nav) }
    val back by nav.currentBackStackEntryAsState()
    // Wide layout applies only when a desk value is provided.
    val wide = LocalDesk.current != null
    val enter = tween<Float>(420, easing = FastOutSlowInEasing)
    val exit = tween<Float>(260)
    val swell = tween<Float>(420, easing = FastOutSlowInEasing)

    // The entry's route without its query, if it is one of the top-level sections.
    fun tab(e: NavBackStackEntry?): String? =
        e?.destination?.route?.substringBefore('?')?.takeIf { r -> sections.any { it.route == r } }

    // Both entries are top-level sections.
    fun same(a: NavBackStackEntry, b: NavBackStackEntry): Boolean =
        tab(a) != null && tab(b) != null

    // Fades in, rises from below and scales up slightly.
    fun rise(): EnterTransition =
        fadeIn(tween(280, 90, LinearOutSlowInEasing)) +
            slideInVertically(tween(340, 90, FastOutSlowInEasing)) { it } +
            scaleIn(tween(340, 90, FastOutSlowInEasing), initialScale = 0.992f)

    // Before the first back stack entry exists, the menu marks home as current. Entries outside
    // the sections give null.
    WithMenu(go, business, current = if (back == null) "home" else tab(back)) {
        MainHost(nav, wide, swell, enter, go, business, canLock, exit)
    }
    Nudge(go, business)
    // A pending target that points at another business is neither consumed nor dropped here.
    LaunchedEffect(pending) {
        // A matching target is cleared before navigating, so a route that throws while opening is
        // caught and dropped, never retried. Top-level section routes go through tab, all others
        // through open.
        pending?.takeIf { it.business == null || it.business == business.id }
            ?.also { graph.target.value = null }
            ?.let { runCatching { if (it.route in sections.map(Section::route)) go.tab(it.route) else go.open(it.route) } }
    }
}
