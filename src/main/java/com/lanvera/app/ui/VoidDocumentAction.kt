/*
 * Calls repo.voidDocument with the bound id and the reason text why.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Repository

class VoidDocumentAction(
    private val repo: Repository,
    private val id: String,
    private val why: String,
) {
    suspend operator fun invoke() {
        repo.voidDocument(id, why)
    }
}
