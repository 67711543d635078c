/*
 * Turns the change sheet's field values into one Work call, chosen by the mode string the action
 * was built with. The quantity is fixed when the action is built, but place, note, kind, day and
 * target are read from their states only when it runs, so the call uses whatever was entered last.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.MutableState
import com.lanvera.app.data.Service
import com.lanvera.app.data.Work
import com.lanvera.app.domain.MoveKind
import java.time.LocalDate

internal class ChangeSheetAction(
    private val what: String,
    private val service: Service,
    private val quantity: Long,
    private val placeState: MutableState<String>,
    private val noteState: MutableState<String>,
    private val whyState: MutableState<MoveKind>,
    private val dayState: MutableState<String>,
    private val toState: MutableState<String>
) : suspend (Work) -> Unit {
    override suspend fun invoke(work: Work) {
        when (what) {
            "in" -> {
                val place = placeState.value
                val kind = whyState.value
                val note = noteState.value
                // The day text must be in ISO year-month-day form, or parse throws
                // DateTimeParseException and no move is written.
                val date = LocalDate.parse(dayState.value)
                work.move(service, place, kind, quantity, note, date)
            }
            "out" -> {
                val place = placeState.value
                val kind = whyState.value
                val note = noteState.value
                val date = LocalDate.parse(dayState.value)
                // Outgoing stock is recorded as a negative move
                work.move(service, place, kind, -quantity, note, date)
            }
            "count" -> {
                val place = placeState.value
                val note = noteState.value
                // Count passes the quantity unsigned and ignores the kind and day fields.
                work.count(service, place, quantity, note)
            }
            else -> {
                // Any other mode transfers the quantity to another place
                val place = placeState.value
                val to = toState.value
                // The transfer carries a single service, so a quantity of 5 gives a one-entry map
                // from that service to 5.
                val moved = mapOf(service to quantity)
                val note = noteState.value
                work.transfer(place, to, moved, note)
            }
        }
    }
}
