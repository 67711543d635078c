package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.Business
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.t
import com.lanvera.app.sync.Member
import java.util.concurrent.CancellationException

/** The people of a business: the list, an invite code for someone new, and a member's role or removal. */
@Composable
fun TeamScreen(nav: Nav, business: Business) {
    val graph = LocalGraph.current
    val actions = rememberActions()
    val cloud = graph.prefs.cloud.collectAsStateWithLifecycle()
    val members = remember { mutableStateOf<List<Member>?>(null) }
    val failed = remember { mutableStateOf("") }
    val reload = remember { mutableIntStateOf(0) }
    val selected = remember { mutableStateOf<Member?>(null) }
    val code = remember { mutableStateOf("") }
    val inviting = remember { mutableStateOf(false) }
    // Loads again whenever a change bumps the counter.
    LaunchedEffect(reload.intValue) {
        try {
            members.value = graph.sync.withToken { loadMembers(graph, business, it) }
            failed.value = ""
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            failed.value = explain(e)
        }
    }
    Screen(t("Team"), nav::back, bottom = { TeamScreenInvite(code, inviting, cloud) }) { pad ->
        TeamScreenList(cloud, members, failed, reload, selected, pad)
    }
    if (inviting.value) Sheet(t("Invite someone"), { inviting.value = false }) {
        TeamScreenSheet(actions, code, graph, business, LocalDevice.current)
    }
    val m = selected.value ?: return
    val role = remember(m) { mutableStateOf(Role.of(m.role) ?: Role.VIEWER) }
    Sheet(m.displayName.ifBlank { m.email }, { selected.value = null }) {
        Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Chips(listOf(Role.STAFF, Role.SALES, Role.ACCOUNTANT, Role.VIEWER, Role.ADMIN), role.value, ::TeamScreenRoleLabel) {
                TeamScreenRolePick(role, it)
            }
            MainButton(t("Change role"), enabled = role.value.name != m.role && !actions.busy) {
                actions.run { TeamRoleUpdate(graph, business, m, role.value, reload)(); selected.value = null }
            }
            OutlinedButton({ actions.run { removeMemberAndReload(graph, business, m, reload); selected.value = null } },
                Modifier.fillMaxWidth(), enabled = !actions.busy) { Text(t("Remove from the team")) }
        }
    }
}
