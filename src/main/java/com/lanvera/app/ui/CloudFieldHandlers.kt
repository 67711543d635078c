/*
 * Holds input handlers and Compose fragments for the cloud sign-in form, the join panel and the
 * account summary. The handlers write into MutableState holders owned by the caller. The
 * composables only read State values and draw rows from them. No state is kept in this file
 * itself.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lanvera.app.Graph
import com.lanvera.app.data.Business
import com.lanvera.app.data.Cloud
import com.lanvera.app.domain.Tone
import com.lanvera.app.domain.t

internal fun signInEmailChanged(emailState: MutableState<String>, value: String) {
    emailState.value = value.trim()
}

internal fun signInCodeChanged(codeState: MutableState<String>, value: String) {
    codeState.value = value.trim()
}

/**
 * Unlike email and code, the password is stored exactly as typed, so leading or trailing spaces
 * stay part of it.
 */
internal fun signInPasswordChanged(passwordState: MutableState<String>, value: String) {
    passwordState.value = value
}

@Composable
internal fun RowScope.signInButtonLabel(modeState: MutableState<Mode>) {
    // The label follows the current mode; for example, Mode.FORGOT shows "Send code".
    Text(
        when (modeState.value) {
            Mode.IN -> t("Sign in")
            Mode.UP -> t("Create account")
            Mode.CONFIRM -> t("Confirm")
            Mode.FORGOT -> t("Send code")
            Mode.RESET -> t("Save and sign in")
        }
    )
}

internal fun joinPanelPersonChanged(personState: MutableState<String>, value: String) {
    personState.value = value
}

internal fun joinPanelCodeChanged(codeState: MutableState<String>, value: String) {
    codeState.value = value
}

/**
 * The name is trimmed when saved, so "  Ana " is stored as "Ana", and onCreate runs after
 * updateCloud has been called.
 */
internal fun joinPanelCreate(graph: Graph, onCreate: () -> Unit, personState: MutableState<String>) {
    // Store the entered name on the cloud settings before continuing.
    graph.prefs.updateCloud { it.copy(displayName = personState.value.trim()) }
    onCreate()
}

@Composable
internal fun ColumnScope.accountDetails(cloudState: State<Cloud>, waitingState: MutableIntState) {
    // Expects a signed-in cloud state: the !! throws if session is null.
    ValueRow(t("Account"), cloudState.value.session!!.email)
    if (cloudState.value.displayName.isNotBlank()) {
        ValueRow(t("Name"), cloudState.value.displayName)
    }
    ValueRow(
        t("Last synced"),
        if (cloudState.value.lastSync == 0L) t("Not yet") else moment(cloudState.value.lastSync)
    )
    ValueRow(t("Waiting to upload"), waitingState.intValue.toString())
}

@Composable
internal fun ColumnScope.accountBusinessRows(allState: State<List<Business>>, cloudState: State<Cloud>) {
    for (b in allState.value) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            BusinessFace(b, 40.dp)
            Text(b.name, Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
            // A business id found in orgs shows its role label in the GOOD tone. Otherwise it
            // shows "Going online" if the id is in pending, or "This phone only" if it is not.
            if (cloudState.value.orgs.containsKey(b.id)) {
                Slip(cloudState.value.role(b.id).label, Tone.GOOD)
            } else {
                Slip(if (cloudState.value.pending.contains(b.id)) t("Going online") else t("This phone only"), Tone.NEUTRAL)
            }
        }
    }
}
