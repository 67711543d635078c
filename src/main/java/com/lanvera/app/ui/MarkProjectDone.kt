/*
 * Suspend action that marks a project done by saving a copy whose status is DONE.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Project
import com.lanvera.app.data.Work
import com.lanvera.app.domain.ProjectStatus

internal class MarkProjectDone(private val work: Work, private val project: Project) : suspend () -> Unit {
    override suspend fun invoke() {
        work.saveProject(project.copy(status = ProjectStatus.DONE))
    }
}
