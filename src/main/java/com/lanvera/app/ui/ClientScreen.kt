/*
 * Shows one client with contact actions, balances and documents, built from the repository's
 * client list and ledger flows. The cloud role decides which actions appear: canSell allows
 * editing and new invoices, and canBank allows receipts. Until the client list arrives the screen
 * shows Loading. An id missing from the list shows a not-found state.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Call
import androidx.compose.material.icons.twotone.Chat
import androidx.compose.material.icons.twotone.Edit
import androidx.compose.material.icons.twotone.Mail
import androidx.compose.material.icons.twotone.ReceiptLong
import androidx.compose.material.icons.twotone.RequestQuote
import androidx.compose.material.icons.twotone.SearchOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.Business
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.pretty

/** One client: how to reach them, what they owe and their documents. */
@Composable
fun ClientScreen(nav: Nav, business: Business, id: String) {
    val g = LocalGraph.current
    val device = LocalDevice.current
    // Starts at null so that a list not yet loaded can be told apart from a list without this
    // client.
    val clients by g.repo.clients.collectAsStateWithLifecycle(null)
    val ledger by g.repo.ledger.collectAsStateWithLifecycle()
    val role = g.prefs.cloud.collectAsStateWithLifecycle().value.role
    val c = clients?.firstOrNull { it.id == id }
    if (c == null) {
        Screen(t("Client"), nav::back) { pad ->
            if (clients == null) Loading(pad)
            else FormColumn(pad) { EmptyState(Icons.TwoTone.SearchOff, t("Not found"), t("This client was deleted.")) }
        }
        // Returns early, so the code below can use c as non-null.
        return
    }
    // This client's documents, with the newest issue date first.
    val docs = ledger.documents.filter { it.doc.clientId == id }.sortedByDescending { it.doc.issueDate }
    // owedBy keys are pairs of client id and currency. This keeps only this client's keys and
    // drops zero balances, so a key of (id, USD) with 0 gives no row.
    val owed = owedBy(ledger).filterKeys { it.first == id }.filterValues { it != 0L }

    Screen(
        c.name,
        nav::back,
        actions = {
            if (role.canSell) IconButton(onClick = { nav.editClient(id) }) { Icon(Icons.TwoTone.Edit, t("Edit client")) }
        },
        bottom = { if (role.canSell) BottomAction(t("New invoice")) { nav.newDocument(DocType.INVOICE, id) } },
    ) { pad ->
        FormColumn(pad) {
            Panel {
                // These helpers return composable lambdas, which the trailing () invokes at once.
                ClientHeaderContent(c)()
                if (c.contactPerson.isNotBlank()) ClientContactLine(c)()
                if (c.phone.isNotBlank()) ClientPhoneLine(c)()
                if (c.email.isNotBlank()) ClientEmailLine(c)()
                if (c.address.isNotBlank()) Hint(c.address)
                if (c.notes.isNotBlank()) Hint(c.notes)
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                // Call and WhatsApp both need a phone number. Statement is offered to every role.
                if (c.phone.isNotBlank()) {
                    RoundAction(Icons.TwoTone.Call, t("Call")) { device.call(c.phone) }
                    RoundAction(Icons.TwoTone.Chat, t("WhatsApp")) { device.chat(c.phone) }
                }
                if (c.email.isNotBlank()) RoundAction(Icons.TwoTone.Mail, t("Email")) { device.mail(c.email) }
                // Only roles that can bank get the receipt shortcut.
                if (role.canBank) RoundAction(Icons.TwoTone.RequestQuote, t("Receipt")) { nav.newReceipt(id) }
                RoundAction(Icons.TwoTone.ReceiptLong, t("Statement")) { nav.open("statement/$id") }
            }
            Panel {
                // With no non-zero balance, one zero row is shown in the client's currency, or in
                // the business currency when the client's is blank.
                if (owed.isEmpty()) ValueRow(t("Owes you"), Money.format(0, c.currency.ifBlank { business.currency }), bold = true)
                for ((key, amount) in owed) ValueRow(t("Owes you"), Money.format(amount, key.second), bold = true)
            }
            Heading(t("Documents"))
            if (docs.isEmpty()) Hint(t("No documents for this client yet."))
            else Panel(padding = Space.sm, gap = Space.sm) {
                // The title joins the document title and number, skipping either one when it is
                // null. Tapping the row opens the document.
                for (r in docs) RecordRow(
                    title = listOfNotNull(r.doc.title, r.doc.number).joinToString(" "),
                    subtitle = r.doc.issueDate.pretty(),
                    amount = Money.format(r.doc.total, r.doc.currency),
                    trailing = { Slip(r.display) },
                    onClick = { nav.document(r.doc.id) },
                )
            }
        }
    }
}
