/*
 * Makes the same call as MarkSentAction: repo.markSent with the bound id.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Repository

class MarkSentAgainAction(
    private val repo: Repository,
    private val id: String,
) {
    suspend operator fun invoke() {
        repo.markSent(id)
    }
}
