package com.lanvera.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.lanvera.app.data.Cloud
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.t
import com.lanvera.app.sync.Member

// Row content for one member of the team list.
class TeamItemContent(
    private val items: List<Member>,
    private val cloudDelegate: State<Cloud>,
    private val selectedDelegate: MutableState<Member?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val m = items[index]
        // Your own row is never editable, whatever your role.
        val me = m.userId == cloudDelegate.value.session?.userId
        // Owners may edit any non-owner; admins may edit anyone but owners and admins.
        val editable = !me && m.role != "OWNER" && when (cloudDelegate.value.role) {
            Role.OWNER -> true
            // Admins cannot edit other admins, and the owner check above already excludes owners.
            Role.ADMIN -> m.role != "ADMIN"
            else -> false
        }
        // A blank display name falls back to the email, with " (you)" appended on your own row.
        RecordRow(
            title = "${m.displayName.ifBlank { m.email }}${if (me) t(" (you)") else ""}",
            subtitle = m.email,
            leading = { MemberInitials(m) },
            trailing = { MemberRoleSlip(m) },
            onClick = remember(editable, m) {
                // Keyed on editable and the member, so the action is rebuilt when either changes.
                memberSelectAction(editable, m, selectedDelegate)
            },
        )
    }
}

/** One member's row in the team list, drawn by [TeamItemContent]. */
@Composable
fun LazyItemScope.MemberRow(m: Member, cloud: State<Cloud>, selected: MutableState<Member?>) =
    TeamItemContent(listOf(m), cloud, selected)(this, 0)
