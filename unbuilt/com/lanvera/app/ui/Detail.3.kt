package com.lanvera.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.Business
import com.lanvera.app.data.ClientSnapshot
import com.lanvera.app.data.Repository
import com.lanvera.app.domain.Display
import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.Frequency
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.printDelivery
import com.lanvera.app.pdf.printDocument
import com.lanvera.app.share.Messages
import java.time.LocalDate

// --- Document: one screen for every type ---------

@Composable
fun DocumentScreen(nav: Nav, business: Business, id: String) {
    val repo = LocalGraph.current.repo
    val ledger by repo.ledger.collectAsStateWithLifecycle()
    val clients by repo.clients.collectAsStateWithLifecycle(emptyList())
    val role = LocalGraph.current.prefs.cloud.collectAsStateWithLifecycle().value.role
    val actions = rememberActions()
    // Kept with rememberSaveable so the open sheet survives recreation of the screen.
    var sheet by rememberSaveable { mutableStateOf("") } // "", send, link, remind, delivery, project, repeat, delete, void

    fun setSheet(value: String) { sheet = value }
    val menu = remember { mutableStateOf(false) }
    val askNotify = rememberAskNotify()
    val projects by repo.work.projects.collectAsStateWithLifecycle(emptyList())
    val plan = planOf(business)

    val row = ledger.documents.firstOrNull { it.doc.id == id }
    // No ledger row matches this id, so a bare screen with an empty title is shown. The early
    // return keeps every later line from reading a missing document.
    if (row == null) {
        Screen(title = "", onBack = nav::back) { padding -> screenBody(ledger, padding) }
        return
    }
    val doc = row.doc
    val what = doc.title.lowercase()
    val client = clients.firstOrNull { it.id == doc.clientId }
    val draft = doc.status == DocStatus.DRAFT

    val page = verifyPage(business, id)
    val fixes = ledger.adjustments.filter { it.documentId == id }
    val print = remember(row, business, client, fixes, page) {
        // Drafts are printed without the verify code because they have no number yet. The print is
        // rebuilt when the row's payments, the adjustments, the client or the verify page change.
        printDocument(doc, business, client, row.paid, fixes).let { if (draft) it else it.coded(page) }
    }
    var listed = doc.type == DocType.INVOICE && doc.status == DocStatus.ISSUED
    // Only a positive balance counts as unpaid, so a zero or negative balance on an issued invoice
    // is treated as settled.
    var unpaid = doc.type == DocType.INVOICE &&
        doc.status == DocStatus.ISSUED && row.balance > 0

    Screen(
        title = doc.number ?: t("Draft {0}", what),
        onBack = nav::back,
        right = {
            topBarContent(draft, role, nav, id, listed, menu, unpaid, plan, what, projects, actions, repo, doc, ::setSheet)
        },
        bottomBar = { bottomBarContent(draft, role, what, actions, repo, id, ::setSheet, askNotify, doc) },
    ) { padding ->
        bodyContent(doc, draft, listed, row, role, nav, id, unpaid, actions, repo, print, business, fixes, ledger, projects, padding)
    }

    // Prefer the client's current contact; fall back to the one stored on the document.
    val snapshot = doc.clientSnapshot ?: ClientSnapshot()
    // A blank or missing value on the current client falls back to the snapshot stored on the
    // document.
    val phone = client?.phone?.takeIf { it.isNotBlank() } ?: snapshot.phone
    val clientEmail = client?.email?.takeIf { it.isNotBlank() } ?: snapshot.email
    // An empty string means no sheet is open. A "send" value left over on a draft renders nothing.
    when (sheet) {
        "send" -> if (!draft) SendSheet(
            title = t("Send {0}", doc.number),
            doc = print,
            business = business,
            note = Messages.document(doc, row.balance),
            clientPhone = phone, clientEmail = clientEmail,
            onDone = { setSheet("") },
            onLink = { setSheet("link") },
            onUploaded = { actions.run { repo.linkDocument(id) } },
        )
        "link" -> LinkSheet(
            nav, business, print, "document_id", id, snapshot,
            unpaid,
            onDone = { setSheet("") }, onUploaded = { actions.run { repo.linkDocument(id) } },
        )
        "remind" -> SendSheet(
            title = t("Remind {0}", row.clientName),
            doc = print, business = business,
            note = Messages.reminder(doc, row.balance, row.display == Display.OVERDUE),
            clientPhone = phone, clientEmail = clientEmail,
            onDone = { setSheet("") },
        )
        "void" -> ReasonSheet(
            title = t("Void {0}?", doc.number),
            summary = t("It stays in your records marked Void and is no longer owed. This cannot be undone."),
            confirm = t("Void it"),
            onDone = { setSheet("") },
            onConfirm = { reason -> pickReason(actions, repo, id, reason) },
        )
        "delivery" -> {
            // The delivery note is built only while its sheet is open, and is remembered per
            // document, business and client.
            val delivery = remember(doc, business, client) { printDelivery(doc, business, client) }
            SendSheet(
                title = t("Delivery note"), doc = delivery, business = business,
                note = Messages.delivery(doc), clientPhone = phone, clientEmail = clientEmail,
                onDone = { setSheet("") },
            )
        }
        "project" -> ProjectPicker(
            projects = projects, current = doc.projectId,
            onPick = { pickProject(actions, sheet, repo, id, it) },
            onDone = { setSheet("") },
        )
        "repeat" -> RepeatSheet(
            today = repo.today(),
            onPick = { frequency, date -> pickRepeat(actions, sheet, repo, id, frequency, date) },
            onDone = { setSheet("") },
        )
        "delete" -> Confirm(
            t("Delete this draft?"),
            t("It has not been issued, so no number is lost. This cannot be undone."),
            t("Delete"),
            { setSheet("") },
            {
                actions.run {
                    // The draft is deleted before leaving the screen, inside the same action.
                    repo.deleteDraft(id)
                    nav.back()
                }
            },
        )
    }
}

private fun pickProject(actions: Actions, sheet: String, repo: Repository, id: String, projectId: String?) {
    actions.run { repo.assignProject(id, projectId) }
}

private fun pickRepeat(actions: Actions, sheet: String, repo: Repository, id: String, frequency: Frequency, date: LocalDate) {
    actions.run { repo.setRepeat(id, frequency, date) }
}

private fun pickReason(actions: Actions, repo: Repository, id: String, reason: String) { actions.run { repo.voidDocument(id, reason) } }
