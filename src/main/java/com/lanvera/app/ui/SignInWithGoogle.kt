package com.lanvera.app.ui

import com.lanvera.app.Graph
import com.lanvera.app.domain.t

/** Starts the Google sign-in and opens its page. If nothing on the phone can
 *  open it, that is said to the user. */
suspend fun signInWithGoogle(
    openPage: (String) -> Boolean,
    graph: Graph,
    actions: Actions,
) {
    val start = graph.google.begin()
    // A false result means no app could open the page, yet sign-in was already begun.
    if (!openPage(start)) actions.say(t("No app on this phone can do that."))
}
