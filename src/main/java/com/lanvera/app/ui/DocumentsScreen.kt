/*
 * Lists one kind of document at a time, chosen with segments, and narrows it by search text and a
 * status filter. The sortable table heading changes the sort column and its direction. Receipts
 * come from the ledger's payments and are sorted only by paid date. Invoices and quotes come from
 * the ledger's documents, filtered by type and display status and then sorted with the chosen
 * comparator. The filter argument picks the opening kind or status, and any later change to it
 * resets both.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.twotone.ReceiptLong
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.DocRow
import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.pretty

/** The filters that fit each kind of document; receipts have none. */
private fun filtersOf(kind: Kind): List<Filter> = when (kind) {
    // Invoices filter by payment state, including overdue.
    Kind.INVOICES -> listOf(Filter.ALL, Filter.DRAFT, Filter.UNPAID, Filter.OVERDUE, Filter.PAID)
    // Quotes filter by how the client answered.
    Kind.QUOTES -> listOf(Filter.ALL, Filter.DRAFT, Filter.SENT, Filter.ACCEPTED, Filter.DECLINED)
    // An empty list means no filter chips are drawn for receipts.
    Kind.RECEIPTS -> emptyList()
}

/** The columns a list of documents sorts by. */
private enum class SortBy(val en: String, val order: Comparator<DocRow>) {
    /**
     * en holds the English heading, which t translates when the heading is drawn.
     */
    NUMBER("Number", DocByNumber()),
    /**
     * Client names are compared case-insensitively, and a null name sorts before any named client.
     */
    CLIENT("Client", DocByClient(nullsFirst(String.CASE_INSENSITIVE_ORDER))),
    ISSUED("Issued", DocByIssueDate()),
    DUE("Due", DocByDueDate()),
    TOTAL("Total", DocByTotal()),
}

/**
 * Invoices, quotes and receipts, one kind at a time, searchable, with the status filters and the
 * columns to sort by. [filter] is where it opens: a [Kind] or a [Filter] by name, or "".
 */
