package com.lanvera.app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch

import com.lanvera.app.data.Business
import com.lanvera.app.domain.t

/**
 * The single "go online" form. The signed-in email is shown above a single
 * "Your name" field.
 *
 * Given a [local] business, "put this business online" uploads that exact
 * business, so there is no business form to fill in. With no [local], this
 * sets up a fresh business instead and then calls [onCreate].
 *
 * Below that call to action sits the second door, an invite code, for someone
 * joining as staff.
 */
@Composable
fun JoinPanel(local: Business? = null, onCreate: () -> Unit) {
    val g = LocalGraph.current
    val a = rememberActions()
    val cloud by g.prefs.cloud.collectAsStateWithLifecycle()
    // Seeded from the stored display name only on first composition. After that, rememberSaveable
    // keeps the user's edits across configuration changes, and later changes to cloud.displayName
    // do not overwrite them.
    val personState = rememberSaveable { mutableStateOf(cloud.displayName) }
    val person by personState
    val codeState = rememberSaveable { mutableStateOf("") }
    val code by codeState
    // With no session this is empty, so the hint shows a blank email.
    val email = cloud.session?.email.orEmpty()

    // The signed-in identity, a read-only line, never a field the user edits.
    Hint(t("Signed in as {0}", email))

    // The name is needed both for setting up and for joining with a code.
    Field(
        t("Your name"), person,
        hint = t("Shown in the activity list and on receipts"),
        cap = KeyboardCapitalization.Words,
    ) { joinPanelPersonChanged(personState, it) }

    if (local != null) {
        // Put this existing business online.
        Heading(t("Put {0} online", local.name))
        Hint(t("Uploads its records, keeps them backed up and lets you invite staff."))
        // Disabled while any action is running, so a second tap cannot start a duplicate upload.
        MainButton(
            t("Put this business online"),
            enabled = person.isNotBlank() && !a.busy,
        ) { a.run { publishSteady(g, local, personState) } }
    } else {
        // Set up a fresh business.
        Heading(t("Start a new business"))

        MainButton(
            t("Set up my business"),
            enabled = person.isNotBlank() && !a.busy,
        ) {
            // Launched on g.scope, not through a.run.
            g.scope.launch {
                joinPanelCreate(g, onCreate, personState)
            }
        }
    }

    // Second door: an invite code, for joining someone else's business as staff.
    Heading(t("Or join with an invite code"))
    Field(
        t("Invite code"), code,
        cap = KeyboardCapitalization.Characters,
    ) { joinPanelCodeChanged(codeState, it) }
    // Needs both a non-blank name and a non-blank code. A code of only spaces keeps it disabled.
    // The code is passed exactly as typed.
    OutlinedButton(
        onClick = { a.run { joinPanelSteady(g, codeState, personState) } },
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 52.dp),
        enabled = person.isNotBlank() && code.isNotBlank() && !a.busy,
    ) { Text(t("Join this business")) }

    // a.busy is shared by both doors, so one bar covers whichever action is running.
    if (a.busy) {
        LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
    }
}
