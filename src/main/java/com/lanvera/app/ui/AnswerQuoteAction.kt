/*
 * Calls repo.answerQuote with the bound id and a fixed true flag.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Repository

class AnswerQuoteAction(
    private val repo: Repository,
    private val id: String,
) {
    suspend operator fun invoke() {
        repo.answerQuote(id, true)
    }
}
