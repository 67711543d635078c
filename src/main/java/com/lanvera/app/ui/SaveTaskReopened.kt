package com.lanvera.app.ui

import com.lanvera.app.data.Task
import com.lanvera.app.data.Work

internal class SaveTaskReopened(private val work: Work, private val task: Task) : suspend () -> Unit {
    override suspend fun invoke() {
        // Saves the task unchanged, like SaveTaskDone; each holds its own task.
        work.saveTask(task)
    }
}
