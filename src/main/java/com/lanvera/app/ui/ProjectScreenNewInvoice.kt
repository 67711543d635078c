/*
 * Creates a new invoice for the client, sets its currency and project id from the project, saves
 * it as a draft, and opens it for editing.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Client
import com.lanvera.app.data.Project
import com.lanvera.app.data.Repository
import com.lanvera.app.domain.DocType

internal class ProjectScreenNewInvoice(
    private val repo: Repository,
    private val client: Client,
    private val project: Project,
    private val id: String,
    private val nav: Nav,
) : suspend () -> Unit {
    override suspend fun invoke() {
            val inv = repo.newDocument(DocType.INVOICE, client)
                .copy(currency = project.currency, projectId = id)
            repo.saveDraft(inv); nav.edit(inv.id)
    }
}
