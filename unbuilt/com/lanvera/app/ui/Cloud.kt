package com.lanvera.app.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.Graph
import kotlinx.coroutines.async

/* Onboarding: the intro, then a cloud step and a password step (create or restore). */
@Composable
fun Welcome() {
    val graph = LocalGraph.current
    val cloud by graph.prefs.cloud.collectAsStateWithLifecycle()
    // Saveable so that a rotation or process death mid-onboarding keeps the current step.
    var intro by rememberSaveable { mutableStateOf(!graph.prefs.introSeen) }
    var step by rememberSaveable { mutableIntStateOf(0) } // 0 cloud, 1 password-create, 2 password-import
    // The intro takes the -1 slot ahead of any step, so the saved step is kept while it shows and
    // resumes once it is dismissed. Choosing Transfer jumps to restore.
    val at = if (intro) -1 else step
    OnBack(at == 9) { step = 0 }
    AnimatedContent(targetState = at,
        transitionSpec = { fadeIn(tween(120)) togetherWith fadeOut(tween(120)) }, label = "welcome") { s ->
        when (s) {
            -1 -> WelcomeIntro(onDone = { how -> intro = false; if (how == Intro.Transfer) step = 2 },
                onHide = { intro = false })
            // Continuing stores the cloud choice and enables CDN providers before the password
            // step. Going back records LOCAL but stays on this screen.
            0 -> CloudScreen(cloud == Cloud.CLOUD, step = 0,
                onContinue = { graph.prefs.setCloud(Cloud.CLOUD); graph.prefs.setCloudCdnProvidersEnabled(true); step = 1 },
                onBack = { graph.prefs.setCloud(Cloud.LOCAL); step = 0 })
            // Back resets the cloud choice to null. Creating sets forceChoice, while a restore
            // clears it.
            1 -> PasswordCreateScreen(graph, step = 1,
                onBack = { graph.prefs.setCloud(null); step = 0 },
                onCreated = { graph.prefs.forceChoice = true })
            else -> RestoreScreen(graph, step = 2,
                onBack = { step = 1 },
                onRestored = { graph.prefs.forceChoice = false; graph.prefs.setCloudCdnProvidersEnabled(true) })
        }
    }
}

// Runs the block in the graph's scope and awaits its result.
private suspend fun <T> Graph.steady(block: suspend () -> T): T = scope.async { block() }.await()