@Composable
fun DocumentsScreen(nav: Nav, filter: String) {
    val graph = LocalGraph.current
    val ledger by graph.repo.ledger.collectAsStateWithLifecycle()
    val role = graph.prefs.cloud.collectAsStateWithLifecycle().value.role
    // Keyed on filter, so a new argument resets the kind. A name that matches no Kind falls back
    // to invoices; for example, "OVERDUE" opens invoices with the Overdue filter.
    var kind by rememberSaveable(filter) { mutableStateOf(Kind.entries.find { it.name == filter } ?: Kind.INVOICES) }
    // A name that matches no Filter falls back to ALL, so passing a Kind name shows every status.
    var status by rememberSaveable(filter) { mutableStateOf(Filter.entries.find { it.name == filter } ?: Filter.ALL) }
    var search by rememberSaveable { mutableStateOf("") }
    // Together with rising false, the list opens on issue date, newest first; search and sort
    // survive a change of filter.
    var sort by rememberSaveable { mutableStateOf(SortBy.ISSUED) }
    var rising by rememberSaveable { mutableStateOf(false) }
    val q = search.trim()
    Screen(
        t("Documents"),
        actions = {
            when (kind) {
                // Selling rights gate invoices and quotes, while banking rights gate receipts.
                Kind.INVOICES -> if (role.canSell) LinkText(t("New invoice")) { nav.newDocument(DocType.INVOICE) }
                Kind.QUOTES -> if (role.canSell) LinkText(t("New quote")) { nav.newDocument(DocType.QUOTE) }
                Kind.RECEIPTS -> if (role.canBank) LinkText(t("New receipt")) { nav.newReceipt() }
            }
        },
    ) { pad ->
        Column(Modifier.fillMaxSize().padding(pad)) {
            Column(Modifier.padding(horizontal = 20.dp, vertical = 8.dp)) {
                // Switching kind resets the status to ALL, because each kind has a different set
                // of filters.
                Segments(Kind.entries, kind, { it.label }) { kind = it; status = Filter.ALL }
                SearchField(search, t("Search by number or client")) { search = it }
                if (kind != Kind.RECEIPTS) Chips(filtersOf(kind), status, { it.label }) { status = it }
            }
            if (kind == Kind.RECEIPTS) {
                // Receipts match on number or client name and show the most recently paid first.
                val pays = ledger.payments.filter { q.isEmpty() || it.number.contains(q, true) || it.clientSnapshot.name.contains(q, true) }
                    .sortedWith(PaidOnDescending())
                if (pays.isEmpty()) EmptyState(Icons.AutoMirrored.TwoTone.ReceiptLong, t("No receipts yet"), t("Payments you record show here."))
                else LazyColumn(Modifier.weight(1f)) {
                    items(pays.size, { pays[it].id }) { PaymentItem(pays, nav)(this, it) }
                }
                // Returns early from the Column so that the documents table below is not composed
                // for receipts.
                return@Column
            }
            val type = if (kind == Kind.QUOTES) DocType.QUOTE else DocType.INVOICE
            // DocThenByCreated adds a tie-break by creation, and when rising is false the whole
            // comparator, tie-break included, is reversed.
            val order = DocThenByCreated(sort.order).let { if (rising) it else it.reversed() }
            val rows = ledger.documents
                .filter { it.doc.type == type && status.match(it.display) }
                .filter { q.isEmpty() || (it.doc.number ?: "").contains(q, true) || it.clientName.contains(q, true) }
                .sortedWith(order)
            if (rows.isEmpty()) {
                EmptyState(Icons.AutoMirrored.TwoTone.ReceiptLong, if (kind == Kind.QUOTES) t("No quotes here") else t("No invoices here"),
                    if (status == Filter.ALL && q.isEmpty()) t("Create one with New.") else t("Try another filter or search."))
                return@Column
            }
            LazyColumn(Modifier.weight(1f)) {
                item {
                    DesktopDesk.Head {
                        // A local helper, so each sortable heading shares the same click and arrow
                        // logic.
                        @Composable fun RowScope.head(s: SortBy, w: Float, end: Boolean = false) = DesktopDesk.Cell(this, w, end) {
                            // Only the active column shows an arrow: up when sorting rises, down
                            // when it falls.
                            val mark = if (s != sort) "" else if (rising) " ↑" else " ↓"
                            // Clicking the active column flips its direction; clicking another
                            // column selects it and starts it falling.
                            Text(t(s.en) + mark, Modifier.clickable { if (s == sort) rising = !rising else { sort = s; rising = false } })
                        }
                        head(SortBy.NUMBER, 1.2f)
                        head(SortBy.CLIENT, 2.4f)
                        head(SortBy.ISSUED, 1.2f)
                        head(SortBy.DUE, 1.2f)
                        head(SortBy.TOTAL, 1.4f, true)
                        // The status column has a plain heading and cannot be sorted.
                        DesktopDesk.Cell(this, 1.1f) { Hint(t("Status")) }
                    }
                }
                items(rows.size, { rows[it].doc.id }) { i ->
                    val r = rows[i]
                    val d = r.doc
                    // Drafts open in the editor, and every other status opens the document view.
                    DesktopDesk.Line({ if (d.status == DocStatus.DRAFT) nav.edit(d.id) else nav.document(d.id) }) {
                        // A draft without a number shows the word Draft in its place.
                        DesktopDesk.Cell(this, 1.2f) { Txt(d.number ?: t("Draft")) }
                        DesktopDesk.Cell(this, 2.4f) { Txt(r.clientName) }
                        DesktopDesk.Cell(this, 1.2f) { Txt(pretty(d.issueDate)) }
                        DesktopDesk.Cell(this, 1.2f) { Txt(pretty(d.dueDate), muted = true) }
                        // Each total is formatted in its own document's currency.
                        DesktopDesk.Cell(this, 1.4f, alignEnd = true) { Money(Money.format(d.total, d.currency)) }
                        DesktopDesk.Cell(this, 1.1f) { Slip(r.display) }
                    }
                }
            }
        }
    }
}
