/*
 * Suspend action that passes the task it was given, unchanged, to work's saveTask.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Task
import com.lanvera.app.data.Work

internal class SaveTaskFromEditor(
    private val work: Work,
    private val task: Task,
) : suspend () -> Unit {
    override suspend fun invoke() {
        work.saveTask(task)
    }
}
