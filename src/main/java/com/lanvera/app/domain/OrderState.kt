/*
 * Fourteen order states, each with an English name and a Tone; only CANCELLED carries Tone.BAD,
 * and only DRAFT and CLOSED are NEUTRAL.
 */
package com.lanvera.app.domain

enum class OrderState(val en: String, val tone: Tone) {
    DRAFT("Draft", Tone.NEUTRAL), CANCELLED("Cancelled", Tone.BAD),
    CONFIRMED("Confirmed", Tone.WAITING), PART_INVOICED("Part invoiced", Tone.WAITING),
    INVOICED("Invoiced", Tone.GOOD), COMPLETED("Completed", Tone.GOOD),
    ORDERED("Ordered", Tone.WAITING), PART_RECEIVED("Part received", Tone.WAITING),
    RECEIVED("Received", Tone.GOOD), CLOSED("Closed", Tone.NEUTRAL),
    RETURNED("Returned", Tone.WAITING), CREDITED("Credited", Tone.GOOD),
    SENT_BACK("Sent back", Tone.WAITING), SETTLED("Settled", Tone.GOOD);

    /**
     * Worked out through t on every read rather than stored.
     */
    val label get() = t(en)
}
