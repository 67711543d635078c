package com.lanvera.app.data

import com.lanvera.app.domain.Role

/** Live cloud state. */
data class Cloud(
    val session: Session? = null,
    val orgs: Map<String, Access> = emptyMap(),
    val pending: Set<String> = emptySet(),
    val active: String? = null,
    val displayName: String = "",
    val needsSignIn: Boolean = false,
    val lastSync: Long = 0,
    /** Human-readable reason for the current problem, empty when there is none. */
    val problem: String = "",
) {
    /** Role in [org], falling back to owner when the organization is unknown. */
    fun role(org: String?): Role = org?.let { orgs[it]?.role } ?: Role.OWNER

    /**
     * Role in the active organization. When nothing is active, or the active id is missing from
     * orgs, this reports OWNER rather than a narrower role.
     */
    val role: Role get() = role(active)

    /** Signed in and the active organization is available. */
    val connected: Boolean get() = session != null && active in orgs

    /** True when we hold organizations, or are waiting on one to land. */
    val online: Boolean get() = session != null && (orgs.isNotEmpty() || pending.isNotEmpty())
}
