/*
 * Opens the editor on the id of the copy returned by repo.copyToDraft for the bound id.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Repository

class CopyToDraftAction(
    private val nav: Nav,
    private val repo: Repository,
    private val id: String,
) {
    suspend operator fun invoke() {
        nav.edit(repo.copyToDraft(id).id)
    }
}
