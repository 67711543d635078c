/*
 * Calls repo.deleteDraft, then nav.back. If the deletion throws, navigation back never happens.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Repository

class DeleteDraftAction(
    private val repo: Repository,
    private val id: String,
    private val nav: Nav,
) {
    suspend operator fun invoke() {
        repo.deleteDraft(id)
        nav.back()
    }
}
