/*
 * Suspend action that saves the given task as held, setting no field itself.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Task
import com.lanvera.app.data.Work

internal class SaveTaskDone(private val work: Work, private val task: Task) : suspend () -> Unit {
    override suspend fun invoke() {
        work.saveTask(task)
    }
}
