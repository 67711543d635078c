/*
 * Hands the arrived map, place and day to Work.receive for the id.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Work
import com.lanvera.app.domain.t

import java.time.LocalDate

suspend fun receiveWork(
    work: Work,
    id: String,
    arrived: Map<String, Long>,
    place: String,
    day: LocalDate,
    actions: Actions,
) {
    work.receive(id, arrived, place, day)
    // Reached only when receive returned without throwing.
    actions.say(t("Saved."))
}
