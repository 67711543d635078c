/*
 * Detail screens for a single document, a payment and a new receipt, plus the sheets used to send,
 * link, repeat, void and preview them. DocumentScreen and ReceiptScreen each find their record in
 * the repository's ledger by id, build a PrintDoc that carries the verify-page code once the
 * record is issued, and keep one saveable sheet string that decides which bottom sheet shows
 * beneath the screen. Menus, bottom bars and sheets only set that string or call Actions.run with
 * a repository action, and the ledger flow then recomposes the screen with the new state.
 * PayScreen and NewReceiptScreen hold their form fields in rememberSaveable, write through the
 * repository and then open the new receipt. PagePreview renders the pages off the main thread, and
 * its dialog keeps its own scale and pan state for zooming.
 */
package com.lanvera.app.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.TransformableState
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.twotone.Chat
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Block
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.Repeat
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.twotone.Download
import androidx.compose.material.icons.twotone.Email
import androidx.compose.material.icons.twotone.Link
import androidx.compose.material.icons.twotone.PersonAdd
import androidx.compose.material.icons.twotone.Print
import androidx.compose.material.icons.twotone.SearchOff
import androidx.compose.material.icons.twotone.Share
import androidx.compose.material.icons.twotone.Workspaces
import androidx.compose.material.icons.twotone.ZoomIn
import androidx.compose.material.icons.twotone.ZoomOut
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.Adjustment
import com.lanvera.app.data.Business
import com.lanvera.app.data.Client
import com.lanvera.app.data.ClientSnapshot
import com.lanvera.app.data.DocRow
import com.lanvera.app.data.Document
import com.lanvera.app.data.Ledger
import com.lanvera.app.data.Order
import com.lanvera.app.data.Payment
import com.lanvera.app.data.PlanInfo
import com.lanvera.app.data.Project
import com.lanvera.app.data.Repository
import com.lanvera.app.data.stateOf
import com.lanvera.app.domain.Display
import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.Frequency
import com.lanvera.app.domain.Method
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.OrderKind
import com.lanvera.app.domain.OrderStatus
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.Tone
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.Design
import com.lanvera.app.pdf.PrintDoc
import com.lanvera.app.pdf.pretty
import com.lanvera.app.pdf.printDelivery
import com.lanvera.app.pdf.printDocument
import com.lanvera.app.pdf.printReceipt
import com.lanvera.app.share.Messages
import com.lanvera.app.share.Outgoing
import com.lanvera.app.share.designOf
import com.lanvera.app.sync.OnlinePayment
import com.lanvera.app.sync.Share
import java.io.File
import java.time.LocalDate
import kotlin.math.abs
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// --- Document: one screen for every type ---------

@Composable
fun DocumentScreen(nav: Nav, business: Business, id: String) {
    // Every lookup on this screen goes through the repository taken from the composition's graph,
    // so the screen shows whatever the ledger flow last emitted.
    val repo = LocalGraph.current.repo
    // The State object is kept alongside the delegated value so child composables such as
    // documentBody and documentScreenForm can read ledger.value themselves.
    val ledgerState = repo.ledger.collectAsStateWithLifecycle()
    val ledger by ledgerState
    val clients by repo.clients.collectAsStateWithLifecycle(emptyList())
    // The role is read fresh from the cloud preferences on each recomposition and gates every
    // edit, sell, bank, correct and manage option below.
    val role = LocalGraph.current.prefs.cloud.collectAsStateWithLifecycle().value.role
    val actions = rememberActions()
    // rememberSaveable keeps the open sheet across rotation; the MutableState itself is handed to
    // the top bar, menu and bottom bar so they can open sheets directly.
    val sheetState = rememberSaveable { mutableStateOf("") } // "", send, link, remind, delivery, project, repeat, delete, void
    var sheet by sheetState

    // Local setter used by the sheet callbacks, so each dismiss resets the state to the empty
    // string, which matches no branch of the when below.
    fun setSheet(value: String) { sheet = value }
    // Plain remember, so an open overflow menu is closed again after a configuration change,
    // unlike the sheet.
    val menu = remember { mutableStateOf(false) }
    val askNotify = rememberAskNotify()
    val projectsState = repo.work.projects.collectAsStateWithLifecycle(emptyList())
    val projects by projectsState
    // The plan can be null; documentMenuContent treats a null plan as not having the projects
    // feature.
    val plan = planOf(business)

    // Null both when the document was deleted and when the ledger has not finished loading;
    // documentBody tells those two cases apart.
    val row = ledger.documents.firstOrNull { it.doc.id == id }
    // Returning early skips the title, menus and sheets, which all need a row, and shows only a
    // back button with the empty or loading body.
    if (row == null) {
        Screen(title = "", onBack = nav::back) { padding -> documentBody(ledgerState, padding) }
        return
    }
    val doc = row.doc
    // The lowercased title fills labels such as the draft title, Issue, Send and Void.
    val what = doc.title.lowercase()
    // Null when the client was removed or the list has not loaded yet; contact details then come
    // only from the document's stored snapshot.
    val client = clients.firstOrNull { it.id == doc.clientId }
    val draft = doc.status == DocStatus.DRAFT

    // An empty string while the business is offline or has the code turned off.
    val page = verifyPage(business, id)
    // Only adjustments whose documentId equals this id count as corrections here; they feed both
    // the printed copy and the Corrections panel.
    val fixes = ledger.adjustments.filter { it.documentId == id }
    // Rebuilt whenever the row, business, client, corrections or verify page change; drafts are
    // printed without the code because only issued records get a public page.
    val print = remember(row, business, client, fixes, page) {
        printDocument(doc, business, client, row.paid, fixes).let { if (draft) it else it.coded(page) }
    }
    // Both flags are true only for issued invoices; listed is passed to the children as issued,
    // and unpaid as open. With a balance of 500 the invoice is open, so Send reminder and Record
    // payment appear; at a balance of 0 it is issued but not open.
    var listed = doc.type == DocType.INVOICE && doc.status == DocStatus.ISSUED
    var unpaid = doc.type == DocType.INVOICE &&
        doc.status == DocStatus.ISSUED && row.balance > 0

    // Drafts have no number yet, so their title reads like Draft invoice.
    Screen(
        title = doc.number ?: t("Draft {0}", what),
        onBack = nav::back,
        right = {
            documentRowActions(draft, role, nav, id, listed, menu, unpaid, sheetState, doc, actions, repo, plan, what, projectsState)
        },
        bottomBar = { documentSendActions(draft, role, what, actions, repo, id, sheetState, askNotify, doc) },
    ) { padding ->
        documentScreenPanel(doc, draft, listed, row, role, nav, id, unpaid, actions, repo, print, business, fixes, ledgerState, projectsState, padding)
    }

    // Prefer the client's current contact; fall back to the one stored on the document.
    val snapshot = doc.clientSnapshot ?: ClientSnapshot()
    // A blank current value counts as missing, so a client whose phone was cleared still gets the
    // number stored on the document.
    val phone = client?.phone?.takeIf { it.isNotBlank() } ?: snapshot.phone
    val clientEmail = client?.email?.takeIf { it.isNotBlank() } ?: snapshot.email
    // Only one sheet shows at a time; the send branch is skipped for drafts even if the state says
    // send, because a draft has no number to print.
    when (sheet) {
        "send" -> if (!draft) SendSheet(
            title = t("Send {0}", doc.number),
            print = print,
            business = business,
            message = Messages.document(doc, row.balance),
            phone = phone, email = clientEmail,
            onDismiss = { setSheet("") },
            onLink = { setSheet("link") },
            onSent = { actions.run { MarkSentAction(repo, id)() } },
        )
        "link" -> LinkSheet(
            nav, business, print, "document_id", id, snapshot,
            unpaid,
            onDone = { setSheet("") }, onUploaded = { actions.run { MarkSentAgainAction(repo, id)() } },
        )
        "remind" -> SendSheet(
            title = t("Remind {0}", row.clientName),
            print = print, business = business,
            message = Messages.reminder(doc, row.balance, row.display == Display.OVERDUE),
            phone = phone, email = clientEmail,
            onDismiss = { setSheet("") },
        )
        "void" -> ReasonSheet(
            title = t("Void {0}?", doc.number),
            text = t("It stays in your records marked Void and is no longer owed. This cannot be undone."),
            action = t("Void it"),
            onDismiss = { setSheet("") },
            onConfirm = { reason -> pickReason(actions, repo, id, reason) },
        )
        "delivery" -> {
            // The delivery note is printed separately from the invoice and is not given the verify
            // code; it is only rebuilt when the document, business or client changes.
            val delivery = remember(doc, business, client) { printDelivery(doc, business, client) }
            SendSheet(
                title = t("Delivery note"), print = delivery, business = business,
                message = Messages.delivery(doc), phone = phone, email = clientEmail,
                onDismiss = { setSheet("") },
            )
        }
        "project" -> ProjectPicker(
            projects = projects, current = doc.projectId,
            onPick = { pickProject(actions, sheet, repo, id, it) },
            onDone = { setSheet("") },
        )
        "repeat" -> RepeatSheet(
            today = repo.today(),
            onSave = { frequency, date -> setSheet(""); pickRepeat(actions, sheet, repo, id, frequency, date) },
            onDismiss = { setSheet("") },
        )
        "delete" -> Confirm(
            t("Delete this draft?"),
            t("It has not been issued, so no number is lost. This cannot be undone."),
            t("Delete"),
            { setSheet("") },
            {
                // The confirm callback does not reset the sheet string itself; DeleteDraftAction
                // receives nav along with the id.
                actions.run { DeleteDraftAction(repo, id, nav)() }
            },
        )
    }
}

