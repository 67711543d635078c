/*
 * Suspend action that starts a project timer tied to one task by passing that task's id.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Project
import com.lanvera.app.data.Task
import com.lanvera.app.data.Work

internal class StartTaskTimer(private val work: Work, private val project: Project, private val task: Task) : suspend () -> Unit {
    override suspend fun invoke() {
        work.startTimer(project, task.id)
    }
}
