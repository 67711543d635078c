/*
 * Builds a click handler that selects the member only when editable; otherwise clicking does
 * nothing.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.MutableState
import com.lanvera.app.sync.Member

fun memberSelectAction(editable: Boolean, m: Member, selected: MutableState<Member?>): () -> Unit {
    fun pick() {
        if (editable) selected.value = m
    }
    return ::pick
}
