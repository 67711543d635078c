/*
 * Compose pieces for a team screen: a member list with a load-failure row, an invite action, an
 * invite-code join panel, and small role helpers. TeamScreenList shows a loading indicator until
 * members or a failure message exist, then builds a LazyColumn whose rows come from
 * TeamScreenItems. The state holders are passed in rather than created here, so the caller shares
 * the code, selection, failure text and reload counter with these pieces. Retrying only increments
 * the counter; these functions never reload anything themselves.
 */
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
    Field(
        label = t("Invite code"),
        value = code.value,
        capitalization = KeyboardCapitalization.Characters,
        onChange = remember(code) { { code.value = it } }
    )
    // joinWithCodeSteady gets the code holder, not its text, and only when tapped, so it uses the
    // code typed at that moment.
    Button(
        onClick = remember(actions, graph, code) { { actions.run { joinWithCodeSteady(graph, code) } } },
        modifier = Modifier.padding(top = 8.dp).fillMaxWidth().heightIn(min = 48.dp),
        enabled = code.value.isNotBlank() && !actions.busy,
        content = { Text(t("Join")) }
    )
}

/** Bottom action that opens the invite dialog; shown only to members who can manage the team. */
@Composable
internal fun TeamScreenInvite(code: MutableState<String>, inviting: MutableState<Boolean>, cloud: State<Cloud>) {
    if (cloud.value.role.canManage) {
        BottomAction(t("Invite someone"), onClick = remember(code, inviting) {
            {
                // Clearing the code before raising the flag makes the invite dialog open with an
                // empty field rather than the last code typed.
                code.value = ""
                inviting.value = true
            }
        })
    }
}

/** The team could not be loaded: show the error, with a retry that bumps the reload counter. */
@Composable
internal fun TeamScreenLoadFailed(failed: MutableState<String>, reload: MutableIntState) {
    EmptyState(Icons.TwoTone.CloudOff, t("Could not load your team"), failed.value, t("Try again"),
        remember { { reload.intValue = reload.intValue + 1 } })
}

/**
 * Rows are keyed by userId so each row's state follows its member when the list reorders; two
 * members with the same userId would give LazyColumn duplicate keys, which it rejects.
 */
internal fun TeamScreenKey(member: Member): Any = member.userId

/**
 * Adds the error row first when the failure text is non-empty, then one row and a divider per
 * member; a null list adds no member rows, so a failure with nothing loaded shows only the error
 * row.
 */
internal fun TeamScreenItems(
    list: List<Member>?,
    failed: MutableState<String>,
    reload: MutableIntState,
    cloud: State<Cloud>,
    selected: MutableState<Member?>,
    lazy: LazyListScope,
) {
    if (failed.value.isNotEmpty()) {
        lazy.item { TeamScreenLoadFailed(failed, reload) }
    }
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
    // Keyed on list and cloud, the lambda is rebuilt only when those change; the other holders are
    // passed as objects, so the lambda reads their current values each time it runs.
    val content: LazyListScope.() -> Unit = remember(list, cloud) {
        { TeamScreenItems(list, failed, reload, cloud, selected, this) }
    }
    LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = pad, content = content)
}

internal fun TeamScreenRoleLabel(role: Role): String = role.label

internal fun TeamScreenRolePick(role: MutableState<Role>, picked: Role): Unit {
    // Writes the picked role into the shared holder.
    role.value = picked
}
