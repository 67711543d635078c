package com.lanvera.app.ui

import com.lanvera.app.data.Repository

class FileDocumentAction(
    private val repo: Repository,
    private val id: String,
    private val p: String?,
) {
    /**
     * This passes id and p unchanged to repo.work.fileDocument, in that order.
     */
    suspend operator fun invoke() {
        repo.work.fileDocument(id, p)
    }
}
