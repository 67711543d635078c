package com.lanvera.app.ui

import androidx.compose.runtime.Composable
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.Tone
import com.lanvera.app.sync.Member

@Composable
fun MemberRoleSlip(m: Member) {
    // valueOf needs an exact, case-sensitive constant name and throws on any other role.
    val role = Role.valueOf(m.role).label
    Slip(role, Tone.NEUTRAL)
}
