/*
 * Passes the id, frequency f and date to repo.repeatInvoice. Only if that call returns does
 * actions.say show a message that takes pretty(date) as its argument.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Repository
import com.lanvera.app.domain.Frequency
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.pretty

import java.time.LocalDate

class RepeatInvoiceAction(
    private val repo: Repository,
    private val id: String,
    private val f: Frequency,
    private val date: LocalDate,
    private val actions: Actions,
) {
    suspend operator fun invoke() {
        repo.repeatInvoice(id, f, date)
        actions.say(t("A draft will be ready on {0}.", pretty(date)))
    }
}
