/*
 * Builds the receipt screens: a form that records a payment received from a client, the client
 * picker it swaps in, a torn-paper outline, and a screen that shows a stored receipt and lets
 * managers void it. Both screens get their repositories and navigation from rememberReceiptDeps.
 * The form keeps each input in remembered state and observes the business's clients. Its primary
 * action calls receipt.record and then opens nav.receipt with the new payment id. The receipt
 * screen collects repo.detail for its id and opens a confirm sheet whose button launches repo.void
 * and then closes the sheet.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.PersonAdd
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import com.lanvera.app.data.Business
import com.lanvera.app.data.Client
import com.lanvera.app.domain.Method
import com.lanvera.app.domain.t
import java.time.LocalDate
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

// --------------------------------------- Receipt ---------------------------------------

private data class ReceiptDeps(
    val receipt: ReceiptRepository,
    val client: ClientRepository,
    val business: BusinessRepository,
    val nav: Nav
)

/**
 * Keyed on the LocalRepos and LocalNav values, so the three repositories are rebuilt only when
 * either local provides a different instance, not on every recomposition.
 */
@Composable
private fun rememberReceiptDeps(): ReceiptDeps {
    val r = LocalRepos.current
    val n = LocalNav.current
    return remember(r, n) { ReceiptDeps(ReceiptRepository(r), ClientRepository(r), BusinessRepository(r), n) }
}

@Composable
fun NewReceiptScreen(
    nav: Nav,
    business: Business,
    clientId: String,
    results: SavedStateHandle
) {
    val d = rememberReceiptDeps()
    val receipt = d.receipt
    val clientRepo = d.client
    val businessRepo = d.business

    // The initial empty list leaves client null until the first emission, so the form starts with
    // no client and the primary button disabled.
    val clients by clientRepo.observe(business.id).collectAsState(initial = emptyList())
    var chosen by remember { mutableStateOf(clientId) }
    val client = clients.find { it.id == chosen }
    // An empty clientId opens the picker straight away; a given id skips it and preselects that
    // client.
    var picking by remember { mutableStateOf(clientId.isEmpty()) }

    // The edit-client screen posts the new client's id under "new-client". A non-null id selects
    // that client and closes the picker; a null result leaves the current choice as it is.
    results.takeUpdates<String?>("new-client") { added ->
        if (added != null) {
            chosen = added
            picking = false
        }
    }

    var what by remember { mutableStateOf("") }
    var amount by remember { mutableStateOf(0L) }
    // The date is kept in whatever form today() returns and is read back with LocalDate.parse
    // below, so it must stay in ISO yyyy-MM-dd text.
    var date by remember { mutableStateOf(today()) }
    var method by remember { mutableStateOf(Method.CASH) }
    var reference by remember { mutableStateOf("") }
    var notes by remember { mutableStateOf("") }

    // Gates the primary button. An amount of 0, a blank description, an unresolved client or an
    // unsigned business each keep it disabled.
    val preview = amount > 0 && what.isNotBlank() && client != null && businessRepo.signed(business)
    val amountShort = amount <= 0
    val clientShort = client == null

    // The picker replaces the whole form while picking is true, and return stops the form from
    // composing. The form state is remembered above this branch, so typed values survive a trip to
    // the picker.
    if (picking) {
        ClientPickerScreen(
            nav = nav,
            clients = clients,
            chosenId = chosen,
            onPick = { picked ->
                picking = false
                chosen = picked.id
            },
            onAdd = {
                picking = false
                nav.editClient()
            }
        )
        return
    }

    val currency = business.currency

    // onPrimary's client!! relies on primaryEnabled, which requires a non-null client before the
    // button can fire.
    FormScreen(
        title = t("Payment Received"),
        subtitle = t("A note that money arrived — there's nothing to send"),
        back = "bills",
        nav = nav,
        primary = t("Create Receipt"),
        onPrimary = {
            val payment = receipt.record(
                business = business,
                clientId = client!!.id,
                amount = amount,
                date = date.toString(),
                method = method,
                reference = reference,
                notes = notes,
                what = what,
            )
            nav.receipt(payment.id)
        },
        primaryEnabled = preview,
        preview = if (amountShort || clientShort) {
            // The preview is hidden only for a non-positive amount or a missing client. Unlike the
            // button, it does not wait for a description or a signature.
            null
        } else {
            { ReceiptPreview(business = business, client = client!!, payment = { p -> businessRepo.signatureImage(p) }) }
        },
    ) { pad ->
        FormColumn(pad) {
            // Tapping sets picking again, which reopens the picker without clearing the other
            // fields.
            TapField(t("Received from"), client?.name ?: t("Choose a client"), Icons.TwoTone.PersonAdd) {
                picking = true
            }
            Field(
                t("Received for"),
                what,
                placeholder = t("For example: Deposit for a logo, or 10 bags of rice"),
                lines = 2
            ) { what = it }
            // A null value from the field is stored as 0, and that keeps the primary button
            // disabled.
            AmountField(t("Amount received"), 0L, currency) { amount = it ?: 0L }
            PaymentFields(
                LocalDate.parse(date), { date = it.toString() },
                method, { method = it },
                reference, { reference = it },
                notes, { notes = it }
            )
        }
    }
}

