/*
 * Lists the statuses a bill can show. Each pairs an English name, passed through t for its label,
 * with a Tone.
 */
package com.lanvera.app.domain

enum class Display(val en: String, val tone: Tone) {
    DRAFT("Draft", Tone.NEUTRAL),
    UNPAID("Unpaid", Tone.WAITING),
    PART_PAID("Part paid", Tone.WAITING),
    OVERDUE("Overdue", Tone.BAD),
    PAID("Paid", Tone.GOOD),
    CREDITED("Credited", Tone.NEUTRAL),
    OVERPAID("Overpaid", Tone.GOOD),
    VOID("Void", Tone.BAD),
    SENT("Sent", Tone.WAITING),
    EXPIRED("Expired", Tone.NEUTRAL),
    ACCEPTED("Accepted", Tone.GOOD),
    DECLINED("Declined", Tone.NEUTRAL);

    val label: String get() = t(en)
    /**
     * Only UNPAID, PART_PAID and OVERDUE count as owed; SENT and OVERPAID do not.
     */
    fun isOwed(): Boolean = this == UNPAID || this == PART_PAID || this == OVERDUE
}
