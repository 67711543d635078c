/*
 * Shows one of two views of an invite sheet, chosen by whether the caller-owned codeState is
 * empty. In the empty view the user picks a role and starts code creation through
 * actions.inviteCode, which receives both state objects. Once codeState holds text, the sheet
 * recomposes into a view that displays the code and shares it. The chosen role survives recreation
 * through rememberSaveable, while the code's lifetime belongs to the caller.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.lanvera.app.Graph
import com.lanvera.app.data.Business
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.t

/**
 * Content of the team sheet: picks a role and creates an invite code, then shows and
 * shares the code once there is one.
 */
@Composable
internal fun TeamScreenSheet(
    actions: Actions,
    codeState: MutableState<String>,
    graph: Graph,
    business: Business,
    device: Device,
) {
    androidx.compose.foundation.layout.Column(
        Modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Starts at STAFF and is passed on as the state object rather than its value, so the role
        // pick and the invite call work on the same current role.
        val roleState = rememberSaveable { mutableStateOf(Role.STAFF) }
        val role by roleState
        // Any non-empty text written into codeState switches the sheet to the share view on the
        // next recomposition.
        if (codeState.value.isEmpty()) {
            // List order sets chip order; ADMIN has no hint case of its own and takes the else
            // text below.
            val roles = listOf(Role.STAFF, Role.SALES, Role.ACCOUNTANT, Role.VIEWER, Role.ADMIN)
            Chips(roles, role, { TeamScreenRoleLabel(it) }) { TeamScreenRolePick(roleState, it) }
            Hint(
                when (role) {
                    Role.STAFF -> t("Can add clients, invoices and payments. Cannot void or change settings.")
                    Role.SALES -> t("Can add clients, items, quotes and invoices. Cannot record payments.")
                    Role.ACCOUNTANT -> t("Can record payments, expenses, credit notes and refunds. Cannot make invoices.")
                    Role.VIEWER -> t("Can see everything and export reports. Cannot change anything.")
                    else -> t("Can do everything except change roles.")
                },
            )
            // Disabled while actions.busy is true, so a second tap cannot start another request
            // while one is running.
            Button(
                { actions.run { inviteCode(graph, business, roleState, codeState) } },
                Modifier.fillMaxWidth().heightIn(min = 48.dp),
                enabled = !actions.busy,
            ) { Text(t("Create invite code")) }
        } else {
            // The code in groups of five, selectable so it can be copied.
            SelectionContainer {
                // Groups of five joined by dashes: a 12-character code "ABCDEFGHIJKL" shows as
                // "ABCDE-FGHIJ-KL", since the last group keeps whatever is left.
                Text(
                    codeState.value.chunked(5).joinToString("-"),
                    style = MaterialTheme.typography.headlineMedium.merge(Figures),
                )
            }
            Hint(
                t("Works once, for 7 days. They install Lanvera, tap Sign in, create an " +
                    "account and enter this code."),
            )
            Button(
                {
                    // Fills {0} with the business name and {1} with the code in the same dashed
                    // grouping as on screen, so the shared text matches what the user sees.
                    device.shareText(
                        "Lanvera",
                        t("Join {0} on Lanvera. Install the app, tap Sign in, create an account, " +
                            "then enter this code: {1}", business.name, codeState.value.chunked(5).joinToString("-")),
                        t("Share invite"),
                    )
                },
                Modifier.fillMaxWidth().heightIn(min = 48.dp),
            ) {
                Text(t("Share invite"))
            }
        }
        // Adds bottom space after either view.
        Spacer(Modifier.height(16.dp))
    }
}
