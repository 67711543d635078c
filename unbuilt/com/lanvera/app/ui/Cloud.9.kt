package com.lanvera.app.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.togetherWith
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue

/* MARK: Welcome */

@Composable
fun Welcome() {
    // Each change in the registry's state recomposes this screen, so signing in replaces SignIn
    // with JoinPanel while the step stays unchanged.
    val cloud by CloudRegistry.current.collectAsState()
    // The step survives rotation and process recreation because it is saved. Only 1 shows
    // CreateBusiness, and any other value falls back to the first screen.
    var step by rememberSaveable { mutableIntStateOf(0) }

    AnimatedContent(
        targetState = step,
        // The next step fades and scales in after a short delay while the old one fades out.
        transitionSpec = {
            (fadeIn(tween(350, delayMillis = 90)) + scaleIn(tween(450), initialScale = 0.94f)) togetherWith
                fadeOut(tween(160))
        }
    ) { s ->
        when (s) {
            // Going back resets to step 0, which shows JoinPanel or SignIn again.
            1 -> CreateBusiness(onBack = { step = 0 })
            else -> Scaffold { pad ->
                FormColumn(pad) {
                    // Signed in: offer to join a business; otherwise ask to sign in first.
                    if (cloud.session != null && !cloud.needsSignIn) JoinPanel(onCreate = { step = 1 }) else SignIn()
                }
            }
        }
    }
}
