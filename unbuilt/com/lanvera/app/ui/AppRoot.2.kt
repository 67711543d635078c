/*
 * Shows nothing until the graph's start state is Start.Ready. It then draws the main screen for
 * that business, with a notice banner layered above it.
 */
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
    // Keying remember on graph keeps the same flow across recompositions. Null seeds the state
    // until the first emission, so that first frame falls to the else branch and renders nothing.
    val start by remember(graph) { graph.start() }.collectAsStateWithLifecycle(null as Start?)
    // Starts as an empty list and is collected only while the lifecycle is at least STARTED.
    val clients by remember(graph) { graph.clients.all() }
        .collectAsStateWithLifecycle(emptyList<Client>())
    when (val s = start) {
        is Start.Ready -> Box {
            // canLock is passed through unchanged, and its default always returns false.
            Main(
                business = s.business,
                canLock = canLock
            )

            // Declared after Main, so the Box draws it on top of the main content.
            NoticeBanner()
        }

        else -> {}
    }
}
