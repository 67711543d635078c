package com.lanvera.app.ui

import com.lanvera.app.data.Work
import com.lanvera.app.domain.hours
import com.lanvera.app.domain.t

/**
 * Stops the work timer and announces its result, formatted by hours, through actions.
 */
suspend fun saveTimerNotice(actions: Actions, work: Work) {
    actions.say(t("{0} saved.", hours(work.stopTimer())))
}