/**
 * Each client row is keyed by its id, and a row is marked selected when its id equals chosenId. An
 * empty list shows the empty-state text, and the floating button calls onAdd.
 */
@Composable
internal fun ClientPickerScreen(
    nav: Nav,
    clients: List<Client>,
    chosenId: String?,
    onPick: (Client) -> Unit,
    onAdd: () -> Unit
) {
    ListScreen(
        title = t("Received from"),
        subtitle = t("Choose a client"),
        nav = nav,
        fab = stringResource(Res.string.bills_add_client),
        onFab = onAdd,
        empty = if (clients.isEmpty()) EmptyText(
            t("No clients yet"),
            t("Add your clients and their phone numbers, and you can bill them by SMS."),
            t("Add a client")
        ) else null
    ) {
        clients.forEach { c ->
            item(key = c.id) {
                CardGap { _ ->
                    ClientRow(c, selected = c.id == chosenId, onTap = { onPick(c) })
                }
            }
        }
    }
}

// Receipt outline whose bottom edge is cut into 28 teeth, like paper torn from a pad.
val Torn = GenericShape { size, _ ->
    val tooth = size.width / 28
    // With a width of 280, tooth is 10 and depth is 7, so each tooth dips 7 units above the bottom
    // edge.
    val depth = tooth * 0.7f
    moveTo(0f, 0f)
    lineTo(size.width, 0f)
    lineTo(size.width, size.height - depth)
    // Walks right to left. For i = 27 the path goes to the tip (275, height) and then back up to
    // the notch (270, height − 7); it ends at (0, height − 7).
    for (i in 27 downTo 0) {
        lineTo(i * tooth + tooth / 2, size.height)
        lineTo(i * tooth, size.height - depth)
    }
    // Closing the path runs up the left edge back to (0, 0).
    close()
}

// --------------------------------------- Receipt ---------------------------------------

@Composable
fun ReceiptScreen(nav: Nav, business: Business, id: String?) {
    val d = rememberReceiptDeps()
    val repo = d.receipt
    val businessRepo = d.business

    var sheet by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()

    // A null id, or the null initial value before the first emission, leaves details null, so
    // nothing is drawn.
    val details = id?.let { repo.detail(it).collectAsState(initial = null).value }
    if (details == null) return
    // The payment was deleted (or never existed): say so rather than
    // freeze on a receipt that has not drawn.
    val p = details.payment ?: run {
        EmptyHint(t("No receipt"), t("There's no receipt here any more — it's been deleted."))
        return
    }
    val client = details.client
    // Only roles with canManage get the Delete action, and only while the payment is not voided.
    val role = business.role

    Screen(
        title = t("Receipt"),
        subtitle = null,
        back = "bills",
        nav = nav,
        actions = {
            if (!p.voided && role.canManage)
                TextButton(onClick = { sheet = "void" }) {
                    Text(t("Delete"), color = MaterialTheme.colorScheme.error)
                }
        },
        primary = if (!p.voided) t("Print Receipt") else null,
        onPrimary = {},
        preview = { ReceiptPreview(business, client, p) { payment -> businessRepo.signatureImage(payment) } }
    ) {
        Spacer(Modifier.height(10.dp))
        if (client != null) {
            Step(
                t("From"),
                client.name,
                client.detail.ifBlank { t("Received") }
            )
        }
        Step(
            t("For"), p.what,
            const(p.amount.money(business.currency))
        )

        // A voided payment keeps its details on screen, loses the Print action and shows this
        // card.
        if (p.voided) VoidedCard()
    }

    // The sheet is shown only while the sheet state holds "void", and dismissing it resets the
    // state to empty.
    sheet(
        shown = sheet == "void",
        onDismiss = { sheet = "" },
        heading = t("Delete payment received?")
    ) {
        HintText(t("The printed receipt stays with the customer, and will be marked as deleted."))
        Spacer(Modifier.height(16.dp))
        Button(Modifier, {
            // The sheet is cleared only after repo.void returns, so it stays open while that call
            // runs in the screen's coroutine scope.
            scope.launch {
                repo.void(p)
                sheet = ""
            }
        }) { Text(t("Void payment")) }
    }
}
