package com.lanvera.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CameraAlt
import androidx.compose.material.icons.twotone.AccountBalance
import androidx.compose.material.icons.twotone.Add
import androidx.compose.material.icons.twotone.AddCircleOutline
import androidx.compose.material.icons.twotone.History
import androidx.compose.material.icons.twotone.RemoveCircleOutline
import androidx.compose.material.icons.twotone.Repeat
import androidx.compose.material.icons.twotone.SearchOff
import androidx.compose.material.icons.twotone.Undo
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.Graph
import com.lanvera.app.data.Adjustment
import com.lanvera.app.data.Business
import com.lanvera.app.data.Client
import com.lanvera.app.data.DocRow
import com.lanvera.app.data.Ledger
import com.lanvera.app.data.Recurring
import com.lanvera.app.data.newId
import com.lanvera.app.domain.AdjustKind
import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.Method
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.Period
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.Span
import com.lanvera.app.domain.Statement
import com.lanvera.app.domain.Tone
import com.lanvera.app.domain.statement
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.PrintDoc
import com.lanvera.app.pdf.pretty
import com.lanvera.app.pdf.printAdjustment
import com.lanvera.app.pdf.printStatement
import com.lanvera.app.share.Messages
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlin.math.abs

// Shared by the document records: the reason sheet and the adjustment rows.

