package com.lanvera.app.data

import com.lanvera.app.domain.Role
import kotlinx.serialization.Serializable

/**
 * Holds the role and series of the current access.
 *
 * @property role The role assigned to the user. Defaults to [Role.OWNER].
 * @property series The series number. Defaults to 1.
 */
@Serializable
data class Access(
    val role: Role = Role.OWNER,
    val series: Int = 1,
)
