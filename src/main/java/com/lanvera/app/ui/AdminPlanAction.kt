/*
 * Saves a plan's rules by sending the plan's id and the rules object to `admin_plan` through
 * `ask`.
 */
package com.lanvera.app.ui

import com.lanvera.app.Graph
import com.lanvera.app.data.PlanRow
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.put

/** Saves a plan's rules through `admin_plan`. */
suspend fun adminPlanAction(g: Graph, p: PlanRow, rules: JsonObject) {
    ask(g, "admin_plan") {
        put("p_plan", p.id)
        put("p_rules", rules)
    }
}
