package com.lanvera.app.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.Graph
import kotlinx.coroutines.async

/* Onboarding: the intro, then a cloud step and a password step (create or restore). */
@Composable
fun Welcome() {
    val graph = LocalGraph.current
    val cloud = graph.prefs.cloud.collectAsStateWithLifecycle()
    // Saveable so that a rotation or process death mid-onboarding keeps the current step.
    val intro = rememberSaveable { mutableStateOf(!graph.prefs.introSeen) }
    val step = rememberSaveable { mutableIntStateOf(0) } // 0 start, 9 sign-in, 1 to 3 the setup
    // The intro takes the -1 slot ahead of any step, so the saved step is kept while it shows and
    // resumes once it is dismissed.
    val at = if (intro.value) -1 else step.intValue
    OnBack(at == 9) { step.intValue = 0 }
    AnimatedContent(targetState = at,
        transitionSpec = { fadeIn(tween(120)) togetherWith fadeOut(tween(120)) }, label = "welcome") { s ->
        WelcomePage(graph, intro, step, cloud, s)
    }
}

// Runs the block in the graph's scope and awaits its result.
private suspend fun <T> Graph.steady(block: suspend () -> T): T = scope.async { block() }.await()
