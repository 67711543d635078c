package com.lanvera.app.ui

import androidx.compose.runtime.Composable
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.Tone
import com.lanvera.app.sync.Member

@Composable
fun MemberRoleSlip(m: Member) {
    // Matches the role name regardless of case; an unknown role shows its raw name.
    val role = Role.of(m.role)?.label ?: m.role
    Slip(role, Tone.NEUTRAL)
}
