package com.lanvera.app.ui

import com.lanvera.app.data.Task
import com.lanvera.app.data.Work

internal class SaveTaskSecond(private val work: Work, private val task: Task) : suspend () -> Unit {
    override suspend fun invoke() {
        // Saves the task unchanged, like SaveTaskFirst; each holds its own task.
        work.saveTask(task)
    }
}
