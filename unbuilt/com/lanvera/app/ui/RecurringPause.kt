package com.lanvera.app.ui

import com.lanvera.app.data.Recurring
import com.lanvera.app.data.Repository

/** Saves the schedule as inactive and deleted. */
suspend fun pauseRecurring(repo: Repository, r: Recurring) {
    // copy keeps every other field of r, such as frequency and nextDate.
    repo.saveRecurring(r.copy(active = false, deleted = true))
}
