package com.lanvera.app.ui

import com.lanvera.app.data.Repository

class FileDocumentAction(
    private val repo: Repository,
    private val id: String,
    private val projectId: String?,
) {
    /**
     * This passes id and projectId unchanged to repo.work.fileDocument, in that order.
     */
    suspend operator fun invoke() {
        repo.work.fileDocument(id, projectId)
    }
}
