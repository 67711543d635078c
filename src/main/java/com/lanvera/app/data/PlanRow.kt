package com.lanvera.app.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * A plan as the client knows it: the id, the display name, whether it is on sale, the raw `rules`,
 * and the price tables.
 */
@Serializable
data class PlanRow(
    val id: String,
    val name: String,
    val forSale: Boolean = false,
    /** The raw `rules` JSON. */
    val rules: JsonObject = JsonObject(emptyMap()),
    val prices: List<PlanPrice> = emptyList(),
    val longer: List<PlanPrice> = emptyList(),
) {
    /** The prices plus the longer terms, sorted by term length, shortest first. */
    val offers: List<PlanPrice> get() = (prices + longer).sortedBy { it.months }
}
