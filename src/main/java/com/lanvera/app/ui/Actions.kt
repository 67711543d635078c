package com.lanvera.app.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** One snackbar + a "busy" flag. */
class Actions(private val scope: CoroutineScope, private val snackbar: SnackbarHostState) {

    var busy by mutableStateOf(false)
        private set

    fun say(message: String) {
        // Dismisses the current snackbar first so the new message shows at once instead of waiting
        // behind it.
        scope.launch { snackbar.currentSnackbarData?.dismiss(); snackbar.showSnackbar(message) }
    }

    /** Runs one job at a time; errors become a snackbar, cancellation is passed on. */
    fun run(block: suspend () -> Unit) {
        // A call while a job runs is dropped, not queued.
        if (busy) return
        busy = true
        // On the UI thread, so a job that navigates after a save does it where NavController needs.
        scope.launch(Dispatchers.Main.immediate) {
            try {
                block()
            } catch (e: CancellationException) {
                // Rethrown so cancellation reaches the scope instead of becoming a snackbar.
                throw e
            } catch (e: Exception) {
                say(explain(e))
            } finally {
                // Cleared even on failure or cancellation, so later runs are not blocked.
                busy = false
            }
        }
    }
}