/**
 * A null project id is forwarded unchanged to FileDocumentAction through Actions.run.
 */
private fun pickProject(actions: Actions, sheet: String, repo: Repository, id: String, projectId: String?) {
    actions.run { FileDocumentAction(repo, id, projectId)() }
}

/**
 * Called from RepeatSheet's save after the sheet string has already been reset; the Actions object
 * is passed into RepeatInvoiceAction as well.
 */
private fun pickRepeat(actions: Actions, sheet: String, repo: Repository, id: String, frequency: Frequency, date: LocalDate) {
    actions.run { RepeatInvoiceAction(repo, id, frequency, date, actions)() }
}

/**
 * The reason typed in the void sheet is forwarded as-is to VoidDocumentAction.
 */
private fun pickReason(actions: Actions, repo: Repository, id: String, reason: String) { actions.run { VoidDocumentAction(repo, id, reason)() } }

/**
 * Forwards every argument unchanged to SendSheet, with onLink and onSent required instead of
 * defaulted.
 */
@Composable
private fun sendSheetScope(
    title: String,
    print: PrintDoc,
    business: Business,
    message: String,
    phone: String,
    email: String,
    onDismiss: () -> Unit,
    onLink: () -> Unit,
    onSent: () -> Unit,
) {
    SendSheet(
        title = title,
        print = print,
        business = business,
        message = message,
        phone = phone,
        email = email,
        onDismiss = onDismiss,
        onLink = onLink,
        onSent = onSent,
    )
}

// Shown while no document is available: either it is gone after loading, or loading is still running.
@Composable
private fun documentBody(ledger: State<Ledger>, padding: PaddingValues) {
    val state = ledger.value
    // The ledger's loaded flag separates a record that is truly gone from one that has not arrived
    // yet; the padding is only applied to the loading view.
    if (state.loaded) {
        EmptyState(icon = Icons.TwoTone.SearchOff, title = t("Not found"), message = t("This document was deleted."))
    } else {
        Loading(padding)
    }
}

/**
 * Passes its arguments straight to DocumentScreen.
 */
@Composable
private fun documentScope(nav: Nav, business: Business, id: String) {
    DocumentScreen(nav = nav, business = business, id = id)
}

/**
 * Builds the overflow menu entries; each one is gated by the document state and a role permission,
 * and each closes the menu through documentScreenOption after running its action.
 */
@Composable
private fun ColumnScope.documentMenuContent(
    open: Boolean,
    sheet: MutableState<String>,
    d: Document,
    draft: Boolean,
    issued: Boolean,
    role: Role,
    nav: Nav,
    id: String,
    actions: Actions,
    repo: Repository,
    plan: PlanInfo?,
    what: String,
    menu: MutableState<Boolean>,
    projects: State<List<Project>>,
) {
    // open means an issued invoice that still has a positive balance, so fully paid invoices offer
    // no reminder.
    if (open) documentScreenOption(menu, t("Send reminder")) { sheet.value = "remind" }
    // Any non-draft invoice gets a delivery note, voided ones included.
    if (d.type == DocType.INVOICE && !draft) documentScreenOption(menu, t("Delivery note")) { sheet.value = "delivery" }
    // Corrections open their own route built from the document id.
    if (issued && role.canCorrect) documentScreenOption(menu, t("Correct or refund")) { nav.open("correct/" + id) }
    // Returning goods needs write permission on an issued invoice and starts a sales return for
    // the invoice's client.
    if (issued && role.canWrite) documentScreenOption(menu, t("Return goods")) { actions.run { returnGoods(nav, repo, id) } }
    // Needs at least one loaded project, sell permission and a plan that has projects; a null plan
    // hides the entry.
    if (projects.value.isNotEmpty() && role.canSell && plan?.has("projects") == true) {
        documentScreenOption(menu, t("Put in a project")) { sheet.value = "project" }
    }
    // Only issued invoices can be scheduled to repeat.
    if (issued && role.canSell) documentScreenOption(menu, t("Repeat this invoice")) { sheet.value = "repeat" }
    // Duplicating is offered for drafts and issued records alike.
    if (role.canSell) documentScreenOption(menu, t("Duplicate")) { actions.run { duplicate(nav, repo, id) } }
    if (draft && role.canSell) documentScreenOption(menu, t("Delete draft")) { sheet.value = "delete" }
    // Drafts are deleted rather than voided, and an already voided record cannot be voided again.
    if (!draft && d.status != DocStatus.VOID && role.canManage) {
        documentScreenOption(menu, t("Void {0}", what)) { sheet.value = "void" }
    }
}

/**
 * A pencil for drafts the user may sell, and an overflow menu shown to sellers or, for issued
 * invoices, to roles that can correct.
 */
@Composable
private fun RowScope.documentRowActions(draft: Boolean, role: Role, nav: Nav, id: String, issued: Boolean, menu: MutableState<Boolean>, open: Boolean, sheet: MutableState<String>, d: Document, actions: Actions, repo: Repository, plan: PlanInfo?, what: String, projects: State<List<com.lanvera.app.data.Project>>) {
    if (draft && role.canSell) IconButton({ nav.edit(id) }) {
        Icon(Icons.Rounded.Edit, "Edit")
    }
    if (role.canSell || (issued && role.canCorrect)) Box {
        IconButton({ menu.value = true }) { Icon(Icons.Rounded.MoreVert, "More") }
        DropdownMenu(menu.value, { menu.value = false }) {
            documentMenuContent(open, sheet, d, draft, issued, role, nav, id, actions, repo, plan, what, menu, projects)
        }
    }
}

@Composable
private fun documentSendActions(draft: Boolean, role: Role, what: String, actions: Actions, repo: Repository, id: String, sheet: MutableState<String>, askNotify: () -> Unit, d: Document) {
    // Disabled while an action runs, so a second tap cannot issue the draft twice.
    if (draft && role.canSell) BottomAction(
        t("Issue {0}", what),
        enabled = !actions.busy,
        icon = { Icon(Icons.Rounded.Check, null) },
    ) {
        // The send sheet opens once the document is issued.
        actions.run { IssueAction(repo, id, askNotify, sheet)() }
    }
    else if (!draft) BottomAction(
        if (d.status == DocStatus.VOID) t("Share voided copy") else t("Send {0}", what),
    ) { sheet.value = "send" }
}

/**
 * Paid progress bar followed by the money rows of an issued invoice.
 */
