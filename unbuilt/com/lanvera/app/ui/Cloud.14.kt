/*
 * Renders the account screen for one business and chooses its content from the cloud state: an
 * expired sign-in, no session, or an active session. The cloud state and the sync-all flag come
 * from flows on the graph taken from LocalGraph. They are collected as Compose state, with
 * defaults shown until the first value arrives. Actions from rememberActions report into the
 * snackbar host, and their busy flag gates the sync button. A single dialog string picks which
 * confirmation dialog appears; buttons set it, and the dialog clears it before running sign-out or
 * the local erase.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.lanvera.app.data.Business
import com.lanvera.app.domain.t

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountScreen(
    nav: Nav,
    business: Business
) {
    // graph supplies the cloud and answersAll flows and the sync, signOut and eraseLocal
    // operations used below.
    val graph = LocalGraph.current
    val host = remember { SnackbarHostState() }
    // actions is tied to host so work started through actions.run can surface in the snackbar, and
    // its busy flag drives the sync button.
    val actions = rememberActions(host)
    // Until the flow emits, the default Cloud() is what every branch below reads.
    val cloud by graph.cloud.collectAsState(Cloud())
    val all by graph.answersAll.collectAsState(false)
    // waiting starts at 0 and this screen only reads it, passing it to each CloudOrgRow.
    var waiting by remember { mutableIntStateOf(0) }
    // dialog is "" when no dialog shows, otherwise "out", "everywhere" or "delete"; the empty
    // string hides the Dialog entirely.
    var dialog by remember { mutableStateOf("") }
    Scaffold(snackbarHost = { SnackbarHost(host) }, topBar = {
        TopAppBar(
            title = { Text(business.name) },
            navigationIcon = { IconButton({ nav.back() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) } })
    }) { pad ->
        FormColumn(pad) {
            // needsSignIn is checked before session, so it takes precedence: the expired-sign-in
            // text shows regardless of what session holds.
            if (cloud.needsSignIn) {
                Text(t("Your sign-in has expired. Your records are safe on this phone."))
                SignIn()
            } else if (cloud.session == null) {
                Hint(t("Optional. An account backs up your records, keeps all your businesses together and lets staff work on the same clients and invoices."))
                SignIn()
            } else {
                // When offline, the database panels, the sync-all row and the sync button are
                // skipped, but the join and sign-out controls below still show.
                if (cloud.online) {
                    Panel {
                        Hint(
                            if (cloud.organizations.isEmpty())
                                t("Databases is where you create or join a database. Each is its own records. Clients, items and sometimes settings are shared by people of an organisation.")
                            else
                                t("Each database is where clients, items and sometimes settings are shared by people of an organisation.")
                        )
                        // With no organisations the user is offered to name and create one;
                        // otherwise each is listed and joining another is offered.
                        if (cloud.organizations.isEmpty()) {
                            NameAndCreateBusiness(cloud)
                        }
                        if (cloud.organizations.isNotEmpty()) {
                            SectionTitle(t("My databases"))
                            for (org in cloud.organizations) {
                                // Each row receives the shared waiting count and an empty
                                // remembered callback.
                                CloudOrgRow(org, cloud, waiting, remember { {} })
                            }
                            JoinAnother()
                        }
                    }

                    Panel(gap = 4.dp) {
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .heightIn(min = 48.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // onCheckedChange = null makes the checkbox display-only; its tick
                            // follows answersAll from the graph, while the hint below reads
                            // cloud.answersAllOrganizations.
                            Checkbox(checked = all, onCheckedChange = null)
                            Spacer(Modifier.width(8.dp))
                            Column {
                                Text(t("Sync all my databases"))
                                Hint(
                                    if (cloud.answersAllOrganizations)
                                        t("Everything for each account, everywhere")
                                    else t("Only this database syncs")
                                )
                            }
                        }
                    }
                    // problem is shown in the error colour only when it holds non-whitespace text.
                    if (cloud.problem.isNotBlank()) {
                        Text(cloud.problem, color = MaterialTheme.colorScheme.error)
                    }
                    // While actions.busy is true the label changes and the button is disabled, so
                    // a second sync cannot be started from here; the click lambda is remembered
                    // per actions and graph and is rebuilt only when either changes.
                    MainButton(
                        if (actions.busy) t("Syncing…") else t("Sync now"),
                        enabled = !actions.busy,
                        onClick = remember(actions, graph) { { actions.run { actions.sync(graph) } } }
                    )
                }
                // Offer joining only while this business is neither connected nor waiting to be.
                if (cloud.connected || business.id in cloud.pending) JoinAnother()
                else JoinPanel(business, remember { {} })
                // The sign-out and erase buttons only set dialog; nothing runs until the matching
                // dialog is confirmed.
                OutlinedButton(
                    { dialog = "out" },
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 52.dp)
                ) { Text(t("Sign out")) }
                TextButton(onClick = {
                    dialog = "everywhere"
                }) { Text(t("Sign out everywhere")) }
                TextButton(
                    onClick = { dialog = "delete" },
                    colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error)
                ) { Text(t("Erase all data from this phone")) }
            }
        }
    }
    // Dismissing the dialog clears dialog, which removes the Dialog from composition along with
    // any state remembered inside it.
    if (dialog.isNotEmpty()) Dialog(onDismissRequest = { dialog = "" }) {
        Card {
            Column(
                Modifier.padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                val what = dialog
                if (what == "delete") {
                    Text(
                        t("Type the word DELETE to erase every record from this phone."),
                        style = MaterialTheme.typography.titleMedium
                    )
                    Text(t("Your account is not deleted, so the other phones keep their copies. Run sync now first if you want to keep these records. The account is never touched by this, only a full reset from Admin does that."))
                    Hint(t("This cannot be undone. Keep the exported file if you have one."))
                    // Because word is remembered inside the dialog, it is discarded when the
                    // dialog closes and starts empty on each opening.
                    var word by remember { mutableStateOf("") }
                    OutlinedTextField(
                        word,
                        { word = it },
                        label = { Text("DELETE") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters)
                    )
                    // Enabled only when the trimmed text equals DELETE exactly, case included: "
                    // DELETE " passes, while "delete" does not, which is why the keyboard is set
                    // to capitals. On click, the dialog closes first, the erase is handed to
                    // actions.run, and then nav.back() leaves the screen.
                    MainButton(
                        t("Erase all data from this phone"),
                        enabled = word.trim() == "DELETE",
                        onClick = {
                            dialog = ""
                            actions.run { graph.eraseLocal() }
                            nav.back()
                        }
                    )
                } else {
                    // Any non-empty value other than "delete" or "everywhere", such as "out", gets
                    // the plain sign-out text and button.
                    Text(
                        t(
                            if (what == "everywhere") "Deleting your account does not revoke this sign-in yet, it signs this phone out. To end another session, sign in there and use sign out everywhere."
                            else "Signing out removes the account from this phone. Your records stay here."
                        )
                    )
                    val action = if (what == "everywhere") t("Sign out everywhere") else t("Sign out")
                    Button(
                        {
                            // everywhere is read from dialog before it is cleared; swapping these
                            // two lines would always pass false to signOut.
                            val everywhere = dialog == "everywhere"
                            dialog = ""
                            actions.run { graph.signOut(everywhere) }
                        }
                    ) { Text(action) }
                }
            }
        }
    }
}
