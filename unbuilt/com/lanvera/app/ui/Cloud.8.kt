/*
 * Compose functions that read shared state from the Graph and keep per-screen fields in remember.
 * Flows are collected with collectAsStateWithLifecycle, so each new emission recomposes the
 * reading function. SignIn hands a session to the sync engine through graph.steady.
 */
package com.lanvera.app.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.Graph
import com.lanvera.app.data.Business
import com.lanvera.app.data.Cloud
import com.lanvera.app.data.Session
import com.lanvera.app.domain.Sells
import com.lanvera.app.domain.Template
import com.lanvera.app.sync.GoogleSignIn

@Composable
fun Welcome(graph: Graph) {
    // The value recomposes Welcome whenever graph.cloud.state emits, and collection pauses while
    // the lifecycle is below started.
    val cloud: Cloud by graph.cloud.state.collectAsStateWithLifecycle()
    var intro by remember { mutableStateOf(true) }
    // remember keeps intro and step across recompositions but not across configuration changes,
    // unlike rememberSaveable.
    var step by remember { mutableIntStateOf(0) }
}

@Composable
fun Setup(graph: Graph) {
    var step by remember { mutableIntStateOf(0) }
    var name by remember { mutableStateOf("") }
    var person by remember { mutableStateOf("") }
    // Nullable with a null start, so no Sells value is chosen until one is set.
    var sells by remember { mutableStateOf<Sells?>(null) }
    var phone by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var address by remember { mutableStateOf("") }
    var currency by remember { mutableStateOf("") }
    var template by remember { mutableStateOf<Template?>(null) }
    var main by remember { mutableStateOf("") }
    var accent by remember { mutableStateOf("") }
    var blend by remember { mutableStateOf(false) }
    var logo by remember { mutableStateOf("") }
    var pay by remember { mutableStateOf("") }

    // The fill target only tests step > 0, so it eases from 0f to 1f when step goes from 0 to 1
    // and stays at 1f for steps 2, 3 and beyond.
    Column {
        // Progress bar fill, animated as the steps advance
        val full by animateFloatAsState(if (step > 0) 1f else 0f)
    }
}

@Composable
fun SignIn(graph: Graph) {
    var mode by remember { mutableStateOf(Mode.Password) }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    // google follows the state flow of this GoogleSignIn instance.
    val googleSignIn = GoogleSignIn(LocalContext.current)
    val google by googleSignIn.state.collectAsStateWithLifecycle()

    // Opens the signed-in session in the sync engine, retried through steady
    suspend fun open(s: Session) {
        // graph.sync.open runs as the block passed to graph.steady, so it goes through that
        // wrapper rather than being called directly.
        graph.steady { graph.sync.open(s) }
    }
}

@Composable
fun JoinPanel(graph: Graph) {
    val cloud: Cloud by graph.cloud.state.collectAsStateWithLifecycle()
    var person by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
}

@Composable
fun AccountScreen(graph: Graph) {
    val cloud: Cloud by graph.cloud.state.collectAsStateWithLifecycle()
    var dialog by remember { mutableStateOf("") }
    var waiting by remember { mutableIntStateOf(0) }
    // The list starts empty until graph.cloud.businesses first emits.
    val all: List<Business> by graph.cloud.businesses.collectAsStateWithLifecycle(emptyList())
}

@Composable
fun JoinAnother(graph: Graph) {
    var open by remember { mutableStateOf(false) }
}
