/*
 * Soft-deletes the existing project by saving a copy flagged deleted, then navigates back out of
 * the editor.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Project
import com.lanvera.app.data.Work

internal class ProjectEditMarkSaved(
    private val work: Work,
    private val existing: Project?,
    private val nav: Nav,
) : suspend () -> Unit {
    override suspend fun invoke() {
        work.saveProject(existing!!.copy(deleted = true))
        // popBackStack returns false when no "projects" entry is on the back stack, so "home" is
        // then the fallback target.
        if (!nav.controller.popBackStack("projects", false)) nav.controller.popBackStack("home", false)
    }
}
