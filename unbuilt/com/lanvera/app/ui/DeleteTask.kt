package com.lanvera.app.ui

import com.lanvera.app.data.Task
import com.lanvera.app.data.Work

private class DeleteTask(private val work: Work, private val task: Task) : suspend () -> Unit {
    override suspend fun invoke() {
        // Soft delete: saves a copy flagged isDeleted instead of removing it.
        work.saveTask(task.copy(isDeleted = true))
    }
}
