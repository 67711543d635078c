/*
 * Starts a timer for the project with no task attached, through work.startTimer.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Project
import com.lanvera.app.data.Work

internal class ProjectScreenStartTimer(
    private val work: Work,
    private val project: Project,
) : suspend () -> Unit {
    override suspend fun invoke() {
        work.startTimer(p = project, taskId = null)
    }
}
