/*
 * Chooses the project something is filed under. ProjectField shows the current project's name and
 * opens ProjectPicker. A pick, including "No project", reports the id through onPick and then
 * calls onDone to close the sheet.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Close
import androidx.compose.material.icons.twotone.Workspaces
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.lanvera.app.data.Project
import com.lanvera.app.domain.t

/** A sheet of the projects to file something under; a pick, or "No project", closes it. */
@Composable
fun ProjectPicker(projects: List<Project>, current: String?, onPick: (String?) -> Unit, onDone: () -> Unit) {
    Sheet(t("Project"), onDone) {
        // Offered only when a project is set; it reports null.
        if (current != null) SheetRow(Icons.TwoTone.Close, t("No project")) { onPick(null); onDone() }
        LazyColumn {
            // Rows are keyed through each project's id. The current id is passed as "" when none
            // is set.
            items(
                projects.size,
                key = ProjectPickerItemKey({ it.id }, projects),
                contentType = ProjectPickerItemContentType({ "project" }, projects),
            ) { ProjectPickerItemContent(projects, current.orEmpty()) { id -> onPick(id); onDone() }(this, it) }
        }
    }
}

/** The project something is filed under, chosen from a [ProjectPicker]. */
@Composable
fun ProjectField(current: String?, projects: List<Project>, onPick: (String?) -> Unit) {
    var picking by rememberSaveable { mutableStateOf(false) }
    // A null current id, or one not in the list, shows "None".
    val name = projects.firstOrNull { it.id == current }?.name ?: t("None")
    TapField(t("Project"), name, Icons.TwoTone.Workspaces) { picking = true }
    if (picking) ProjectPicker(projects, current, onPick) { picking = false }
}
