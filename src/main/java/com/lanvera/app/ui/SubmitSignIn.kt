package com.lanvera.app.ui

import androidx.compose.runtime.MutableState
import com.lanvera.app.Graph
import com.lanvera.app.data.Session
import com.lanvera.app.sync.ApiException

/** Runs the sign-in form's main button for the current [Mode].
 *
 * [open] finishes signing in with the session the server handed back. */
suspend fun submitSignIn(
    graph: Graph,
    modeState: MutableState<Mode>,
    emailState: MutableState<String>,
    passwordState: MutableState<String>,
    codeState: MutableState<String>,
    open: suspend (Session) -> Unit,
) {
    when (modeState.value) {
        Mode.IN -> try {
            val session = graph.api.signIn(emailState.value, passwordState.value)
            open(session)
        } catch (e: ApiException) {
            // An unconfirmed email moves the form to the confirm step; the error
            // is still passed on.
            if (e.id == "email_not_confirmed") modeState.value = Mode.CONFIRM
            throw e
        }
        Mode.UP -> {
            val session = graph.api.signUp(emailState.value, passwordState.value)
            // With no session yet, the form moves to the confirm step to take the emailed code.
            if (session != null) {
                open(session)
            } else {
                modeState.value = Mode.CONFIRM
            }
        }
        Mode.CONFIRM -> {
            val session = graph.api.verifyCode(emailState.value, codeState.value, "signup")
            open(session)
        }
        Mode.FORGOT -> {
            graph.api.sendRecovery(emailState.value)
            // Both fields are emptied so the reset step starts with a blank code and a fresh
            // password.
            codeState.value = ""
            passwordState.value = ""
            modeState.value = Mode.RESET
        }
        Mode.RESET -> {
            val session = graph.api.verifyCode(emailState.value, codeState.value, "recovery")
            // The password is set with the recovery session's token first, so if that fails, open
            // is never called.
            graph.api.setPassword(session.accessToken, passwordState.value)
            open(session)
        }
    }
}
