/*
 * Gives the lazy list the content type for an index by applying contentType to that project.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Project

internal class ProjectPickerItemContentType(
    private val contentType: (Project) -> Any,
    private val items: List<Project>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
