/*
 * Defines a task row that Room stores in the tasks table and kotlinx.serialization encodes, with
 * dates going through DateSerializer and with the SyncRow members id, updatedAt and dirty supplied
 * by this class.
 */
package com.lanvera.app.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.lanvera.app.domain.Priority
import com.lanvera.app.domain.TaskStatus
import java.time.LocalDate
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * dirty is marked Transient, so serialized output leaves it out and decoding always gives false,
 * while Room still stores it and indexes it alongside projectId.
 */
@Serializable
@Entity(tableName = "tasks", indices = [Index("projectId"), Index("dirty")])
data class Task(
    @PrimaryKey override val id: String,
    val orgId: String,
    val projectId: String,
    val title: String,
    val notes: String = "",
    val status: TaskStatus = TaskStatus.TODO,
    val priority: Priority = Priority.NORMAL,
    val milestone: Boolean = false,
    @Serializable(with = DateSerializer::class) val dueOn: LocalDate? = null,
    @Serializable(with = DateSerializer::class) val doneOn: LocalDate? = null,
    val person: String = "",
    val createdAt: Long = 0,
    override val updatedAt: Long = 0,
    val deleted: Boolean = false,
    @Transient override val dirty: Boolean = false
) : SyncRow
