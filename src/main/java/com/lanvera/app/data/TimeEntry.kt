/*
 * Defines a row of the Room table time_entries that can also be serialized with kotlinx, indexed
 * on projectId and dirty.
 */
package com.lanvera.app.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.time.LocalDate
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A single time booking against a project, optionally against a task of that project.
 */
@Serializable
@Entity(
    tableName = "time_entries",
    indices = [Index("projectId"), Index("dirty")],
)
data class TimeEntry(
    @PrimaryKey override val id: String,
    val orgId: String,
    val projectId: String,
    val taskId: String? = null,
    val person: String = "",
    val minutes: Int,
    @Serializable(with = DateSerializer::class) val workedOn: LocalDate,
    val note: String = "",
    val billable: Boolean = true,
    val documentId: String? = null,
    val createdAt: Long = 0,
    override val updatedAt: Long = 0,
    val deleted: Boolean = false,
    @Transient override val dirty: Boolean = false,
) : SyncRow
