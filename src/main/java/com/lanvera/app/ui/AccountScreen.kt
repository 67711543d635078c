/*
 * Builds the cloud account and sync screen. With no session, or a session that needs sign-in
 * again, it shows only the sign-in form. Otherwise it shows the account details and a sync button.
 * It splits the businesses into those whose id is a key of cloud.orgs (online) and the rest (kept
 * on this phone), then shows team role, joining, and the sign-out and delete buttons. Those
 * buttons only set a saveable dialog key. The confirmation dialogs are composed after the Screen
 * and run the chosen action. The count of unsent changes is reloaded whenever the account state or
 * that key changes.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Cloud
import androidx.compose.material.icons.twotone.Sync
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.lanvera.app.data.Business
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.t

@Composable
fun AccountScreen(nav: Nav, business: Business) {
    val graph = LocalGraph.current
    // The State object is kept, not just its value, so SignIn, accountDetails and
    // accountBusinessRows can read the account state themselves; cloud below is the delegated read
    // for this function.
    val cloudState = graph.prefs.cloud.collectAsStateWithLifecycle()
    val cloud by cloudState
    val actions = rememberActions()
    // An empty string means no dialog is open; "out", "everywhere" and "delete" each select one
    // confirmation below. Being saveable, an open dialog survives a configuration change.
    var dialog by rememberSaveable { mutableStateOf("") }
    // Held as a State object so accountDetails can take waitingState directly, while waiting is
    // the delegated read and write used here.
    val waitingState = remember { mutableIntStateOf(0) }
    var waiting by waitingState
    // Refresh the count of changes not yet uploaded whenever the account state or the open dialog changes
    LaunchedEffect(cloud, dialog) {
        // Keying on dialog means opening a sign-out confirmation reloads the count, so its warning
        // about unsent changes uses a fresh number.
        waiting = graph.repo.unsyncedCount()
    }
    // Until the repository emits, the list holds just the current business, so the online and kept
    // splits are never computed from an empty list on the first frame.
    val allState = graph.repo.businesses.collectAsStateWithLifecycle(initialValue = listOf(business))
    val all by allState
    // This outer list feeds the Sync all check and the dialogs, which are composed outside the
    // Screen content lambda.
    val online = all.filter { cloud.orgs.containsKey(it.id) }
    Screen(t("Cloud account and sync"), onBack = nav::back) { pad ->
        val online = all.filter { cloud.orgs.containsKey(it.id) }
        // The complement of online: every business with no entry in cloud.orgs.
        val kept = all.filterNot { cloud.orgs.containsKey(it.id) }
        when {
            // needsSignIn shows the form even when a session object still exists, with a line
            // saying records remain on the phone.
            cloud.session == null || cloud.needsSignIn -> FormColumn(pad) {
                if (cloud.needsSignIn) Text(t("Your sign-in has expired. Your records are safe on this phone."))
                SignIn(cloudState)
            }
            else -> {
                // A count of zero gives null, so no warning line is drawn in the card.
                val waitingLine = if (waiting > 0)
                    t("{0} change(s) are still being uploaded. Sync before signing out.", waiting) else null
                Column(Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    Card(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(16.dp).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            accountDetails(cloudState, waitingState)
                            Text(t("Amounts, item names, customer phones and comments are encrypted on your phone before upload."), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            waitingLine?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                            // The button is disabled while actions.busy is true, and actions is
                            // passed in as well as used to run the sync.
                            Button(onClick = { actions.run { syncAndReportUpToDate(graph, actions) } }, modifier = Modifier.fillMaxWidth(), enabled = !actions.busy) {
                                Icon(Icons.TwoTone.Sync, null)
                                Spacer(Modifier.width(8.dp))
                                Text(t("Sync now"))
                            }
                        }
                    }
                    Surface(shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.surface, tonalElevation = 2.dp) {
                        Column {
                            ListItem(
                                headlineContent = { Text(t("Business to sync")) },
                                supportingContent = {
                                    Text(t("Choose the ones saved online for your account and the ones that stay only on this phone."))
                                },
                                leadingContent = { Icon(Icons.TwoTone.Cloud, null) },
                            )
                            accountBusinessRows(allState, cloudState)
                            Row(Modifier.horizontalScroll(rememberScrollState()).padding(start = 56.dp, end = 8.dp, top = 4.dp, bottom = 4.dp)) {
                                // The Sync all button appears only when some business is not yet
                                // online; with three businesses and two online, 2 < 3 shows it.
                                if (online.size < all.size) {
                                    FilledTonalButton(
                                        onClick = {
                                            actions.run {
                                                // Only businesses missing from cloud.orgs are
                                                // published, each call getting its own new state
                                                // holding the display name. The message after the
                                                // loop is shown once for the whole batch.
                                                all.forEach { b -> if (!cloud.orgs.containsKey(b.id)) publishSteady(graph, b, mutableStateOf(cloud.displayName)) }
                                                actions.say(t("All businesses will be saved online."))
                                            }
                                        },
                                        enabled = !actions.busy,
                                        modifier = Modifier.padding(horizontal = 4.dp),
                                    ) { Text(t("Sync all")) }
                                }
                            }
                        }
                    }
                    // The role is looked up for the business this screen was opened with; a null
                    // role hides the Team access card.
                    val role = cloud.role(business.id)
                    optionalCard(
                        t("Saved online"),
                        if (online.isEmpty()) t("No business is saved online for this account.")
                        else t("{0} will be encrypted on this phone before upload.", names(online)),
                    )
                    // The kept card is left out entirely when every business is online.
                    if (kept.isNotEmpty()) optionalCard(t("Kept on this phone"), t("{0} will stay on this device only.", names(kept)))
                    if (role != null) {
                        optionalCard(t("Team access"), t("Your role here is {0}.", role.label))
                    }
                    // Offer joining only while this business is neither connected nor waiting to be.
                    if (cloud.connected || business.id in cloud.pending) JoinAnother()
                    else Panel { JoinPanel(business) {} }
                    Text(t("Signing out freezes sync but leaves lock-protected records on this phone. Another phone can still sign in and sync while you are away."), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    // These three buttons only set the dialog key; nothing is signed out or
                    // deleted until the matching confirmation is accepted.
                    Button(onClick = { dialog = "out" }, modifier = Modifier.fillMaxWidth(), enabled = !actions.busy) { Text(t("Sign out")) }
                    OutlinedButton(onClick = { dialog = "everywhere" }, modifier = Modifier.fillMaxWidth(), enabled = !actions.busy, colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error)) { Text(t("Sign out on every phone")) }
                    OutlinedButton(onClick = { dialog = "delete" }, modifier = Modifier.fillMaxWidth(), enabled = !actions.busy, colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error)) {
                        Text(t("Delete account"))
                    }
                }
            }
        }
    }
    // Recomputed here because the kept list above is local to the Screen content lambda and not
    // visible to the dialogs.
    val kept = all.filterNot { cloud.orgs.containsKey(it.id) }
    if (dialog == "out" || dialog == "everywhere") {
        // Read now: confirming closes the dialog before the action runs.
        val everywhere = dialog == "everywhere"
        // The body joins up to four optional sentences, and listOfNotNull drops the absent ones.
        // For "out" with 2 unsent changes, one online business and none kept, it joins the unsent
        // warning and the removal sentence.
        Confirm(
            if (dialog == "out") t("Sign out?") else t("Sign out on every phone?"),
            listOfNotNull(
                if (dialog == "everywhere") t("Use this if a phone is lost. Other phones stop syncing within an hour.") else null,
                if (online.isNotEmpty() && waiting > 0) t("{0} change(s) have not been uploaded and may be lost. Sync first if you can.", waiting) else null,
                if (online.isNotEmpty()) t("{0} will be removed from this phone and stay in your online account.", names(online)) else null,
                if (kept.isNotEmpty()) t("{0} will stay on this phone.", names(kept)) else null,
            ).joinToString(" "),
            t("Sign out"),
            { dialog = "" },
        ) { actions.run { signOutSteady(graph, everywhere) } }
    }
    // Deleting is confirmed with a different message depending on whether the user owns any online
    // business.
    if (dialog == "delete") {
        // Only online businesses where the role is Role.OWNER count. An owned business that is
        // kept only on this phone does not trigger the stronger warning.
        val owned = online.filter { cloud.role(it.id) == Role.OWNER }
        Confirm(
            t("Delete your account?"),
            if (owned.isEmpty()) {
                t("This deletes your sign-in and removes online records from this phone. Businesses owned by others keep their records.")
            } else {
                t("You own {0}. This deletes every client, item, invoice and receipt there, for you and all your staff. It cannot be undone. Export your reports first.", names(owned))
            },
            t("Delete account"),
            { dialog = "" },
        ) { actions.run { deleteAccountSteady(graph) } }
    }
}

/** A titled card with one line of text. */
@Composable
private fun optionalCard(title: String, text: String) = Panel {
    Text(title, style = MaterialTheme.typography.titleSmall)
    Hint(text)
}
