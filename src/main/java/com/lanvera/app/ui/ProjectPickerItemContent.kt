/*
 * Renders one row of the project picker by list index, showing the project's name. Only the row
 * whose id equals the current choice gets the "Chosen now" label, and a tap sends that row's id to
 * the pick callback.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Workspaces
import androidx.compose.runtime.Composable
import com.lanvera.app.data.Project
import com.lanvera.app.domain.t

internal class ProjectPickerItemContent(
    private val items: List<Project>,
    private val idInlined: String,
    private val onPickInlined: (String) -> Unit,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val p = items[index]
        SheetRow(
            Icons.TwoTone.Workspaces, p.name,
            if (p.id == idInlined) t("Chosen now") else ""
        ) { onPickInlined(p.id) }
    }
}
