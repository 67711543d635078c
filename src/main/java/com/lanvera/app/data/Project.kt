package com.lanvera.app.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.lanvera.app.domain.ProjectStatus
import java.time.LocalDate
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A project, optionally tied to a client. [dueOn] is nullable (no due date); [budget]/[rate]
 * default to 0. [dirty] is local-only and never serialized.
 */
@Serializable
@Entity(tableName = "projects", indices = [Index("dirty")])
data class Project(
    @PrimaryKey override val id: String,
    val orgId: String,
    val name: String,
    val clientId: String? = null,
    val status: ProjectStatus = ProjectStatus.ACTIVE,
    val description: String = "",
    @Serializable(with = DateSerializer::class) val startOn: LocalDate,
    @Serializable(with = DateSerializer::class) val dueOn: LocalDate? = null,
    val currency: String,
    val budget: Long = 0,
    val rate: Long = 0,
    val createdByName: String = "",
    val createdAt: Long = 0L,
    override val updatedAt: Long = 0L,
    val deleted: Boolean = false,
    @Transient override val dirty: Boolean = false,
) : SyncRow