@Composable
private fun ColumnScope.documentTotals(row: DocRow, d: Document) {
    // The fraction is paid over due, clamped to 0..1, and a due of zero or less fills the bar.
    // With 2500 paid of 10000 due it animates to 0.25; 12000 paid clamps to 1. The animation runs
    // 900 ms after a 200 ms delay.
    val part by animateFloatAsState(
        targetValue = if (row.due > 0) (row.paid.toFloat() / row.due).coerceIn(0f, 1f) else 1f,
        animationSpec = tween(900, delayMillis = 200), label = "paid"
    )
    // A voided document shows no progress bar.
    if (d.status != DocStatus.VOID) {
        Box(
            Modifier.fillMaxWidth().padding(bottom = 10.dp).height(8.dp)
                .clip(CircleShape).background(MaterialTheme.colorScheme.surfaceContainerHighest)
        ) {
            // The inner bar's width is the animated fraction of the track.
            Box(
                Modifier.fillMaxWidth(part).fillMaxHeight()
                    .background(Brand.fresh, CircleShape)
            )
        }
    }
    ValueRow(t("Total"), Money.format(d.total, d.currency))
    // The corrections row appears only when something was taken off, shown as a negative amount: a
    // less of 300 shows as minus 300.
    if (row.less != 0L) ValueRow(t("Corrections"), Money.format(-row.less, d.currency))
    ValueRow(t("Paid"), Money.format(row.paid, d.currency))
    // A negative balance means the client paid more than owed, so the row switches to Overpaid and
    // shows the absolute value: a balance of -150 shows Overpaid 150.
    ValueRow(
        if (row.balance < 0) t("Overpaid") else t("Balance"),
        // A voided document shows no balance.
        Money.format(if (d.status == DocStatus.VOID) 0L else abs(row.balance), d.currency),
        bold = true,
    )
}

// The project sheet row opens the project's own screen.
@Composable
private fun ColumnScope.projectSheetRow(p: Project, nav: Nav) {
    // Tapping opens the project's route built from its id.
    SheetRow(Icons.TwoTone.Workspaces, p.name, t("Project"), { nav.open("project/${p.id}") })
}

@Composable
private fun ColumnScope.orderRows(linked: List<Order>, nav: Nav, ledger: State<Ledger>) {
    // Each order's state is worked out against every document and adjustment in the current
    // ledger.
    linked.forEach { OrderRow(it, ledger.value, nav) }
}

@Composable
private fun ColumnScope.paymentRows(paid: List<Payment>, nav: Nav) {
    paid.forEach { PaymentRow(it, nav) }
}

@Composable
private fun ColumnScope.adjustmentRows(fixes: List<Adjustment>, nav: Nav) {
    fixes.forEach { AdjustmentRow(it, nav) }
}

// Form column of DocumentScreen. documentTotals, projectPanel, orderLinks, paymentList and
// correctionList are the bodies of its panels, declared with the rest of the screen.
@Composable
private fun ColumnScope.documentScreenForm(
    doc: Document, draft: Boolean, issued: Boolean, row: DocRow, role: Role, nav: Nav, id: String, open: Boolean,
    actions: Actions, repo: Repository, print: PrintDoc, business: Business, fixes: List<Adjustment>,
    ledgerState: State<Ledger>, projectsState: State<List<Project>>,
) {
    // Header row: client avatar, name, the due or valid-until date, and the status slip.
    Row(Modifier.fillMaxWidth().rise(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        ClientFace(doc.clientId, row.clientName, size = 48.dp)
        Column(Modifier.weight(1f)) {
            Text(row.clientName, style = MaterialTheme.typography.titleMedium)
            // Only invoices say Due; every other type labels the same dueDate as Valid until.
            Hint(if (doc.type == DocType.INVOICE) t("Due {0}", pretty(doc.dueDate)) else t("Valid until {0}", pretty(doc.dueDate)))
        }
        Slip(row.display)
    }
    // The totals panel is only for issued invoices; drafts have no payments, and quotes are never
    // paid.
    if (doc.type == DocType.INVOICE && !draft) Panel(Modifier.rise(1)) { documentTotals(row, doc) }
    // The void reason is only shown when one was typed.
    if (doc.status == DocStatus.VOID && doc.voidReason.isNotBlank()) Hint(t("Voided: {0}", doc.voidReason))
    // An overpaid issued invoice offers a correction to people who may correct.
    if (issued && row.balance < 0 && role.canCorrect)
        FilledTonalButton({ nav.open("correct/$id") }, Modifier.fillMaxWidth().heightIn(min = 48.dp)) { BodyText(t("Open a correction")) }
    // Recording a payment needs an open invoice and bank permission.
    if (open && role.canBank) FilledTonalButton({ nav.pay(id) }, Modifier.fillMaxWidth().heightIn(min = 48.dp)) { BodyText(t("Record payment")) }
    // Quote answers are offered only on issued, non-void quotes and only to sellers.
    if (doc.type == DocType.QUOTE && !draft && doc.status != DocStatus.VOID && role.canSell) {
        // Accept and re-send are only offered while the quote is still just issued.
        if (doc.status == DocStatus.ISSUED)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                FilledTonalButton({ actions.run { acceptQuote(repo, id) } }, Modifier.weight(1f).heightIn(min = 48.dp)) { BodyText(t("Mark accepted")) }
                OutlinedButton({ actions.run { resendQuote(repo, id) } }, Modifier.weight(1f).heightIn(min = 48.dp)) { BodyText(t("Re-send")) }
            }
        // Shown until the quote is declined; it calls sendQuote, which records a declined answer
        // through answerQuote with false.
        if (doc.status != DocStatus.DECLINED)
            FilledTonalButton({ actions.run { sendQuote(nav, repo, id) } }, Modifier.fillMaxWidth().heightIn(min = 48.dp)) {
                BodyText(t("Mark declined"))
            }
        // Offered only while no live sales order has been raised from this quote.
        if (doc.status != DocStatus.DECLINED && ledgerState.value.orders.none { it.sourceId == id && it.kind == OrderKind.SALES_ORDER && it.status != OrderStatus.VOID })
            // Creates an invoice draft from the quote's lines and opens it in the editor.
            OutlinedButton({ actions.run { convertToInvoice(nav, repo, id) } }, Modifier.fillMaxWidth().heightIn(min = 48.dp)) { BodyText(t("Convert to invoice")) }
    }
    // Draft invoices also show ShortStock for their items, organisation and place.
    if (draft && doc.type == DocType.INVOICE) ShortStock(doc.orgId, doc.items, doc.placeId)
    // A project id that matches no loaded project shows no project panel.
    projectsState.value.firstOrNull { it.id == doc.projectId }?.let { project ->
        Panel(padding = 6.dp) { projectSheetRow(project, nav) }
    }

    // The preview is built from the same print object used by the send and link sheets.
    PagePreview(print, business, Modifier.rise(2))

    // Orders raised from this document, and the order it was raised from.
    val linked = ledgerState.value.orders.filter { it.sourceId == id || it.id == doc.sourceId }
    // The list holds both the orders raised from this document and, when it has one, the order it
    // came from.
    if (linked.isNotEmpty()) {
        Heading(t("Orders and returns"))
        Panel(padding = 0.dp) { orderRows(linked, nav, ledgerState) }
    }
    // Voided payments stay in this list; PaymentRow marks them Void.
    val paid = ledgerState.value.payments.filter { it.documentId == id }
    if (paid.isNotEmpty()) { Heading(t("Payments received")); Panel(padding = 0.dp) { paymentRows(paid, nav) } }
    if (fixes.isNotEmpty()) { Heading(t("Corrections")); Panel(padding = 0.dp) { adjustmentRows(fixes, nav) } }
    // sentAt is epoch milliseconds, turned into a date in the device's time zone.
    doc.sentAt?.let { sent ->
        Hint(t("Last sent {0}", pretty(java.time.Instant.ofEpochMilli(sent).atZone(java.time.ZoneId.systemDefault()).toLocalDate())))
    }
}

// Body of the document screen: lays the document panel out in a form column.
@Composable
private fun documentScreenPanel(
    d: Document, draft: Boolean, issued: Boolean, row: DocRow, role: Role, nav: Nav, id: String,
    open: Boolean, actions: Actions, repo: Repository, print: PrintDoc, business: Business,
    fixes: List<Adjustment>, ledger: State<Ledger>, projects: State<List<Project>>, pad: PaddingValues,
) {
    // Puts the form column under the screen's padding.
    FormColumn(pad) {
        documentScreenForm(d, draft, issued, row, role, nav, id, open, actions, repo, print, business, fixes, ledger, projects)
    }
}

