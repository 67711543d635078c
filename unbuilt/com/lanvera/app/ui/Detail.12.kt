package com.lanvera.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.lanvera.app.data.Document
import com.lanvera.app.data.PlanInfo
import com.lanvera.app.data.Repository
import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.t

@Composable
private fun RowScope.documentRowActions(draft: Boolean, role: Role, nav: Nav, id: String, issued: Boolean, menu: MutableState<Boolean>, open: Boolean, sheet: MutableState<String?>, d: Document, actions: Actions, repo: Repository, plan: PlanInfo, what: String, projects: State<List<com.lanvera.app.data.Project>>) {
    if (draft && role.canSell) IconButton({ nav.edit(id) }) {
        Icon(Icons.Rounded.Edit, "Edit")
    }
    // Each menu item below has its own check, so showing this button does not guarantee any item
    // appears.
    if (role.canSell || (issued && role.canCorrect)) Box {
        IconButton({ menu.value = true }) { Icon(Icons.Rounded.MoreVert, "More") }
        DropdownMenu(menu.value, { menu.value = false }) {
            // Closing the menu before setting the sheet keeps the dropdown from staying open under
            // the sheet.
            if (role.canSell) DropdownMenuItem(text = { Text("Move to a sort") }, onClick = { menu.value = false; sheet.value = "sort" })
            // This checks the signed-in user's role from the repository, not the role parameter.
            if (repo.user.value?.role == Role.ADMIN) DropdownMenuItem(
                text = { Text(t("Withdraw")) },
                colors = MenuDefaults.itemColors(MaterialTheme.colorScheme.error),
                onClick = { menu.value = false; sheet.value = "withdraw" },
            )
        }
    }
}

@Composable
private fun documentSendActions(draft: Boolean, role: Role, what: String, actions: Actions, repo: Repository, id: String, sheet: MutableState<String?>, askNotify: () -> Unit, d: Document) {
    // A draft without selling rights gets no bottom action. Any non-draft, voided included, opens
    // the "send" sheet.
    if (draft && role.canSell) BottomAction(
        t("Issue {0}", what),
        enabled = !actions.busy,
        icon = { Icon(Icons.Rounded.Check, null) },
    ) {
        // The "sent" sheet opens only when send reports success through its callback.
        actions.run { repo.send(id, askNotify) { if (it) sheet.value = "sent" } }
    }
    else if (!draft) BottomAction(
        if (d.status == DocStatus.VOID) t("Share voided copy") else t("Send {0}", what),
    ) { sheet.value = "send" }
}
