package com.lanvera.app.ui

import com.lanvera.app.data.Work
import com.lanvera.app.domain.t

// A null result means no credit note was made, so the user is told why.
suspend fun creditOrNotify(work: Work, id: String, actions: Actions) {
    val credit = work.credit(id)
    // A non-null credit gets no message here, because only a null result is reported.
    if (credit == null) {
        actions.say(t("The invoice is worth nothing any more, so no credit note is needed."))
    }
}
