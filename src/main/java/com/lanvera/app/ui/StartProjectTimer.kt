/*
 * Suspend action that starts a project timer, passing null where a task id goes.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Project
import com.lanvera.app.data.Work

internal class StartProjectTimer(private val work: Work, private val project: Project) : suspend () -> Unit {
    override suspend fun invoke() {
        work.startTimer(project, null)
    }
}
