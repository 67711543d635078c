package com.lanvera.app.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.staticCompositionLocalOf
import com.lanvera.app.Graph
import com.lanvera.app.data.Business
import com.lanvera.app.data.PlanInfo
import com.lanvera.app.data.RuleException
import com.lanvera.app.domain.t
import com.lanvera.app.sync.ApiException
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject

/** The app's services, provided by AppRoot. */
val LocalGraph = staticCompositionLocalOf<Graph> { error("No Graph provided") }

/** The one snackbar host of the window, provided by AppRoot. */
val LocalSnackbar = staticCompositionLocalOf { SnackbarHostState() }

/** Actions that run in this composition's scope and speak through [snackbar]. */
@Composable
fun rememberActions(snackbar: SnackbarHostState = LocalSnackbar.current): Actions {
    val scope = rememberCoroutineScope()
    return remember(scope, snackbar) { Actions(scope, snackbar) }
}

/** The business's plan as last stored, or the packs while it has none; null before either. */
@Composable
fun planOf(business: Business): PlanInfo? {
    val prefs = LocalGraph.current.prefs
    val plans by prefs.plans.collectAsState()
    val packs by prefs.packs.collectAsState()
    return plans[business.id] ?: packs
}

/** Calls the backend function [name] with the arguments [args] builds, signed in. */
suspend fun ask(graph: Graph, name: String, args: JsonObjectBuilder.() -> Unit = {}): JsonElement =
    graph.sync.withToken { graph.api.rpc(it, name, buildJsonObject(args)) }

/** The words a person is shown for a failed action: the rule's or server's own, else a plain one. */
fun explain(e: Exception): String = when (e) {
    is RuleException, is ApiException -> e.message ?: t("Something went wrong. Try again.")
    is java.io.IOException -> t("No connection. Check the internet and try again.")
    else -> e.message?.takeIf { it.isNotBlank() } ?: t("Something went wrong. Try again.")
}
