package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanvera.app.data.Business
import com.lanvera.app.data.DocRow
import com.lanvera.app.data.Document
import com.lanvera.app.data.Project
import com.lanvera.app.data.Repository
import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.OrderKind
import com.lanvera.app.domain.OrderStatus
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.PrintDoc
import com.lanvera.app.pdf.pretty

// Form column of DocumentScreen. documentTotals, projectPanel, orderLinks, paymentList and
// correctionList are the bodies of its panels, declared with the rest of the screen.
@Composable
private fun ColumnScope.documentScreenForm(
    doc: Document, draft: Boolean, issued: Boolean, row: DocRow, role: Role, nav: Nav, id: String, open: Boolean,
    actions: Actions, repo: Repository, print: PrintDoc, business: Business, fixes: List<Document>,
    ledgerState: State<Ledger>, projectsState: State<List<Project>>,
) {
    Row(rise(Modifier.fillMaxWidth()), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        ClientFace(doc.clientId, row.clientName, size = 48.dp)
        Column(Modifier.weight(1f)) {
            Text(row.clientName, style = MaterialTheme.typography.titleMedium)
            // The same dueDate field is labelled as the payment due date on invoices and as the
            // validity end on quotes.
            Hint(if (doc.type == DocType.INVOICE) t("Due {0}", pretty(doc.dueDate)) else t("Valid until {0}", pretty(doc.dueDate)))
        }
        Slip(row.display)
    }
    // Totals appear only once an invoice has left draft, and never on quotes.
    if (doc.type == DocType.INVOICE && !draft) Panel(rise(Modifier, 1)) { documentTotals(row, doc) }
    if (doc.status == DocStatus.VOID && doc.voidReason.isNotBlank()) Hint(t("Voided: {0}", doc.voidReason))
    // A correction is offered only for an issued document whose balance has gone below zero, and
    // only to roles allowed to correct.
    if (issued && row.balance < 0 && role.canCorrect)
        FilledTonalButton({ nav.open("correct/$id") }, Modifier.fillMaxWidth().heightIn(min = 48.dp)) { BodyText(t("Open a correction")) }
    if (open && role.canBank) FilledTonalButton({ nav.pay(id) }, Modifier.fillMaxWidth().heightIn(min = 48.dp)) { BodyText(t("Record payment")) }
    // Quote actions are hidden for drafts, voided quotes and roles that cannot sell, and a
    // declined quote shows none of them.
    if (doc.type == DocType.QUOTE && !draft && doc.status != DocStatus.VOID && role.canSell) {
        // Accepting and re-sending apply only while the quote is in ISSUED status.
        if (doc.status == DocStatus.ISSUED)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                FilledTonalButton({ actions.run { acceptQuote(repo, id) } }, Modifier.weight(1f).heightIn(min = 48.dp)) { BodyText(t("Mark accepted")) }
                OutlinedButton({ actions.run { resendQuote(repo, id) } }, Modifier.weight(1f).heightIn(min = 48.dp)) { BodyText(t("Re-send")) }
            }
        if (doc.status != DocStatus.DECLINED)
            FilledTonalButton({ actions.run { sendQuote(nav, repo, id) } }, Modifier.fillMaxWidth().heightIn(min = 48.dp)) {
                BodyText(t("Send quote"))
            }
        // Offered only while no live sales order has been raised from this quote.
        if (doc.status != DocStatus.DECLINED && ledgerState.value.orders.none { it.sourceId == id && it.kind == OrderKind.SALES_ORDER && it.status != OrderStatus.VOID })
            OutlinedButton({ actions.run { convertToInvoice(nav, repo, id) } }, Modifier.fillMaxWidth().heightIn(min = 48.dp)) { BodyText(t("Convert to invoice")) }
    }
    // The stock shortfall check runs only while an invoice is still a draft and can be edited.
    if (draft && doc.type == DocType.INVOICE) ShortStock(doc.orgId, doc.items, doc.placeId)
    // No project panel appears when projectId matches no loaded project.
    projectsState.value.firstOrNull { it.id == doc.projectId }?.let { project ->
        Panel(padding = 6.dp) { projectPanel(project, nav) }
    }

    PagePreview(print, business, rise(Modifier, 2))

    // Orders raised from this document, and the order it was raised from.
    val linked = ledgerState.value.orders.filter { it.sourceId == id || it.id == doc.sourceId }
    if (linked.isNotEmpty()) {
        Heading(t("Orders and returns"))
        Panel(padding = 0.dp) { orderLinks(linked, nav, ledgerState) }
    }
    val paid = ledgerState.value.payments.filter { it.documentId == id }
    if (paid.isNotEmpty()) { Heading(t("Payments received")); Panel(padding = 0.dp) { paymentList(paid, nav) } }
    if (fixes.isNotEmpty()) { Heading(t("Corrections")); Panel(padding = 0.dp) { correctionList(fixes, nav) } }
    doc.sentAt?.let { sent ->
        Hint(t("Last sent {0}", pretty(java.time.Instant.ofEpochMilli(sent).atZone(java.time.ZoneId.systemDefault()).toLocalDate())))
    }
}
