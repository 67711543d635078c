package com.lanvera.app.ui

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

// Watches "draft done" and runs the caller's done hook each time it turns true.
// The collector never captures the hook: it reads the current one through a
// State, so it never calls a stale one.
internal class DoneCollector(private val doneDelegate: State<() -> Unit>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // A false emission does nothing; each true value received runs the hook once.
        if (value) doneDelegate.value()
    }
}
