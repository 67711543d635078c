/*
 * Runs the save action and shows "Saved." only if it returns normally.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Work
import com.lanvera.app.domain.t

internal suspend fun saveWork(act: suspend (Work) -> Unit, actions: Actions, work: Work) {
    act(work)
    actions.say(t("Saved."))
}