@Composable
fun ReasonSheet(
    title: String,
    text: String,
    action: String,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    // rememberSaveable keeps a half-typed reason across configuration changes and process
    // recreation.
    var why by rememberSaveable { mutableStateOf("") }
    // Confirm stays disabled until the reason has a non-space character. The text is passed on
    // untrimmed.
    Sheet(title, onDismiss) {
        Column(Modifier.padding(horizontal = 24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Hint(text)
            Field(t("Reason"), why, placeholder = t("Printed on the record"), hint = t("Required"), lines = 2) { why = it }
            MainButton(action, enabled = why.isNotBlank()) { onDismiss(); onConfirm(why) }
        }
    }
}

/**
 * The when has no else branch, so adding an AdjustKind will not compile until it gets an icon
 * here.
 */
private fun iconOf(k: AdjustKind): ImageVector = when (k) {
    AdjustKind.CREDIT -> Icons.TwoTone.RemoveCircleOutline
    AdjustKind.DEBIT -> Icons.TwoTone.AddCircleOutline
    AdjustKind.REFUND -> Icons.TwoTone.Undo
    AdjustKind.WITHHELD -> Icons.TwoTone.AccountBalance
}

/** One adjustment entry — kind, number, date and amount; opens the correction when clicked. */
@Composable
fun AdjustmentRow(a: Adjustment, nav: Nav) = RecordRow(
    title = a.kind.label,
    subtitle = "${a.number} · ${a.madeOn.pretty()}",
    amount = Money.format(a.amount, a.currency),
    leading = {
        Box(Modifier.size(36.dp).clip(MaterialTheme.shapes.extraSmall)
            .background(MaterialTheme.colorScheme.surfaceContainerHigh),
            contentAlignment = Alignment.Center,
        ) {
            // The content description is null because the row title already shows the kind's
            // label.
            Icon(iconOf(a.kind), null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    },
    trailing = if (a.voided) ({ Slip(t("Void"), Tone.BAD) }) else null,
    onClick = remember(nav, a) { { nav.open("correction/${a.id}") } },
)

@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun CorrectScreen(nav: Nav, id: String) {
    val repo = LocalGraph.current.repo
    val ledger by repo.ledger.collectAsStateWithLifecycle()
    val scope = rememberActions()
    val row = ledger.documents.firstOrNull { it.doc.id == id }
    if (row == null) { Screen(t("Correct this invoice"), onBack = nav::back) {}; return }
    val currency = row.doc.currency
    // Captured once and kept across recreation, so later ledger updates do not move the defaults
    // or the caps below.
    val due = rememberSaveable { row.due }
    val paid = rememberSaveable { row.paid }
    // Debits are always offered; refunds need something paid, the other kinds something still due.
    val kinds = AdjustKind.entries.filter {
        if (it == AdjustKind.REFUND) paid > 0 else (it == AdjustKind.DEBIT || due > 0)
    }
    val kind = rememberSaveable {
        // DEBIT always passes the filter, so kinds is never empty and first() cannot throw.
        // Overpaid invoices open on REFUND.
        mutableStateOf(if (paid > due) AdjustKind.REFUND else kinds.first())
    }
    // Initial amount depends on the selected kind; null leaves the field blank.
    var amount by rememberSaveable {
        // Evaluated only when first remembered, so picking another chip later keeps this value.
        // Example: paid 150 and due 100 open on REFUND with 50.
        mutableStateOf<Long?>(
            when (kind.value) {
                AdjustKind.REFUND -> paid - due
                AdjustKind.DEBIT -> null
                else -> due
            },
        )
    }
    val date = rememberSaveable { mutableStateOf(repo.today().toString()) }
    val why = rememberSaveable { mutableStateOf("") }
    val method = rememberSaveable { mutableStateOf(Method.CASH) }
    val reference = rememberSaveable { mutableStateOf("") }
    // A blank field counts as zero, which keeps Save disabled.
    val target = amount ?: 0L
    // Recomputed for each kind, so an amount kept from another chip may exceed it, and Save stays
    // disabled until it is lowered. Typed values above it clear the field rather than being
    // clamped.
    val ceiling = when (kind.value) {
        AdjustKind.REFUND -> paid
        // 10^18 stays below Long.MAX_VALUE, which is about 9.22 × 10^18.
        AdjustKind.DEBIT -> 1_000_000_000_000_000L
        else -> due
    }
    // recordedOn is always today; the picked document date goes separately as asOf.
    Screen(t("Correct this invoice"), onBack = nav::back,
        bottomBar = {
            BottomAction(t("Save"), target > 0 && target <= ceiling && why.value.isNotBlank()) {
                scope.run { saveCorrection(repo, id, target, nav, kind, why, date, method, reference) }
            }
        },
    ) { pad -> FormColumn(pad) {
        Text(t("Choose correction"), style = MaterialTheme.typography.labelMedium)
        LazyRow(
            contentPadding = PaddingValues(end = Space.lg),
            horizontalArrangement = Arrangement.spacedBy(Space.sm),
        ) {
            items(kinds, key = { it.name }) {
                FilterChip(
                    selected = kind.value == it,
                    onClick = { kind.value = it },
                    label = { Text(it.label) },
                )
            }
        }
        // Debits are only loosely capped; refunds are bounded by what was paid, other kinds by what is due.
        MoneyField(
            label = t("Adjusted amount"),
            value = amount,
            currency = currency,
            onValueChange = { amount = it.takeIf { it <= ceiling } },
        )
        // Future dates are accepted here.
        DateField(t("Document date"), LocalDate.parse(date.value)) { date.value = it.toString() }
        Field(t("Reason for correction"), why.value,
            placeholder = t("The buyer requested it."), hint = t("Required for audit.")) { why.value = it }
        // Method and reference only apply once there is a positive amount.
        if (target > 0) {
            // Read-only echo of target; edits happen in the amount field above.
            MoneyField(
                label = t("When and how the credit is returned"), value = target, currency = currency,
                onValueChange = { }, locked = true,
            )
            Chips(Method.entries, method.value, { it.label }) { method.value = it }
            Field(t("Reference"), reference.value) { reference.value = it }
        }
    } }
}

/** Shows the adjustment with the given id, with its send and void sheets. */
@Composable fun CorrectionScreen(nav: Nav, business: Business, id: String) {
    val graph = LocalGraph.current
    val ledgerState = graph.repo.ledger.collectAsStateWithLifecycle()
    // Starts empty, so until clients load, contact details come from the snapshot.
    val clientsState = graph.repo.clients.collectAsStateWithLifecycle(initialValue = emptyList())
    val role = graph.prefs.cloud.collectAsStateWithLifecycle().value.role
    val actions = rememberActions()
    // "send" or "void" opens the matching sheet; "" shows none.
    val sheet = rememberSaveable { mutableStateOf("") }
    val a = ledgerState.value.adjustments.firstOrNull { it.id == id }
    // No adjustment with this id: an untitled screen is shown and no print or sheet is built.
    if (a == null) {
        Screen("", nav::back) { pad: PaddingValues -> CorrectionLoadingContent(ledgerState, pad) }
        return
    }
    val page = verifyPage(business, id)
    // Rebuilt only when the adjustment or the verify page changes, so opening or closing a sheet
    // does not render the document again.
    val print = remember(a, page) { printAdjustment(a).coded(page) }
    Screen(a.number, nav::back,
        actions = { CorrectionActions(a, role, sheet) },
        bottom = { CorrectionShareButton(a, sheet) }
    ) { pad: PaddingValues -> CorrectionForm(nav, a, print, business, pad) }
    // A client's current phone or email wins; if the client is not found or the field is blank,
    // the snapshot stored on the adjustment is used instead.
    val client = clientsState.value.firstOrNull { it.id == a.clientId }
    val s = sheet.value
    when (s) {
        "send" -> SendSheet(
            title = t("Send {0}", a.number), print = print, business = business,
            message = Messages.adjustment(a), phone = client?.phone?.ifBlank { null } ?: a.clientSnapshot.phone,
            email = client?.email?.ifBlank { null } ?: a.clientSnapshot.email, onDismiss = { sheet.value = "" }
        )
        "void" -> ReasonSheet(
            t("Void {0}?", a.number),
            t("It stays in your records marked Void, and the invoice goes back to what it was before. This cannot be undone."),
            t("Void it"), { sheet.value = "" }
        ) { why -> correctionSubmit(actions, graph, id, why) }
    }
}

@Composable
fun StatementScreen(nav: Nav, business: Business, clientId: String) {
    val repo = LocalGraph.current.repo
    val ledger by repo.ledger.collectAsStateWithLifecycle()
    val clients by repo.clients.collectAsStateWithLifecycle(emptyList())
    val client = clients.firstOrNull { it.id == clientId }
    // The placeholder also shows while the ledger is still loading, not only for an unknown client
    // id.
    if (client == null || !ledger.loaded) {
        Screen(t("Statement"), nav::back) {
            Row(Modifier.fillMaxSize().padding(16.dp)) {
                Text(t("No such client."), color = Ink70, fontSize = 14.sp)
            }
        }
        return
    }
    val today = repo.today()
    val period = rememberSaveable { mutableStateOf(Period.ALL) }
    val own = rememberOwnSpan(today)
    // Currencies this record involves — the client's own currency (or the business's when
    // the client has none), plus any currency an issued document of theirs was raised in.
    // A record holding more than one currency is printed one at a time rather than summed
    // across them.
    val currencies = (listOf(client.currency.ifBlank { business.currency }) +
        ledger.documents
            .filter { it.doc.clientId == clientId && it.doc.status == DocStatus.ISSUED }
            .map { it.doc.currency }).distinct()
    val pick = rememberSaveable { mutableStateOf(currencies.first()) }
    // A saved pick can drop out of the list when the ledger changes; it then falls back to the
    // first entry, which always exists because the client's or business's currency is always
    // listed.
    val currency = if (pick.value in currencies) pick.value else currencies.first()
    // Saved so an open send sheet survives recreation; only the sheet's dismiss clears it.
    val sending = rememberSaveable { mutableStateOf(false) }
    // The span is resolved from the chosen period against today and any custom span.
    val span = period.value.span(today, own.value)
    // The statement is rebuilt only when the ledger, chosen currency or date span changes.
    val result = remember(ledger, currency, span) { statement(ledger, clientId, currency, span) }
    val print = remember(result, client, business, span) {
        printStatement(result, business, client, currency, span, today)
    }
    Screen(
        title = t("Statement"),
        onBack = nav::back,
        actions = { statementActions(sending) },
    ) { pad ->
        statementBody(period, own, currencies, currency, pick, print, business, client, result, pad)
    }
    if (sending.value) {
        SendSheet(t("Send statement"), print, business,
            Messages.statement(client, business, result.closing, currency),
            client.phone, client.email,
            onDismiss = { sending.value = false })
    }
}

@Composable
private fun RowScope.statementActions(sending: MutableState<Boolean>) {
    TextButton(onClick = { sending.value = true }) { Text(t("Send")) }
}

/** The period and currency of the statement, the client's balance at its end, and its pages. */
@Composable
private fun statementBody(
    period: MutableState<Period>, own: MutableState<Span>, currencies: List<String>, currency: String,
    pick: MutableState<String>, print: PrintDoc, business: Business, client: Client, result: Statement,
    pad: PaddingValues,
) {
    FormColumn(pad) {
        PeriodChoice(period.value, own.value, { period.value = it }, { own.value = it })
        // With a single currency there is nothing to pick, so the chips are hidden.
        if (currencies.size > 1) Chips(currencies, currency, { it }, onPick = { pick.value = it })
        // A negative closing balance means the client is in credit; the amount is shown unsigned.
        Panel { ValueRow(client.name, ""); ValueRow(if (result.closing < 0L) t("In credit") else t("Balance due"), Money.format(abs(result.closing), currency), true) }
        PagePreview(print, business)
    }
}

/** Shown while there is no correction: a not-found notice once the ledger has loaded, else a loading indicator. */
@Composable
private fun CorrectionLoadingContent(ledger: State<Ledger>, padding: PaddingValues) {
    when {
        // Until the ledger has loaded, a missing correction may simply not have arrived yet, so
        // the not-found notice never shows while loading.
        ledger.value.loaded -> EmptyState(Icons.TwoTone.SearchOff, t("Not found"), t("This document was deleted."))
        else -> Loading(padding)
    }
}

/** The top-bar action: a void button for whoever may manage, while the correction is not voided. */
@Composable
private fun RowScope.CorrectionActions(a: Adjustment, role: Role, sheet: MutableState<String>) {
    // Both checks are needed: a voided correction gets no void button, and neither does a role
    // that cannot manage.
    if (!a.voided && role.canManage) {
        TextButton(onClick = { sheet.value = "void" }) { Text(t("Void this correction")) }
    }
}

/** The bottom action that opens the send sheet, labelled for a voided copy or for the correction's kind. */
@Composable
private fun CorrectionShareButton(a: Adjustment, sheet: MutableState<String>) {
    // The kind's label is lowercased so it reads mid-sentence; a voided copy gets its own label
    // instead.
    val label = if (a.voided) t("Share voided copy") else t("Send {0}", a.kind.label.lowercase())
    BottomAction(label) { sheet.value = "send" }
}

/** The correction's kind and amount, invoice, client, maker, reason and, if voided, why. */
@Composable
private fun ColumnScope.CorrectionPanel(a: Adjustment) {
    ValueRow(a.kind.label, Money.format(a.amount, a.currency), true)
    ValueRow(t("Invoice"), a.invoiceNumber)
    ValueRow(t("Client"), a.clientSnapshot.name)
    // A blank maker name hides the row rather than showing an empty value.
    if (a.createdByName.isNotBlank()) ValueRow(t("Made by"), a.createdByName)
    ValueRow(t("Reason"), a.reason)
    if (a.voided) ValueRow(t("Voided"), a.voidReason)
}

/** The correction's panel, which opens its document when clicked, and its page preview. */
@Composable
private fun ColumnScope.CorrectionFormBody(nav: Nav, a: Adjustment, print: PrintDoc, business: Business) {
    // A click opens the correction's document by its documentId, not the correction itself.
    Panel(onClick = { nav.document(a.documentId) }) { CorrectionPanel(a) }
    PagePreview(print, business)
}

/** The correction screen's body in a form column. */
@Composable
private fun CorrectionForm(nav: Nav, a: Adjustment, print: PrintDoc, business: Business, pad: PaddingValues) {
    FormColumn(pad) { CorrectionFormBody(nav, a, print, business) }
}

/** Runs the sheet's confirmed action on this correction with the reason given. */
private fun correctionSubmit(actions: Actions, graph: Graph, id: String, why: String) {
    actions.run { voidCorrection(graph, id, why) }
}

private fun periodLabel(period: Period): String = period.label

/** A chosen 'from' date; the 'to' date moves up to it if it was earlier. */
private fun periodToDate(onOwn: (Span) -> Unit, to: LocalDate, date: LocalDate) = onOwn(Span(date, maxOf(date, to)))

/** A chosen 'to' date; the 'from' date moves back to it if it was later. */
private fun periodFromDate(onOwn: (Span) -> Unit, from: LocalDate, date: LocalDate) = onOwn(Span(minOf(from, date), date))

// An own span is saved and restored as its two dates in ISO form.
private fun SaverScope.ownSpanToList(span: Span): List<String> = listOf(span.from.toString(), span.to.toString())
/**
 * Reads the pair in the order ownSpanToList writes it, from at index 0 and to at index 1. A list
 * shorter than two entries or a malformed date throws instead of giving a span.
 */
private fun ownSpanFromList(list: List<String>): Span = Span(LocalDate.parse(list[0]), LocalDate.parse(list[1]))

/** The repeat schedules, each with its client and next date, and the drafts they have made. */
@Composable
fun RecurringScreen(nav: Nav) {
    val graph = LocalGraph.current
    val repo = graph.repo
    val items by repo.recurring.collectAsStateWithLifecycle(emptyList())
    val ledgerState = repo.ledger.collectAsStateWithLifecycle()
    val role = graph.prefs.cloud.collectAsStateWithLifecycle().value.role
    val actions = rememberActions()
    // The schedule waiting for the user to confirm its removal.
    val removing = remember { mutableStateOf<Recurring?>(null) }
    // Drafts from a schedule are copies of its invoice, so they carry that invoice as their source.
    val sources = items.map { it.sourceDocumentId }.toSet()
    val drafts = ledgerState.value.documents.filter { it.doc.status == DocStatus.DRAFT && it.doc.sourceId in sources }
    Screen(t("Repeat invoices"), nav::back) { pad ->
        if (items.isEmpty()) {
            EmptyState(Icons.TwoTone.Repeat, t("No repeat invoices"), t("Open an issued invoice and choose Repeat this invoice."))
            return@Screen
        }
        LazyColumn(contentPadding = pad) {
            items(items.size, key = { items[it].id }) { RecurringScreenItem(items, ledgerState, role, actions, repo, removing)(this, it) }
            if (drafts.isNotEmpty()) item { Box(Modifier.padding(horizontal = 16.dp)) { Heading(t("Drafts ready to issue")) } }
            items(drafts, key = { "draft" + it.doc.id }) { row ->
                RecordRow(
                    title = row.clientName,
                    subtitle = t("Draft of {0}", pretty(row.doc.issueDate)),
                    amount = Money.format(row.doc.total, row.doc.currency),
                    onClick = { nav.document(row.doc.id) },
                )
            }
        }
    }
    removing.value?.let { r ->
        Confirm(
            t("Remove this schedule?"), t("No more drafts are made from it. Drafts already made stay."), t("Remove"),
            { removing.value = null },
        ) { actions.run { repo.saveRecurring(r.copy(active = false, deleted = true)) } }
    }
}

/** What was done in the business, newest first, and by whom. */
@Composable
fun ActivityScreen(nav: Nav) {
    val entries by LocalGraph.current.repo.activity.collectAsStateWithLifecycle(emptyList())
    Screen(t("Activity"), nav::back) { pad ->
        if (entries.isEmpty()) {
            EmptyState(Icons.TwoTone.History, t("Nothing here yet"), t("What you and your team do in this business shows here."))
            return@Screen
        }
        LazyColumn(contentPadding = pad) {
            items(entries, key = { it.id }) { a ->
                val at = Instant.ofEpochMilli(a.updatedAt).atZone(ZoneId.systemDefault())
                RecordRow(
                    title = a.message,
                    subtitle = listOf(pretty(at.toLocalDate()) + " " + at.toLocalTime().withNano(0).withSecond(0), a.actorName)
                        .filter { it.isNotBlank() }.joinToString(" · "),
                )
            }
        }
    }
}
