/*
 * Calls repo.markSent for the bound id and does nothing more.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Repository

class MarkSentAction(
    private val repo: Repository,
    private val id: String,
) {
    suspend operator fun invoke() {
        repo.markSent(id)
    }
}
