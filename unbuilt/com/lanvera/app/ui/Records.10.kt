package com.lanvera.app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.SearchOff
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.saveable.SaverScope
import com.lanvera.app.Graph
import com.lanvera.app.data.Adjustment
import com.lanvera.app.data.Business
import com.lanvera.app.data.DocRow
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.Period
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.Span
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.PrintDoc
import java.time.LocalDate

/** The correct screen's body: its form fields in a form column. */
@Composable
private fun CorrectScreenContent(kinds: List<Adjustment.Kind>, kind: MutableState<Adjustment.Kind>, amount: MutableState<String>, due: Long, paid: Long, client: String, balance: Long, maxAmount: Long, why: MutableState<String>, date: MutableState<LocalDate>, method: MutableState<String>, bankRef: MutableState<String>, row: DocRow?, pad: PaddingValues) {
    FormColumn(pad) {
        // This passes the form column's ColumnScope, so the rows lay out inside that column.
        CorrectScreenRows(kinds, kind, amount, due, paid, client, balance, maxAmount, why, date, method, bankRef, row, this)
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
private fun RowScope.CorrectionActions(a: Adjustment, role: Role, sheet: MutableState<String?>) {
    // Both checks are needed: a voided correction gets no void button, and neither does a role
    // that cannot manage.
    if (!a.voided && role.canManage) {
        TextButton(onClick = { sheet.value = "void" }) { Text(t("Void this correction")) }
    }
}

/** The bottom action that opens the send sheet, labelled for a voided copy or for the correction's kind. */
@Composable
private fun CorrectionShareButton(a: Adjustment, sheet: MutableState<String?>) {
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
    actions.run { correctionSendCopy(graph, id, why) }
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