// Content of the repeat sheet: frequency, first date and the save button.
@Composable
private fun ColumnScope.repeatSheetBody(
    frequency: MutableState<Frequency>, first: MutableState<String>,
    onSave: (Frequency, LocalDate) -> Unit,
) {
    // Repeat sheet body; the frequency and date states belong to RepeatSheet so they survive
    // rotation.
    Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Hint(t("On each date Lanvera prepares a draft with the same items. You check it and issue it."))
        // Every Frequency value is offered as a chip, with its label as text.
        Chips(Frequency.entries, frequency.value, { it.label }) { frequency.value = it }
        // The date is kept as an ISO string so it can be saved; LocalDate.toString and
        // LocalDate.parse use the same format, so the round trip holds.
        DateField(t("Next invoice on"), LocalDate.parse(first.value)) { first.value = it.toString() }
        // Parses the stored string again at save time, so the last picked date is what is
        // scheduled.
        Button(
            onClick = { onSave(frequency.value, LocalDate.parse(first.value)) },
            modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
        ) { Text(t("Schedule")) }
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * The address of the record's public page, printed in its code so that whoever holds the paper can
 * check it is genuine. Empty while the business is not online or has the code turned off; the code
 * then carries the record's own details.
 */
@Composable
fun verifyPage(business: Business, id: String): String {
    // Reads the graph for both the cloud preferences and the API's public page base.
    val graph = LocalGraph.current
    val cloud by graph.prefs.cloud.collectAsStateWithLifecycle()
    // Both the business setting and the business being one of the cloud organisations are needed;
    // the result is the public page base followed by /v/ and the record id.
    return if (business.verifyCode && business.id in cloud.orgs) "${graph.api.publicPage}/v/$id" else ""
}

/**
 * Records the quote as accepted through AnswerQuoteAction.
 */
private suspend fun acceptQuote(repo: Repository, id: String) = AnswerQuoteAction(repo, id)()

/**
 * Counts a re-send through MarkSentAgainAction, the same action a link upload triggers.
 */
private suspend fun resendQuote(repo: Repository, id: String) = MarkSentAgainAction(repo, id)()

// The client said no; an answer can still be changed later.
private suspend fun sendQuote(nav: Nav, repo: Repository, id: String) = repo.answerQuote(id, false)

// The quote's lines in a new invoice draft, opened in the editor.
private suspend fun convertToInvoice(nav: Nav, repo: Repository, id: String) = nav.edit(repo.copyToDraft(id, DocType.INVOICE).id)

/**
 * Copies the record to a new draft through CopyToDraftAction, which receives nav.
 */
private suspend fun duplicate(nav: Nav, repo: Repository, id: String) = CopyToDraftAction(nav, repo, id)()

// A sales return from this invoice's client; the return picks the invoice as its source.
private suspend fun returnGoods(nav: Nav, repo: Repository, id: String) =
    nav.newOrder(OrderKind.SALES_RETURN, repo.document(id)?.clientId.orEmpty())

/** An order raised from or behind a document, with its state; opens the order. */
@Composable
private fun OrderRow(o: Order, ledger: Ledger, nav: Nav) {
    // The title joins the kind label and the number, skipping a null number, so an unnumbered
    // order shows only its kind.
    val state = stateOf(o, ledger.documents.map { it.doc }, ledger.adjustments)
    RecordRow(
        title = listOfNotNull(o.kind.label, o.number).joinToString(" "),
        subtitle = pretty(o.madeOn),
        amount = Money.format(o.total, o.currency),
        trailing = { Slip(state.label, state.tone) },
        onClick = { nav.order(o.id) },
    )
}

/** A payment against a document; opens its receipt. */
@Composable
private fun PaymentRow(p: Payment, nav: Nav) {
    // Opens the receipt screen for the payment; only voided payments carry a trailing slip.
    RecordRow(
        title = p.number,
        subtitle = "${p.method.label} · ${pretty(p.paidOn)}",
        amount = Money.format(p.amount, p.currency),
        trailing = if (p.voided) ({ Slip(t("Void"), Tone.BAD) }) else null,
        onClick = { nav.receipt(p.id) },
    )
}

// Saves the payment and opens its receipt in place of this screen; an empty amount or one above
// the balance is refused before anything is written.
private fun payScreenActions(
    actions: Actions, newBalance: Long, row: DocRow, nav: Nav, repo: Repository, id: String,
    amountState: () -> Long?, setAmount: (Long?) -> Unit, methodState: () -> Method, setMethod: (Method) -> Unit,
    refState: () -> String, setRef: (String) -> Unit, noteState: () -> String, setNote: (String) -> Unit,
    dateState: () -> String, setDate: (String) -> Unit, setSaving: (Long?) -> Unit, saving: Long?,
) {
    // A cleared field gives null, which counts as 0 and is refused with the first message.
    val amount = amountState() ?: 0L
    if (amount <= 0L) return actions.say(t("Enter an amount above zero."))
    // newBalance is the shown balance minus the amount; with a balance of 1000 and an amount of
    // 1200 it is -200, so nothing is saved.
    if (newBalance < 0L) return actions.say(t("This is more than the balance."))
    // The balance shown stays as it was until the receipt opens.
    setSaving(row.balance)
    actions.run {
        // The finally clears the frozen balance even when recordPayment throws or the coroutine is
        // cancelled.
        try {
            // Every field is read through its getter at save time, and the stored date string is
            // parsed here.
            val p = repo.recordPayment(id, amount, methodState(), refState(), noteState(), LocalDate.parse(dateState()))
            nav.receipt(p.id)
        } finally {
            setSaving(null)
        }
    }
}

@Composable
private fun payScreenContent(
    currentBalance: Long, cur: String, amountState: () -> Long?, setAmount: (Long?) -> Unit, newBalance: Long,
    dateState: () -> String, setDate: (String) -> Unit, methodState: () -> Method, setMethod: (Method) -> Unit,
    refState: () -> String, setRef: (String) -> Unit, noteState: () -> String, setNote: (String) -> Unit,
    row: DocRow, pad: PaddingValues,
) {
    // Payment form: a summary panel, the amount, the live balance after it, then the shared
    // payment fields.
    FormColumn(pad) {
        Panel {
            // The number is empty for a record without one; the value column is left blank on
            // purpose so the row reads as a caption.
            ValueRow(row.doc.number.orEmpty() + " · " + row.clientName, "")
            ValueRow(t("Balance now"), Money.format(currentBalance, cur), true)
        }
        // AmountField can report null when cleared; PayScreen keeps that null in its state.
        AmountField(t("Amount received"), amountState(), cur, onChange = setAmount)
        // The same overpayment check that blocks saving turns this line red: a balance of 1000
        // with 400 entered reads Balance after this payment: 600.
        Text(
            if (newBalance < 0L) t("This is more than the balance.")
            else t("Balance after this payment: {0}", Money.format(newBalance, cur)),
            color = if (newBalance < 0L) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The date string is parsed for the field and written back as an ISO string.
        PaymentFields(
            LocalDate.parse(dateState()), { setDate(it.toString()) },
            methodState(), setMethod,
            refState(), setRef,
            noteState(), setNote,
        )
    }
}

// Saves the receipt and opens it in place of this screen.
private fun NewReceiptActions(
    actions: Actions, client: Client?, nav: Nav, repo: Repository, what: MutableState<String>, amount: MutableState<Long>,
    ccy: String, method: MutableState<Method>, reference: MutableState<String>, notes: MutableState<String>,
    date: MutableState<String>,
) {
    // A receipt cannot be saved without a client; nothing is written.
    if (client == null) return actions.say(t("Choose a client first."))
    actions.run {
        // The receipt is not tied to an invoice; what it was received for, the currency and the
        // other fields are read from their states at save time.
        val p = repo.standaloneReceipt(
            client, what.value, amount.value, ccy, method.value, reference.value, notes.value, LocalDate.parse(date.value),
        )
        nav.receipt(p.id)
    }
}

@Composable
private fun NewReceiptForm(
    client: Client?, picking: MutableState<Boolean>, what: MutableState<String>, ccy: String, amount: MutableState<Long>,
    date: MutableState<String>, method: MutableState<Method>, reference: MutableState<String>,
    notes: MutableState<String>, pad: PaddingValues,
) {
    // New receipt form: the client, what it is for, the amount and the payment fields.
    FormColumn(pad) {
        // Tapping opens the client picker drawn by NewReceiptScreen.
        TapField(t("Received from"), client?.name ?: t("Choose a client"), Icons.TwoTone.PersonAdd) { picking.value = true }
        Field(
            t("Received for"), what.value,
            placeholder = t("For example: Deposit for a logo, or 10 bags of rice"), lines = 2,
        ) { what.value = it }
        // Clearing the field gives null, which is kept as 0.
        AmountField(t("Amount received"), amount.value, ccy, key = ccy) { amount.value = it ?: 0L }
        PaymentFields(
            LocalDate.parse(date.value), { date.value = it.toString() },
            method.value, { method.value = it },
            reference.value, { reference.value = it },
            notes.value, { notes.value = it },
        )
    }
}

/**
 * The picker is closed first, then the client editor opens; a client made there comes back through
 * the handle entry NewReceiptScreen watches.
 */
private fun newReceiptAddClient(nav: Nav, picking: MutableState<Boolean>) {
    picking.value = false
    nav.editClient()
}

/**
 * Closes the picker and keeps the chosen client's id in saveable state.
 */
private fun newReceiptPickClient(picking: MutableState<Boolean>, chosen: MutableState<String>, client: Client) {
    picking.value = false
    chosen.value = client.id
}

/** A value loaded in the background, or why it could not be. */
private suspend fun <T> loaded(block: suspend () -> T): Load<T> =
    try { Load(block(), "") } catch (e: CancellationException) { throw e } catch (e: Exception) { Load(null, explain(e)) }

/**
 * A link to the record's PDF for the client: how many days it stays open and, where the client
 * owes and the business takes payments online, a way to pay. The links made before are listed
 * with how often they were opened, and can be closed.
 */
@Composable
fun LinkSheet(
    nav: Nav, business: Business, print: PrintDoc, column: String, id: String, client: ClientSnapshot,
    owed: Boolean, onDone: () -> Unit, onUploaded: () -> Unit = {},
) {
    // The graph, device and cloud preferences are read once per composition and passed into the
    // helpers that load and make links.
    val graph = LocalGraph.current
    val device = LocalDevice.current
    val actions = rememberActions()
    val cloud = graph.prefs.cloud.collectAsStateWithLifecycle()
    val design = remember(business) { designOf(business) }
    // Links stay open 30 days unless the user picks 7 or 90.
    val days = remember { mutableIntStateOf(30) }
    // Bumped after each new or closed link, so the list loads again.
    val again = remember { mutableIntStateOf(0) }
    // Online payment is on by default, but the switch only shows once the business is known to
    // take payments.
    val withPay = remember { mutableStateOf(true) }
    // Reloaded only when owed changes; the value starts null, so neither the switch nor the setup
    // link shows until the answer arrives.
    val pays by produceState(Load<Boolean>(null, ""), owed) { value = loaded(linkSheetPaysAccount(owed, graph, business)) }
    // Reloaded whenever the again counter changes; a load failure keeps a null list and puts the
    // message in problem.
    val shares by produceState(Load<List<Share>>(null, ""), again.intValue) { value = loaded { loadShares(graph, column, id) } }
    // A failed load counts as no mismatches, so no warning shows rather than an error.
    val mismatched by produceState(emptyList<OnlinePayment>(), again.intValue) {
        value = loaded { loadMismatchedPayments(column, graph, cloud, id) }.value.orEmpty()
    }
    // Same subject pattern as SendSheet: the print's title, number and business name.
    val subject = t("{0} {1} from {2}", print.title, print.number, print.business.name)
    Sheet(t("Share a link"), onDone) {
        Column(Modifier.padding(horizontal = 24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Hint(t("The client opens the PDF from the link. You see when it is opened, and can close the link at any time."))
            // The chip value is a number of days.
            Chips(listOf(7, 30, 90), days.intValue, { t("{0} days", it) }) { days.intValue = it }
            if (pays.value == true) SwitchRow(t("Let the client pay online"), null, withPay.value) { withPay.value = it }
            // Online payments need an account, which only a manager can set up.
            if (owed && pays.value == false && cloud.value.role.canManage) {
                // The sheet closes before moving to the online payments screen, so it is not left
                // open behind it.
                LinkText(t("Take payments online")) { onDone(); nav.open("online") }
            }
            // One warning per online payment whose amount did not match what is owed.
            mismatched.forEach {
                Text(
                    t("An online payment of {0} did not match what is owed. Check it before you record it.", Money.format(it.amount, it.currency)),
                    color = MaterialTheme.colorScheme.error,
                )
            }
            // Disabled while any action runs, so one tap makes only one link.
            MainButton(t("Make a link and send it"), enabled = !actions.busy) {
                actions.run { sendShareLink(graph, device, subject, client, print, pays, onUploaded, design, business, column, id, days, again, withPay) }
            }
            // A load error is shown as a hint above the list.
            shares.problem.takeIf { it.isNotEmpty() }?.let { Hint(it) }
            shares.value.orEmpty().forEach { s ->
                val closed = s.revokedAt != null
                // Dates are the first ten characters of the stored timestamp strings; a closed
                // link shows no view count and no Close action.
                RecordRow(
                    title = t("Made {0}", s.createdAt.take(10)),
                    subtitle = if (closed) t("Closed") else t("Opened {0} times · open until {1}", s.views, s.expiresAt.take(10)),
                    end = if (closed) null else ({ LinkText(t("Close")) { actions.run { revokeShare(graph, s, again) } } }),
                )
            }
        }
    }
}

/** Shape with a torn, zig-zag bottom edge. */
private val Torn = GenericShape { size, _ ->
    val step = 5f
    // The outline runs along the top edge, down the right side to step pixels above the bottom,
    // then zig-zags leftward.
    moveTo(0f, 0f)
    lineTo(size.width, 0f)
    lineTo(size.width, size.height - step)
    var x = size.width
    var toggle = false
    // Moves left 9 pixels each turn, alternating between the bottom and step above it; for a width
    // of 30 the points fall at 21, 12, 3 and -6, the last one just past the left edge before the
    // path closes.
    while (x > 0f) {
        x -= 9f
        lineTo(x, if (toggle) size.height else size.height - step)
        toggle = !toggle
    }
    lineTo(0f, size.height - step)
    close()
}

/**
 * Scaled-down preview of the printed pages. Tapping opens them larger.
 */
@Composable
fun PagePreview(
    print: PrintDoc,
    business: Business,
    modifier: Modifier = Modifier,
) {
    // The design is rebuilt only when the business changes.
    val design = remember(business) { designOf(business) }
    // Pages are rendered on the Default dispatcher whenever the print or design changes; the list
    // starts empty, which shows the spinner.
    val pagesState = produceState(listOf<ImageBitmap>(), print, design) {
        value = withContext(Dispatchers.Default) { renderPages(print, design) }
    }
    val pages by pagesState
    val openState = remember { mutableStateOf(false) }
    var open by openState
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally) {
        // The card cannot be tapped until at least one page has rendered.
        Surface(
            modifier = Modifier.fillMaxWidth(0.82f).aspectRatio(0.70665085f),
            color = Color.White, tonalElevation = 0.dp, shadowElevation = 3.dp,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
            onClick = { open = true }, enabled = pages.isNotEmpty(),
        ) {
            // The card shows only the first page; the dialog shows every page.
            val page = pages.firstOrNull()
            if (page != null) {
                Image(page, "Preview", Modifier.fillMaxSize(), contentScale = ContentScale.FillWidth)
            } else {
                Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator(); Spacer(Modifier.height(8.dp))
                    Text(t("Preparing your receipt"), style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
        // With three pages the hint reads 3 pages. Tap to enlarge.
        Hint(if (pages.size > 1) t("{0} pages. Tap to enlarge.", pages.size) else t("Tap to enlarge"),
            Modifier.padding(top = 6.dp))
    }
    // The dialog drops the platform's default width so the pages can use the whole screen.
    if (open) Dialog(onDismissRequest = { open = false },
        properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(shape = MaterialTheme.shapes.large, color = Color.DarkGray,
            tonalElevation = 6.dp) {
            // The zoom state lives inside the dialog content, so each time the dialog opens it
            // starts back at the normal scale with no pan.
            val scale = remember { mutableFloatStateOf(DetailDefaults.MinPreviewScale) }
            val shift = remember { mutableStateOf(Offset.Zero) }
            // Pinch and pan go to onPreviewTransform; rotation is passed in but not used.
            val zoom = rememberTransformableState { z, pan, r -> onPreviewTransform(scale, shift, z, pan, r) }
            pagePreviewContent(zoom, pagesState, scale, shift, openState)
        }
    }
}

/** Share sheet: WhatsApp (with a ready message), email, or save the PDF. */
@Composable
fun SendSheet(
    title: String,
    print: PrintDoc,
    business: Business,
    message: String,
    phone: String,
    email: String,
    onDismiss: () -> Unit,
    onLink: (() -> Unit)? = null,
    onSent: () -> Unit = {},
) {
    // The device supplies the PDF writer, the send channels and the list of WhatsApp apps.
    val device = LocalDevice.current
    val actions = rememberActions()
    // Editable message so the user can tweak wording before it is sent; survives rotation.
    val text = rememberSaveable { mutableStateOf(message) }
    // The same subject line is used for email and for the saved file's message.
    val subject = t("{0} {1} from {2}", print.title, print.number, print.business.name)
    val design = remember(business) { designOf(business) }
    // The PDF save picker; its callback hands the chosen sink to saveSheet inside Actions.run.
    val save = rememberSaveFile("application/pdf") { sink ->
        actions.run { saveSheet(actions, onDismiss, subject, phone, email, device, print, design, text, sink) }
    }
    // The installed WhatsApp apps, asked once so the sheet doesn't recount them on every recomposition.
    val whatsApps = remember { device.whatsApps }

    // The body is the channel list from sendSheetContent.
    Sheet(title, onDismiss) {
        sendSheetContent(text, whatsApps, onSent, actions, device, print, design, subject, phone, email, onDismiss, onLink, save)
    }
}

@Composable
private fun RepeatSheet(today: LocalDate, onDismiss: () -> Unit, onSave: (Frequency, LocalDate) -> Unit) {
    // Defaults to a monthly repeat.
    val frequency = rememberSaveable { mutableStateOf(Frequency.MONTHLY) }
    // The first date is one month after today; plusMonths moves to the last valid day, so the 31st
    // before a 30-day month becomes the 30th.
    val first = rememberSaveable { mutableStateOf(today.plusMonths(1).toString()) }
    Sheet(t("Repeat this invoice"), onDismiss) { repeatSheetBody(frequency, first, onSave) }
}

@Composable
private fun PaymentFields(
    date: LocalDate,
    onDate: (LocalDate) -> Unit,
    method: Method,
    onMethod: (Method) -> Unit,
    reference: String,
    onReference: (String) -> Unit,
    notes: String,
    onNotes: (String) -> Unit,
) {
    // Shared by PayScreen and NewReceiptForm, so both record the date, method, reference and note
    // the same way.
    DateField(t("Date received"), date, onDate = onDate)
    Heading(t("How it was paid"))
    // One chip per Method value.
    Chips(Method.entries, method, { it.label }) { onMethod(it) }
    Field(
        t("Reference"),
        reference,
        placeholder = t("Transaction ID, cheque number or similar"),
        onChange = onReference,
    )
    Field(t("Note on the receipt"), notes, lines = 2, onChange = onNotes)
}

// Looks up the ledger row for the given id, keeps the payment form state and shows the screen.
@Composable
fun PayScreen(nav: Nav, id: String) {
    // The ledger is collected here so a payment recorded elsewhere updates the balance shown.
    val repo = LocalGraph.current.repo
    val ledger by repo.ledger.collectAsStateWithLifecycle()
    val actions = rememberActions()
    val row = ledger.documents.firstOrNull { it.doc.id == id }
    if (row == null) {
        // Shown when no document with this id is in the ledger.
        Screen(t("Record payment"), nav::back) { Txt(t("Invoice not found."), muted = true) }
        return
    }
    val cur = row.doc.currency
    // The amount starts at the full balance, so paying in full needs no typing; it is not updated
    // if the balance changes afterwards.
    var amount by rememberSaveable { mutableStateOf<Long?>(row.balance) }
    var date by rememberSaveable { mutableStateOf(repo.today().toString()) }
    var method by rememberSaveable { mutableStateOf(Method.CASH) }
    var ref by rememberSaveable { mutableStateOf("") }
    var note by rememberSaveable { mutableStateOf("") }
    // Holds the balance frozen during a save, and null otherwise.
    var saving by remember { mutableStateOf<Long?>(null) }

    // With a balance of 1000 and 400 entered, newBalance is 600; a cleared amount leaves it at
    // 1000.
    val currentBalance = saving ?: row.balance
    val newBalance = currentBalance - (amount ?: 0L)

    // The getters and setters are lambdas so the helpers always read the latest field values.
    Screen(
        t("Record payment"), nav::back,
        onAction = { payScreenActions(actions, newBalance, row, nav, repo, id, amountState = { amount }, { amount = it }, methodState = { method }, { method = it }, refState = { ref }, { ref = it }, noteState = { note }, { note = it }, dateState = { date }, { date = it }, { saving = it }, saving) },
    ) { pad ->
        payScreenContent(currentBalance, cur, amountState = { amount }, { amount = it }, newBalance, dateState = { date }, { date = it }, methodState = { method }, { method = it }, refState = { ref }, { ref = it }, noteState = { note }, { note = it }, row, pad)
    }
}

@Composable
fun NewReceiptScreen(nav: Nav, business: Business, clientId: String, results: SavedStateHandle) {
    // Graph and repository are read once for this screen.
    val graph = LocalGraph.current
    val repo = graph.repo
    val clients by repo.clients.collectAsStateWithLifecycle(emptyList())
    val actions = rememberActions()

    // Starts from the route's client id, which may match no client.
    val chosen = rememberSaveable { mutableStateOf(clientId) }
    // Whether the client picker is showing.
    val picking = rememberSaveable { mutableStateOf(false) }
    val what = rememberSaveable { mutableStateOf("") }
    // The amount starts at 0 in the receipt's currency.
    val amount = rememberSaveable { mutableStateOf(0L) }
    val date = rememberSaveable { mutableStateOf(repo.today().toString()) }
    val method = rememberSaveable { mutableStateOf(Method.CASH) }
    val reference = rememberSaveable { mutableStateOf("") }
    val notes = rememberSaveable { mutableStateOf("") }

    // A client id written into this entry's handle under "client" becomes the
    // chosen client, and the handle entry is cleared again.
    val made by results
        .getStateFlow("client", "")
        .collectAsStateWithLifecycle()
    // Clearing the entry after use means the same id written again later is still seen as a
    // change.
    LaunchedEffect(made) {
        if (made.isNotEmpty()) {
            chosen.value = made
            results["client"] = ""
        }
    }

    // Null until the clients are loaded or while no listed client is chosen.
    val clientList = clients
    // The currency follows the chosen client; a client without one uses the business currency.
    val client = clientList.firstOrNull { it.id == chosen.value }
    // A missing or blank client currency falls back to the business currency.
    val ccy = client?.currency?.takeIf { it.isNotBlank() } ?: business.currency

    val title = t("New receipt")
    Screen(
        title = title,
        onBack = nav::back,
        onSave = { NewReceiptActions(actions, client, nav, repo, what, amount, ccy, method, reference, notes, date) },
        content = { pad ->
            NewReceiptForm(client, picking, what, ccy, amount, date, method, reference, notes, pad)
        },
    )

    // The picker closes itself on dismiss, on pick and before opening the client editor.
    if (picking.value) {
        ClientPicker(
            clients = clients,
            onDismiss = { picking.value = false },
            onNew = { newReceiptAddClient(nav, picking) },
            onPick = { newReceiptPickClient(picking, chosen, it) },
        )
    }
}

/**
 * Accessors over the state holders, used by the preview's zoom toggle, close button and pan
 * offset.
 */
private inline var MutableFloatState.pagePreviewScale: Float
    get() = floatValue
    set(value) { floatValue = value }

private inline var MutableState<Offset>.pagePreviewShift: Offset
    get() = value
    set(value) { this.value = value }

private val State<List<ImageBitmap>>.pagePreviewPages: List<ImageBitmap>
    inline get() = value

private inline var MutableState<Boolean>.pagePreviewOpen: Boolean
    get() = value
    set(value) { this.value = value }

/**
 * Read by sendSheetPrepare at send time and written by the message field.
 */
private inline var MutableState<String>.sendSheetText: String
    get() = value
    set(value) { this.value = value }

/**
 * Renders the document on the IO dispatcher, then builds the outgoing
 * message from it and the sheet's current text.
 */
internal suspend fun sendSheetPrepare(
    subject: String,
    phone: String,
    email: String,
    device: Device,
    print: PrintDoc,
    design: Design,
    text: MutableState<String>,
): Outgoing {
    // The PDF is written on the IO dispatcher so the file write does not block the main thread.
    val file: File = withContext(Dispatchers.IO) { device.pdf(print, design) }
    // The message is read at send time, so edits made in the sheet are what goes out.
    return Outgoing(file, subject, text.sendSheetText, phone, email)
}

/**
 * Prepares the outgoing message and sends it through the chosen channel;
 * only when sending succeeds are the sent and dismiss callbacks invoked.
 */
private fun Actions.sendSheetSend(
    device: Device,
    via: Via,
    subject: String,
    phone: String,
    email: String,
    print: PrintDoc,
    design: Design,
    text: MutableState<String>,
    onSent: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Runs inside Actions.run, so failures and the busy flag are handled there.
    this.run {
        val outgoing = sendSheetPrepare(subject, phone, email, device, print, design, text)
        // A false result keeps the sheet open so another channel can be tried; onSent runs before
        // the sheet is dismissed.
        if (device.send(outgoing, via)) {
            onSent()
            onDismiss()
        }
    }
}

@Composable
private fun documentScreenOption(menu: MutableState<Boolean>, label: String, click: () -> Unit) {
    // The tap runs the option's action first, then closes the menu; it is remembered per click
    // lambda.
    val tap = remember(click) {
        {
            click()
            menu.value = false
        }
    }
    DropdownMenuItem(text = { MenuOptionLabel(label) }, onClick = tap)
}

private inline val State<Float>.documentScreenPart: Float
    get() = value

private inline val State<Ledger>.documentScreenLedger: Ledger
    get() = value

private inline val State<List<Client>>.documentScreenClients: List<Client>
    get() = value

private inline var MutableState<String>.documentScreenSheet: String
    get() = value
    set(value) { this.value = value }

private inline var MutableState<Boolean>.documentScreenMenu: Boolean
    get() = value
    set(value) { this.value = value }

private inline val State<List<Project>>.documentScreenProjects: List<Project>
    get() = value

private inline var MutableState<Frequency>.repeatSheetFrequency: Frequency
    get() = value
    set(value) { this.value = value }

private inline var MutableState<String>.repeatSheetFirst: String
    get() = value
    set(value) { this.value = value }

private inline val State<Ledger>.payScreenLedger: Ledger
    get() = value

private inline var MutableState<Long?>.payScreenAmount: Long?
    get() = value
    set(value) { this.value = value }

private inline var MutableState<String>.payScreenDate: String
    get() = value
    set(value) { this.value = value }

private inline var MutableState<Method>.payScreenMethod: Method
    get() = value
    set(value) { this.value = value }

private inline var MutableState<String>.payScreenReference: String
    get() = value
    set(value) { this.value = value }

private inline var MutableState<String>.payScreenNotes: String
    get() = value
    set(value) { this.value = value }

private inline var MutableState<Long?>.payScreenSaving: Long?
    get() = value
    set(value) { this.value = value }

/**
 * Zoom limits for the page preview; 1 is the normal size.
 */
internal object DetailDefaults {
    const val MinPreviewScale = 1f
    const val MaxPreviewScale = 5f
}

@Composable
private fun PagePreviewContent(pages: List<ImageBitmap>, print: PrintDoc) {
    // Shows a spinner until the first page exists, then that page fitted to the box.
    val preview = pages.firstOrNull()
    if (preview == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    } else {
        Image(
            preview, t("Preview of {0} {1}. Tap to enlarge.", print.title, print.number),
            Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit,
        )
    }
}

// Zooms within the allowed range; the pan is reset once the page is back at its normal size.
private fun onPreviewTransform(scale: MutableFloatState, shift: MutableState<Offset>, zoom: Float, pan: Offset, _rotation: Float) {
    // With a scale of 4 and a pinch of 1.5, the result 6 is clamped to 5; a scale of 1.2 pinched
    // by 0.5 gives 0.6, which clamps to 1 and resets the pan.
    scale.floatValue = (scale.floatValue * zoom).coerceIn(DetailDefaults.MinPreviewScale, DetailDefaults.MaxPreviewScale)
    shift.value = if (scale.floatValue == DetailDefaults.MinPreviewScale) Offset.Zero else shift.value + pan
}

@Composable
private fun PagePreviewIcon(scale: MutableFloatState) {
    // Above the minimum the button offers zoom out, otherwise zoom in.
    val zoomedIn = scale.floatValue > DetailDefaults.MinPreviewScale
    Icon(
        imageVector = if (zoomedIn) Icons.TwoTone.ZoomOut else Icons.TwoTone.ZoomIn,
        contentDescription = if (zoomedIn) t("Zoom out") else t("Zoom in"),
    )
}

/**
 * Panning is only allowed while zoomed, so at normal size drags are not taken as pans.
 */
private fun isPreviewZoomed(scale: MutableFloatState, _shift: Offset) =
    scale.floatValue > DetailDefaults.MinPreviewScale

/**
 * No key is given, so items are keyed by position.
 */
private fun LazyListScope.pagePreviewItems(pages: List<ImageBitmap>) {
    items(
        items = pages,
        key = null,
    ) { page -> Image(page, contentDescription = null, modifier = Modifier.fillMaxWidth()) }
}

// Zoomable page preview: a zoom toggle and a close button above a scaled, pannable list of pages.
@Composable
private fun pagePreviewContent(
    zoom: TransformableState,
        pages: State<List<ImageBitmap>>,
        scale: MutableFloatState,
        shift: MutableState<Offset>,
        open: MutableState<Boolean>,
) {
    // safeDrawingPadding keeps the buttons clear of the system bars and cutouts.
    Column(
        modifier = Modifier.safeDrawingPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            // Zoomed in goes back to 1, otherwise to 2; the pan is cleared either way so the page
            // is not left off-screen.
            IconButton(
                onClick = {
                    scale.pagePreviewScale = if (scale.pagePreviewScale > 1f) 1f else 2f
                    shift.pagePreviewShift = Offset.Zero
                },
            ) {
                PagePreviewIcon(scale)
            }
            // Closing removes the dialog, which discards its scale and pan.
            IconButton(
                onClick = { open.pagePreviewOpen = false },
            ) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = "Close Preview",
                    tint = Color.White,
                )
            }
        }
        // The shift is read once per recomposition and applied as the layer translation.
        val shiftValue = shift.pagePreviewShift
        // The whole list is scaled and moved in one graphics layer; the clip keeps the enlarged
        // pages inside the dialog, and transformable sits outside the layer so gestures are
        // measured in unscaled coordinates.
        LazyColumn(
            modifier =
                Modifier
                    .fillMaxSize()
                    .clip(RectangleShape)
                    .transformable(
                        state = zoom,
                        canPan = { offset -> isPreviewZoomed(scale, offset) },
                    )
                    .graphicsLayer(
                        scaleX = scale.pagePreviewScale,
                        scaleY = scale.pagePreviewScale,
                        translationX = shiftValue.x,
                        translationY = shiftValue.y,
                    ),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Reads the current rendered pages from the state.
            pagePreviewItems(pages.pagePreviewPages)
        }
    }
}

@Composable
private fun ColumnScope.sendSheetContent(
    text: MutableState<String>,
    whatsApps: List<String>,
    onSent: () -> Unit,
    actions: Actions,
    device: Device,
    print: PrintDoc,
    design: Design,
    subject: String,
    phone: String,
    email: String,
    onDismiss: () -> Unit,
    onLink: (() -> Unit)?,
    save: (String) -> Unit,
) {
    // Scrollable so every channel stays reachable on short screens.
    Column(Modifier.verticalScroll(rememberScrollState())) {
        Field(t("Message"), text.sendSheetText, Modifier.padding(horizontal = 16.dp), lines = 4) { sendTextChanged(text, it) }
        Spacer(Modifier.height(8.dp))
        // Without a WhatsApp app the row still shows and sends through the system share menu
        // instead.
        if (whatsApps.isEmpty()) {
            SheetRow(Icons.AutoMirrored.TwoTone.Chat, t("WhatsApp"), t("Not installed on this phone. Opens the share menu instead.")) {
                actions.sendSheetSend(device, Via.Other, subject, phone, email, print, design, text, onSent, onDismiss)
            }
        }
        whatsApps.forEach { app ->
            val business = app.endsWith(".w4b")
            // App names ending in .w4b are labelled WhatsApp Business; a blank phone number tells
            // the user to choose the chat in WhatsApp.
            SheetRow(Icons.AutoMirrored.TwoTone.Chat, t(if (business) "WhatsApp Business" else "WhatsApp"),
                if (phone.isBlank()) t("No number saved. Choose the chat in WhatsApp.") else phone) {
                // Each installed app gets its own row and sends through that app.
                sendViaWhatsApp(app, actions, device, onSent, onDismiss, subject, phone, email, print, design, text)
            }
        }
        // A blank address tells the user to type it in their email app.
        SheetRow(Icons.TwoTone.Email, t("Email"), if (email.isBlank()) {
            t("No address saved. Type it in your email app.")
        } else {
            email
        }) { actions.sendSheetSend(device, Via.Email, subject, phone, email, print, design, text, onSent, onDismiss) }
        // Only callers that pass onLink get the link row; the reminder and delivery sheets do not.
        if (onLink != null) {
            SheetRow(Icons.TwoTone.Link, t("Share a link"),
                t("See when it is opened, and let clients pay online"), onLink)
        }
        // Hidden on a computer, where the share menu is not offered.
        if (!device.computer) {
            SheetRow(Icons.TwoTone.Share, t("Other apps")) {
                actions.sendSheetSend(device, Via.Other, subject, phone, email, print, design, text, onSent, onDismiss)
            }
        }
        // The suggested file name is the print's title and number, with .pdf at the end.
        SheetRow(Icons.TwoTone.Download, t("Save PDF to phone")) {
            save("${print.title} ${print.number}.pdf")
        }
        // Printing runs through sendSheetPrint inside Actions.run.
        SheetRow(Icons.TwoTone.Print, t("Print")) {
            actions.run { sendSheetPrint(device, onDismiss, subject, phone, email, print, design, text) }
        }
        // A progress bar shows while any send, save or print is running.
        if (actions.busy) LinearProgressIndicator(Modifier.fillMaxWidth())
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * Message edits are written straight into the saveable text state.
 */
private fun sendTextChanged(text: MutableState<String>, value: String) { text.sendSheetText = value }

private fun sendViaWhatsApp(
    app: String,
    actions: Actions,
    device: Device,
    onSent: () -> Unit,
    onDismiss: () -> Unit,
    subject: String,
    phone: String,
    email: String,
    print: PrintDoc,
    design: Design,
    text: MutableState<String>,
) {
    // The chosen app name goes into Via.WhatsApp.
    actions.sendSheetSend(device, Via.WhatsApp(app), subject, phone, email, print, design, text, onSent, onDismiss)
}

@Composable
fun ReceiptScreen(nav: Nav, business: Business, id: String) {
    // The ledger gives the payment, and the client list gives its current contact details.
    val graph = LocalGraph.current
    val repo = graph.repo
    val ledger by repo.ledger.collectAsStateWithLifecycle()
    val clients by repo.clients.collectAsStateWithLifecycle(initialValue = emptyList())
    val role = graph.prefs.cloud.collectAsStateWithLifecycle().value.role
    val actions = rememberActions()
    val sheetState = rememberSaveable { mutableStateOf("") }
    var sheet by sheetState
    // A receipt missing from the ledger gets an empty screen with only a way back.
    val p = ledger.payments.firstOrNull { it.id == id } ?: run {
        // A missing receipt gets an empty screen, and the return skips the menus and sheets.
        Screen(t("Receipt"), onBack = { nav.back() }) { }; return
    }
    // The printed copy carries the code of the receipt's verification page.
    val page = verifyPage(business, id)
    // A receipt is always printed with the code, since it has no draft state.
    val print = remember(p, page) { printReceipt(p).coded(page) }
    Screen(p.number, onBack = { nav.back() }, actions = {
        var menu by remember { mutableStateOf(false) }
        if (role != null) {
            // The Link action is shown whenever a role is set.
            TextButton(onClick = { sheet = "link" }) { Text(t("Link")) }
        }
        if (!p.voided && role.canManage) IconButton(onClick = { menu = true }) { Icon(Icons.Outlined.MoreVert, null) }
        DropdownMenu(menu, { menu = false }) {
            // Voiding opens the reason sheet instead of voiding straight away.
            DropdownMenuItem(text = { MenuOptionLabel(t("Void")) }, onClick = { menu = false; sheet = "void" },
                leadingIcon = { Icon(Icons.Outlined.Block, null, tint = MaterialTheme.colorScheme.error) })
        }
    }, {
        // A voided receipt is shared as a voided copy, and its overflow menu with Void is hidden.
        ReceiptBottomBar(p, sheetState)
    }) { padding ->
        ReceiptBody(p, nav, print, business, padding)
    }
    // The client may be null, and the receipt's stored snapshot then supplies the phone and email.
    val client = clients.firstOrNull { it.id == p.clientId }

    // Blank current contact details fall back to the snapshot, as on the document screen; the link
    // is made with owed set to false, so it never offers online payment.
    when (sheet) {
        "send" -> SendSheet(
            title = t("Send {0}", p.number), print = print, business = business,
            message = Messages.receipt(p),
            phone = client?.phone?.ifBlank { null } ?: p.clientSnapshot.phone,
            email = client?.email?.ifBlank { null } ?: p.clientSnapshot.email,
            onDismiss = { sheet = "" }, onLink = { sheet = "link" })
        "link" -> LinkSheet(nav, business, print, "payment_id", id,
            p.clientSnapshot, false, onDone = { sheet = "" })
        "void" -> ReasonSheet(t("Void {0}?", p.number),
            t("The receipt stays in your records marked Void, and the amount is owed again on the invoice. This cannot be undone."),
            t("Void it"), onDismiss = { sheet = "" }) { why ->
            actions.run { voidReceipt(repo, id, why) }
        }
    }
}

@Composable
private fun ReceiptBottomBar(payment: Payment, sheet: MutableState<String>) {
    // Both labels open the same send sheet.
    BottomAction(if (payment.voided) t("Share voided copy") else t("Send receipt")) { sheet.value = "send" }
}

@Composable
private fun ReceiptBody(
    payment: Payment,
    nav: Nav,
    print: PrintDoc,
    business: Business,
    pad: PaddingValues,
) {
    FormColumn(pad) {
        // The torn shape gives the receipt card its zig-zag bottom edge.
        Surface(
            modifier = Modifier.rise().fillMaxWidth(),
            shape = Torn,
            color = Brand.royal,
            contentColor = Color.White,
        ) {
            // Content on the hero background is drawn in white.
            Column(Modifier.background(Brand.hero).padding(20.dp).padding(bottom = 12.dp)) {
                // A voided receipt replaces the payer line with Voided, while the amount stays
                // visible.
                Text(if (payment.voided) t("Voided") else t("Received from {0}", payment.clientSnapshot.name))
                RollingAmount(
                    payment.amount,
                    payment.currency,
                    style = MaterialTheme.typography.displaySmall,
                    color = Color.White,
                )
                Text("${payment.method.label} · ${pretty(payment.paidOn)}")
            }
        }

        // Links back to the paid invoice when there is one.
        if (payment.documentId != null) {
            // Tapping opens the paid invoice; the balance shown is the one stored on the payment.
            Panel(onClick = { nav.document(payment.documentId) }) {
                ValueRow(t("Invoice"), payment.invoiceNumber)
                ValueRow(t("Balance after payment"), Money.format(payment.balanceAfter, payment.currency), emphasize = true)
            }
        }

        if (payment.voided && payment.voidReason.isNotBlank()) {
            Hint(t("Voided: {0}", payment.voidReason))
        }

        // The receipt preview uses the same coded print as the send and link sheets.
        PagePreview(print, business)
    }
}

@Composable
private fun MenuOptionLabel(label: String) {
    // Shared label for every dropdown entry on these screens.
    Text(label)
}

/**
 * Unlike documentScreenOption, this closes the menu before running the action.
 */
private fun dismissMenuAndRun(act: () -> Unit, menu: MutableState<Boolean>) {
    menu.value = false
    act()
}
