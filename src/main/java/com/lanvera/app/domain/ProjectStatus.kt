/*
 * Project states, each with an English name and a Tone.
 */
package com.lanvera.app.domain

/** Project workflow states. */
enum class ProjectStatus(val en: String, val tone: Tone) {
    PLANNED("Planned", Tone.NEUTRAL),
    ACTIVE("In progress", Tone.WAITING),
    PAUSED("Paused", Tone.NEUTRAL),
    DONE("Completed", Tone.GOOD),
    CANCELLED("Cancelled", Tone.BAD);

    val label get() = t(en)
    /**
     * True for PLANNED, ACTIVE and PAUSED; DONE and CANCELLED are not open.
     */
    val open get() = this == PLANNED || this == ACTIVE || this == PAUSED
}
