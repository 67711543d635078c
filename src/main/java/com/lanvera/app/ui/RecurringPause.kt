package com.lanvera.app.ui

import com.lanvera.app.data.Recurring
import com.lanvera.app.data.Repository

/** Pauses an active schedule, or resumes a paused one. */
suspend fun pauseRecurring(repo: Repository, r: Recurring) {
    // copy keeps every other field of r, such as frequency and nextDate.
    repo.saveRecurring(r.copy(active = !r.active))
}
