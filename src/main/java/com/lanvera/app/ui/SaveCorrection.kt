/*
 * Books an adjustment from the form's current state, then swaps this screen for the detail route
 * of the new correction.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.MutableState
import com.lanvera.app.data.Repository
import com.lanvera.app.domain.AdjustKind
import com.lanvera.app.domain.Method
import java.time.LocalDate

/** Books the adjustment, then replaces this screen with the new correction. */
internal suspend fun saveCorrection(
    repo: Repository, id: String, amount: Long, nav: Nav,
    kind: MutableState<AdjustKind>, why: MutableState<String>,
    date: MutableState<String>, method: MutableState<Method>,
    reference: MutableState<String>,
) {
    // The date text must be ISO yyyy-MM-dd. Otherwise LocalDate.parse throws while the arguments
    // are built, so nothing is booked.
    val made = repo.adjust(
        id, kind.value, amount,
        why.value, LocalDate.parse(date.value),
        method.value, reference.value,
    )
    nav.back()
    // The route is built from the id that adjust returned.
    nav.open("correction/${made.id}")
}
