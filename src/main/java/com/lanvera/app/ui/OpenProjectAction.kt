/*
 * Action that asks nav to open the route "project/" followed by the project's id.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Project

internal class OpenProjectAction(private val nav: Nav, private val project: Project) : () -> Unit {
    override fun invoke() {
        nav.open("project/${project.id}")
    }
}
