/*
 * Renders a sign-in form in Compose that switches between five modes: signing in, creating an
 * account, confirming an email, requesting a reset code and setting a new password. The saveable
 * mode state decides the title, hints, visible fields, readiness check and button label.
 * Submitting hands the mode, email, password and code states to submitSignIn inside actions.run,
 * and any session the server returns is opened through graph.sync.open under steady. A Google
 * button joins the sign-in and create-account modes when the device supports it.
 * rememberPageOpener wraps the device's page opening for the Google flow.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.State
import com.lanvera.app.data.Cloud
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.domain.t

/** Label of the submit button for each mode. */
@Composable
private fun RowScope.signInLabel(mode: Mode) {
    // This when has no else branch, so every Mode value needs its own label here or the code will
    // not compile.
    when (mode) {
        Mode.IN -> Text(t("Sign in"))
        Mode.UP -> Text(t("Create account"))
        Mode.CONFIRM -> Text(t("Confirm"))
        Mode.FORGOT -> Text(t("Send code"))
        Mode.RESET -> Text(t("Reset password"))
    }
}

/** Sign-in screen: email sign-in, account creation, confirmation and password reset, plus Google where the device offers it. */
@Composable
fun SignIn(cloud: State<Cloud> = LocalGraph.current.prefs.cloud.collectAsStateWithLifecycle(), pad: PaddingValues? = null) {
    // Given the screen's padding, the form makes its own scrolling column.
    if (pad != null) return FormColumn(pad) { SignIn(cloud) }
    val graph = LocalGraph.current
    val actions = rememberActions()
    val modeState = rememberSaveable { mutableStateOf(Mode.IN) }
    var mode by modeState
    // The email is prefilled from the current session's email, or left empty when there is no
    // session; the seed is read only on first composition.
    val emailState = rememberSaveable { mutableStateOf(cloud.value.session?.email ?: "") }
    val email by emailState
    val passwordState = remember { mutableStateOf("") }
    val password by passwordState
    val codeState = rememberSaveable { mutableStateOf("") }
    val code by codeState
    val google by graph.google.state.collectAsStateWithLifecycle()
    val openPage = rememberPageOpener()

    Text(
        when (mode) {
            Mode.IN -> t("Sign in")
            Mode.UP -> t("Create an account")
            Mode.CONFIRM -> t("Confirm your email")
            Mode.FORGOT -> t("Reset your password")
            Mode.RESET -> t("Choose a new password")
        },
        style = MaterialTheme.typography.headlineSmall,
    )
    if (mode == Mode.IN || mode == Mode.UP) {
        // The Google button only appears where the device supports Google sign-in.
        val googleSignIn = LocalDevice.current.googleSignIn

        if (googleSignIn) {
            // Keying remember on actions, openPage and graph rebuilds the click lambda only when
            // one of them changes, not on every recomposition.
            val onGoogle = remember(actions, openPage, graph) {
                {
                    actions.run {
                        signInWithGoogle(openPage, graph, actions)
                    }
                }
            }
            OutlinedButton(
                onClick = onGoogle,
                modifier = Modifier.fillMaxWidth().heightIn(min = 54.dp),
                enabled = !actions.busy && !google.busy,
                shape = MaterialTheme.shapes.medium,
            ) { Text(t("Sign in with Google")) }

            if (google.busy) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            if (google.problem.isNotBlank()) {
                Text(
                    google.problem,
                    color = MaterialTheme.colorScheme.error,
                )
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                HorizontalDivider(modifier = Modifier.weight(1f))
                Hint(t("or use your email"))
                HorizontalDivider(modifier = Modifier.weight(1f))
            }
        }
    }

    when (mode) {
        // The confirm and reset hints fill in the email for {0}, because those modes show no email
        // field of their own.
        Mode.CONFIRM -> Hint(t("Enter the code we sent to {0}.", email))
        Mode.FORGOT -> Hint(t("We will email you a code."))
        Mode.RESET -> Hint(t("If {0} has an account, a code is on its way.", email))
        else -> {}
    }
    // The email field appears only in the modes that collect it; confirm and reset reuse the
    // address already held in emailState.
    if (mode == Mode.IN || mode == Mode.UP || mode == Mode.FORGOT) {
        Field(t("Email"), email, keyboard = KeyboardType.Email) { signInEmailChanged(emailState, it) }
    }
    if (mode == Mode.CONFIRM || mode == Mode.RESET) {
        Field(t("Code"), code, keyboard = KeyboardType.Number) { signInCodeChanged(codeState, it) }
    }
    // A password is asked for only in sign-in, account creation and reset, and labelled "New
    // password" outside sign-in.
    if (mode != Mode.CONFIRM && mode != Mode.FORGOT) {
        PasswordField(
            if (mode == Mode.IN) t("Password") else t("New password"),
            password,
            supporting = if (mode == Mode.IN) null else t("At least 8 characters"),
        ) { signInPasswordChanged(passwordState, it) }
    }
    // For example, in account creation "a@b" with a 7-character password is not ready, and an
    // 8-character password makes it ready. Sign-in checks only for a non-blank email and a
    // non-empty password, with no '@' or length rule.
    val ready = !actions.busy &&
        when (mode) {
            Mode.IN -> email.isNotBlank() && password.isNotEmpty()
            Mode.UP -> email.contains('@') && password.length >= 8
            // A code of 6 or more characters counts as ready; no upper limit is checked here.
            Mode.CONFIRM -> code.length >= 6
            Mode.FORGOT -> email.contains('@')
            Mode.RESET -> code.length >= 6 && password.length >= 8
        }
    Button(
        onClick = {
            actions.run {
                // The mode's call, then the follow-up mode; a session the server hands back is
                // opened, which syncs.
                submitSignIn(graph, modeState, emailState, passwordState, codeState) { s -> steady(graph) { graph.sync.open(s) } }
            }
        },
        modifier = Modifier.fillMaxWidth().heightIn(min = 52.dp),
        enabled = ready,
        shape = MaterialTheme.shapes.medium,
    ) {
        signInButtonLabel(modeState)
    }
    if (actions.busy) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
    // Sign-in links to account creation and password reset, while every other mode offers only a
    // way back; email and code stay in state across these switches.
    if (mode == Mode.IN) {
        TextButton(onClick = { mode = Mode.UP }) { Text(t("Create account")) }
        TextButton(onClick = { mode = Mode.FORGOT }) { Text(t("Forgot your password?")) }
    } else {
        TextButton(onClick = { mode = Mode.IN }) { Text(t("Back to sign in")) }
    }
}

/** Opens a web page in the browser; false when nothing could open it. */
@Composable
fun rememberPageOpener(): (String) -> Boolean {
    val device = LocalDevice.current
    // Keyed on the device, so a new device gives a new opener; the Boolean result is whatever
    // device.open returns for the URL.
    return remember(device) { { url -> device.open(url) } }
}
