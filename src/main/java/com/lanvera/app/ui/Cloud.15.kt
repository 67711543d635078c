package com.lanvera.app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.CloudOff
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import com.lanvera.app.Graph
import com.lanvera.app.data.Cloud
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.t
import com.lanvera.app.sync.Member

/** Invite-code field and join button shown inside the join panel. */
@Composable
internal fun JoinAnotherPanel(code: MutableState<String>, actions: Actions, graph: Graph, panel: ColumnScope) {
    val s = t("Invite code")
    val s1 = code.value
    val function: (String) -> Unit = remember(code) { { code.value = it } }
    Field(
        label = s,
        value = s1,
        capitalization = KeyboardCapitalization.Characters,
        onChange = function
    )
    // joinAnotherRun gets the code holder, not its text, and only when tapped, so it uses the code
    // typed at that moment.
    val function1: () -> Unit = remember(actions, graph, code) { { actions.run { joinWithCodeSteady(graph, code) } } }
    Button(
        onClick = function1,
        modifier = Modifier.padding(top = 8.dp).fillMaxWidth().heightIn(min = 48.dp),
        enabled = code.value.isNotBlank() && !actions.busy,
        content = { Text(t("Join")) }
    )
}

/** Bottom action that opens the invite dialog; shown only to members who can manage the team. */
@Composable
internal fun TeamScreenInvite(code: MutableState<String>, inviting: MutableState<Boolean>, cloud: State<Cloud>) {
    if (cloud.value.role.canManage) {
        val s = t("Invite someone")
        val function1: () -> Unit = remember(code, inviting) {
            {
                // Clear any earlier code so the invite dialog opens empty.
                code.value = ""
                inviting.value = true
            }
        }
        BottomAction(s, onClick = function1)
    }
}

/** The team could not be loaded: show the error, with a retry that bumps the reload counter. */
@Composable
internal fun TeamScreenEmpty(failed: MutableState<String>, reload: MutableIntState) {
    val cloudOff = Icons.TwoTone.CloudOff
    val s = t("Could not load your team")
    val s1 = failed.value
    val s2 = t("Try again")
    // Bumping the counter makes every tap a new value, even after repeated failures.
    val function: () -> Unit = remember { { reload.intValue = reload.intValue + 1 } }
    EmptyState(cloudOff, s, s1, s2, function)
}

/**
 * Lazy list keys must be unique, so two members sharing a userId would throw.
 */
internal fun TeamScreenKey(it: Member): Any = it.userId

internal fun TeamScreenItems(
    list: List<Member>?,
    failed: MutableState<String>,
    reload: MutableIntState,
    cloud: State<Cloud>,
    selected: MutableState<Member?>,
    lazy: LazyListScope,
) {
    // The error item sits above any members already loaded.
    if (failed.value.isNotEmpty()) {
        lazy.item { TeamScreenEmpty(failed, reload) }
    }
    // A null list renders no member rows, leaving only the error item.
    val members = list ?: emptyList()
    lazy.items(members, key = { TeamScreenKey(it) }) { member ->
        MemberRow(member, cloud, selected)
        HorizontalDivider()
    }
}

@Composable
internal fun TeamScreenList(
    cloud: State<Cloud>,
    members: MutableState<List<Member>?>,
    failed: MutableState<String>,
    reload: MutableIntState,
    selected: MutableState<Member?>,
    pad: PaddingValues,
) {
    val list = members.value
    // Nothing loaded yet and no error to show.
    if (list == null && failed.value.isEmpty()) {
        Loading(pad)
        return
    }
    val modifier = Modifier.fillMaxSize()
    // Keyed on list and cloud so the items are rebuilt when the loaded members or the cloud state
    // change; failed, reload and selected go in as holders.
    val content: LazyListScope.() -> Unit = remember(list, cloud) {
        { TeamScreenItems(list, failed, reload, cloud, selected, this) }
    }
    LazyColumn(modifier = modifier, contentPadding = pad, content = content)
}

internal fun TeamScreenRoleLabel(it: Role): String = it.label

internal fun TeamScreenRolePick(role: MutableState<Role>, it: Role): Unit {
    role.value = it
}
