/*
 * Click handler that passes the clicked project's id to the pick callback.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Project

private class ProjectPickItemClick(
    private val onPick: (String) -> Unit,
    private val project: Project,
) : () -> Unit {
    override fun invoke() {
        onPick(project.id)
    }
}
