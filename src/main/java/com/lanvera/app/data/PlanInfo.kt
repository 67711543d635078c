package com.lanvera.app.data

import com.lanvera.app.domain.Template
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive
import java.time.OffsetDateTime

/**
 * This person's plan — which plan they are on, which services they are
 * allowed, how much they have used, and the plans and bills that go with it.
 */
@Serializable
data class PlanInfo(
    val plan: String = "FREE",
    val mine: Boolean = true,
    val enforced: Boolean = false,
    val rules: JsonObject = JsonObject(emptyMap()),
    val paidUntil: String? = null,
    val trialUntil: String? = null,
    val graceDays: Int = 0,
    val trialDays: Int = 0,
    val suspended: Boolean = false,
    val suspendReason: String = "",
    val selling: Boolean = false,
    val mailReady: Boolean = false,
    val used: Map<String, Int> = emptyMap(),
    val plans: List<PlanRow> = emptyList(),
    val bills: List<PlanBill> = emptyList(),
    val admin: Boolean = false,
) {
    /** The plan's display name, or its id when the plan isn't listed. */
    val name: String get() = plans.firstOrNull { it.id == plan }?.name ?: plan

    /** The ceiling the plan sets for one metric; negative means no limit. */
    fun most(metric: String): Int = rules.most(metric)

    /**
     * Whether this person may have more of a metric.
     *
     * Unenforced plans and negative ceilings always allow; `waiting` is added
     * to what is already used before comparing with the ceiling.
     */
    fun room(metric: String, waiting: Int = 0): Boolean {
        // Unenforced plans skip the count entirely, so any usage passes.
        if (!enforced) return true
        val cap = most(metric)
        // A negative ceiling means no limit, so usage is never compared.
        if (cap < 0) return true
        // Strict less-than, so the ceiling itself is never reached: with a cap of 5, 4 used and 1
        // waiting gives 5 < 5, which is false. An unused metric counts as 0.
        return (used[metric] ?: 0) + waiting < cap
    }

    /** Whether a paid plan has run past its end, the grace days after it and any trial. */
    private fun ended(now: Long): Boolean =
        plan != "FREE" && (paidUntil != null || trialUntil != null) &&
            !endedAfter(now, paidUntil, graceDays) && !endedAfter(now, trialUntil)

    /** The rules that stand for this person right now — Free's once their plan is over. */
    private fun standing(now: Long): JsonObject =
        if (ended(now)) plans.firstOrNull { it.id == "FREE" }?.rules ?: JsonObject(emptyMap())
        else rules

    /** How many extra designs the standing rules open; negative for all. */
    fun designs(now: Long = System.currentTimeMillis()): Int = standing(now).most("designs")

    /** Whether the standing rules switch one feature on. */
    fun has(feature: String, now: Long = System.currentTimeMillis()): Boolean =
        standing(now)[feature]?.jsonPrimitive?.booleanOrNull == true

    /** Whether the plan is paid at all. */
    fun paid(now: Long = System.currentTimeMillis()): Boolean = plan != "FREE" && !ended(now)

    /** Whether a design is one it opens. */
    fun opens(t: Template): Boolean = t.extra == 0 || designs().let { it < 0 || t.extra <= it }

    /** The name of the first plan that opens this design. */
    fun packFor(t: Template): String? =
        plans.firstOrNull { p -> p.rules.most("designs").let { it < 0 || t.extra <= it } }?.name

    /** Whether the plan switches a feature on; unenforced plans allow everything. */
    fun may(feature: String): Boolean {
        // Reads the plan's own rules, not the standing ones that `has` uses, so an ended plan's
        // features still count here. When enforced, a missing key or a value that isn't a boolean
        // counts as off.
        return !enforced || rules[feature]?.jsonPrimitive?.booleanOrNull == true
    }

    /** Whether the date, plus the given days, is still ahead of `now`. */
    private fun endedAfter(now: Long, iso: String?, days: Int = 0): Boolean =
        iso != null &&
            OffsetDateTime.parse(iso).plusDays(days.toLong()).toInstant().toEpochMilli() > now
}
