/*
 * Sends an account action for the account `a` to `admin_account` through `ask`, with the account's
 * id, the action, its detail and the reason.
 */
package com.lanvera.app.ui

import com.lanvera.app.Graph
import com.lanvera.app.data.AdminAccount
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.put

/** Sends an account action for `p_user` through `admin_account`. */
suspend fun adminAccountAction(g: Graph, a: AdminAccount, action: String, detail: JsonObject, reason: String) {
    ask(g, "admin_account") {
        put("p_user", a.id)
        put("p_action", action)
        // `detail` is put in as a nested JSON object.
        put("p_detail", detail)
        put("p_reason", reason)
    }
}
