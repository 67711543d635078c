package com.lanvera.app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanvera.app.Graph
import com.lanvera.app.domain.t

@Composable
fun AppRoot(
    graph: Graph,
    locked: Boolean,
    unlock: () -> Unit,
    canLock: () -> Boolean,
    opening: Boolean,
    onOpened: () -> Unit,
) {
    // Remembered so one snackbar host outlives recompositions.
    val snackbar = remember { SnackbarHostState() }
    CompositionLocalProvider(LocalGraph provides graph, LocalSnackbar provides snackbar) {
        // rememberSaveable keeps the flag across recreation, so a dismissed landing screen stays
        // dismissed; opening only seeds the first value.
        val landing = rememberSaveable { mutableStateOf(opening) }
        // Keyed on Unit, so onOpened runs once when AppRoot enters composition, not again if
        // opening changes; it sits above the lock check so it runs even while locked.
        LaunchedEffect(Unit) { if (opening) onOpened() }
        // The lock check comes first, so a locked app never shows the landing screen.
        if (locked) {
            LockScreen(unlock)
            return@CompositionLocalProvider
        }
        if (landing.value) {
            LandingScreen(
                onContinue = {
                    landing.value = false
                    unlock()
                },
            )
            return@CompositionLocalProvider
        }
    }
}

@Composable
private fun LockScreen(unlock: () -> Unit) {
    // Ask for unlocking as soon as the lock screen appears.
    LaunchedEffect(Unit) { unlock() }
    Column(
        Modifier.fillMaxSize().safeDrawingPadding().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(logoMark(), null, Modifier.rise().size(132.dp))
        Text(t("Lanvera is locked"), modifier = Modifier.padding(vertical = 20.dp), style = MaterialTheme.typography.titleLarge)
        MainButton(t("Unlock"), onClick = unlock)
    }
}
