/*
 * Shows a member's initials, using the email when the display name is blank.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.Composable
import com.lanvera.app.sync.Member

@Composable
fun MemberInitials(m: Member) {
    val name = if (m.displayName.isBlank()) m.email else m.displayName
    Initials(name)
}
