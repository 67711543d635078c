package com.lanvera.app.ui

import com.lanvera.app.data.Task
import com.lanvera.app.data.Work

internal class DeleteTask(private val work: Work, private val task: Task) : suspend () -> Unit {
    override suspend fun invoke() {
        // Soft delete: saves a copy flagged deleted instead of removing it.
        work.saveTask(task.copy(deleted = true))
    }
}
