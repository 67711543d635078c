/*
 * Shows the screen for creating or editing one expense. Once the ledger has loaded, it builds a
 * starting Expense: the saved one with this id, or a new one that may be prefilled from an order.
 * It copies each field of that expense into its own saveable state. The form, body, sheet and save
 * helpers all receive those same state objects and change them in place, so they share one set of
 * values. A receipt scan flows through onScanned, which fills only fields still left blank. Flags
 * for deleting and for viewing the photo decide which overlay appears on top.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.Business
import com.lanvera.app.data.Expense
import com.lanvera.app.data.Repository
import com.lanvera.app.domain.Method
import com.lanvera.app.domain.ReceiptText
import com.lanvera.app.domain.t
import com.lanvera.app.scan.Scanned
import com.lanvera.app.scan.Slips

@Composable
fun ExpenseScreen(
    nav: Nav,
    business: Business,
    id: String,
    preProjectId: String = "",
    preOrderId: String = "",
    autoScan: Boolean = false,
) {
    val graph = LocalGraph.current
    val repo = graph.repo
    val ledger by repo.ledger.collectAsStateWithLifecycle()
    // The early return comes before every remember, so `existing` and `start` are first captured
    // from a loaded ledger rather than an empty one.
    if (!ledger.loaded) {
        Loading()
        return
    }
    // This remember has no key, so the lookup runs once and later ledger updates do not replace
    // `existing`.
    val existing = remember { ledger.expenses.find { it.id == id } }
    val projects by repo.work.projects.collectAsStateWithLifecycle(emptyList())
    val suppliers by repo.work.suppliers.collectAsStateWithLifecycle(emptyList())
    // When no saved expense matches `id`, a new one is built once and kept across recompositions.
    val start = existing ?: remember {
        // A new expense may start out linked to an order.
        val order = ledger.orders.find { it.id == preOrderId }
        // What is already recorded against this order in its own currency.
        val paid = ledger.expenses
            .filter { it.orderId == preOrderId && it.currency == order?.currency }.sumOf { it.amount }
        // For example, with an order total of 10000, a tax total of 1500 and 4000 already recorded
        // in the order's currency, the amount is 6000 and the tax is 0. With nothing recorded yet,
        // they are 10000 and 1500. If more than the total has been paid, the amount is clamped to
        // 0.
        Expense(
            id = id,
            orgId = business.id,
            spentOn = repo.today(),
            category = if (order != null) t("Stock") else "",
            supplier = order?.partySnapshot?.name ?: "",
            description = order?.number?.let { t("Order {0}", it) } ?: "",
            amount = ((order?.total ?: 0L) - paid).coerceAtLeast(0L),
            // Only the first expense against an order takes its tax total.
            taxAmount = if (paid == 0L) (order?.taxTotal ?: 0L) else 0L,
            currency = order?.currency ?: business.currency,
            projectId = preProjectId.ifEmpty { null },
            orderId = preOrderId.ifEmpty { null },
        )
    }
    // Keyed on `start`, so these fields reset only when `start` changes. The flags below have no
    // key and survive such a change. They are held as states, because the form's parts and the
    // save change them in place.
    val projectState = rememberSaveable(start) { mutableStateOf(start.projectId) }
    val actions = rememberActions()
    val amountState = rememberSaveable(start) { mutableStateOf(start.amount) }
    val taxState = rememberSaveable(start) { mutableStateOf(start.taxAmount) }
    val currencyState = rememberSaveable(start) { mutableStateOf(start.currency) }
    val dateState = rememberSaveable(start) { mutableStateOf(start.spentOn.toString()) }
    val categoryState = rememberSaveable(start) { mutableStateOf(start.category) }
    val supplierState = rememberSaveable(start) { mutableStateOf(start.supplier) }
    val descriptionState = rememberSaveable(start) { mutableStateOf(start.description) }
    val methodState = rememberSaveable(start) { mutableStateOf(start.method) }
    val referenceState = rememberSaveable(start) { mutableStateOf(start.reference) }
    var removingState by rememberSaveable { mutableStateOf(false) }
    // Counts successful readings of a receipt; it is incremented in onScanned and passed to the
    // body.
    val readingsState = rememberSaveable { mutableIntStateOf(0) }
    val noteState = rememberSaveable { mutableStateOf("") }
    // Becomes true when a scan returns a picture, so the receipt is looked up among the drafts.
    val draftedState = rememberSaveable { mutableStateOf(false) }
    // Bumping `pictures` makes the receipt file be looked up again.
    val picturesState = remember { mutableIntStateOf(0) }
    // Whether the receipt sheet is open; it is set to false again when the sheet is dismissed.
    val lookingState = rememberSaveable { mutableStateOf(false) }
    // This is recomputed whenever the counter is bumped or the draft flag changes. A draft counts
    // only if its file exists; otherwise `picture` is null.
    val picture = remember(picturesState.intValue, draftedState.value) {
        if (draftedState.value) Slips.draft(id).takeIf { it.exists() } else Slips.of(id)
    }
    val scanner = graph.scanner
    // Keyed on `suppliers`, so a supplier named on the receipt is matched against the current
    // list.
    val onScanned = remember(repo, suppliers) {
        { scanned: Scanned ->
            // A picture that came back is kept as a draft until the expense is saved.
            if (scanned.picture != null) {
                draftedState.value = true
                picturesState.intValue++
            }
            val rows = scanned.rows
            // When no rows come back, only the note is set and every field keeps its value.
            if (rows == null) noteState.value = t("Nothing could be read from the picture.") else {
                noteState.value = ""
                val found = ReceiptText.read(rows, business.currency, repo.today())
                // A supplier already on file, named near the top of the receipt.
                val match = ReceiptText.known(rows, suppliers.map { it.name })
                readingsState.intValue++
                // Only blank fields take a scanned value. The amount brings its currency along.
                if (amountState.value == 0L && found.total != null) {
                    amountState.value = found.total
                    found.currency?.let { currencyState.value = it }
                }
                if (taxState.value == 0L && found.tax > 0) taxState.value = found.tax
                // The date counts as blank while it still equals today's date, so a date the user
                // chose as today is also replaced by the scanned one.
                if (dateState.value == repo.today().toString()) found.date?.let { dateState.value = it.toString() }
                if (categoryState.value.isEmpty()) found.category?.let { categoryState.value = t(it.en) }
                if (supplierState.value.isEmpty()) supplierState.value = match ?: found.supplier
                if (descriptionState.value.isEmpty()) descriptionState.value = found.items
                if (referenceState.value.isEmpty()) referenceState.value = found.reference
                // The payment method counts as untouched while it equals the starting expense's
                // method.
                if (methodState.value == start.method) found.method?.let { methodState.value = it }
            }
        }
    }
    // The scan handle is used both by the automatic camera launch below and by the body.
    val scan = scanner.buttons(id, onScanned)
    // Opens the camera once when the screen was opened to scan a receipt.
    var begunState by rememberSaveable { mutableStateOf(false) }
    // The effect runs when the screen first enters composition. Because `begunState` is saveable,
    // the camera does not open a second time after the screen is recreated.
    LaunchedEffect(Unit) { if (autoScan && !begunState) { begunState = true; scan.camera() } }
    Screen(
        title = if (existing == null) t("New expense") else t("Edit expense"),
        onBack = nav::back,
        bar = { expenseTopBar(existing) { removingState = true } },
        form = {
            expenseForm(
                actions, repo, amountState, taxState, currencyState, dateState,
                categoryState, supplierState, descriptionState, methodState, referenceState,
                projectState, start, draftedState, id, nav,
            )
        },
    ) { padding ->
        expenseBody(
            existing, amountState, currencyState, dateState, categoryState, supplierState,
            descriptionState, taxState, business, projectState, methodState, referenceState,
            scan, picture, lookingState, picturesState, noteState, ledger, id,
            readingsState, projects, padding,
        )
    }
    // Setting `removingState` in the top bar shows this dialog; dismissing it only clears the
    // flag.
    if (removingState) {
        val deleteTitle = t("Delete this expense?")
        val deleteText = t("It leaves your reports. This cannot be undone.")
        val deleteLabel = t("Delete")
        val onDismiss = remember { { removingState = false } }
        // Deleting runs through `actions`, the same runner that marks the save button busy.
        val onConfirm = remember(actions, repo, existing, id, nav) {
            {
                actions.run(expenseDeleteAction(repo, existing, nav, id))
            }
        }
        Confirm(
            title = deleteTitle,
            message = deleteText,
            confirm = deleteLabel,
            onDismiss = onDismiss,
            onConfirm = onConfirm,
        )
    }
    // The receipt photo in a sheet.
    if (lookingState.value && picture != null) {
        val receiptTitle = t("Receipt")
        val onDismissSheet = remember { { lookingState.value = false } }
        Sheet(title = receiptTitle, onDismiss = onDismissSheet) {
            expenseReceipt(
                picture, lookingState, actions, id, draftedState, noteState,
                picturesState,
            )
        }
    }
}

/** Deleting is offered only for an expense that was saved before. */
@Composable
private fun RowScope.expenseTopBar(existing: Expense?, onRemove: () -> Unit) {
    // Only a saved expense (`existing` is not null) gets the delete icon.
    if (existing != null) IconButton(onClick = onRemove) { Icon(Icons.TwoTone.Delete, t("Delete")) }
}

/** The save button under the form. */
@Composable
private fun expenseForm(
    actions: Actions, repo: Repository,
    amount: MutableState<Long>, tax: MutableState<Long>,
    currency: MutableState<String>, date: MutableState<String>,
    category: MutableState<String>, supplier: MutableState<String>,
    description: MutableState<String>, method: MutableState<Method>,
    reference: MutableState<String>, project: MutableState<String?>,
    start: Expense, drafted: MutableState<Boolean>, id: String, nav: Nav,
) {
    // Saving is enabled only when the amount is above zero and no action is running, so a second
    // tap cannot start a save that overlaps the first.
    BottomAction(t("Save expense"), enabled = amount.value > 0 && !actions.busy) {
        actions.run {
            // The helper receives the state objects themselves, not their values, so it reads
            // whatever the form and a scan last wrote.
            saveExpenseAndClose(
                repo, nav, start, amount, tax, currency, date, category, supplier,
                description, method, reference, project, drafted, id,
            )
        }
    }
}

/**
 * Wraps the discard as a suspend lambda for `actions.run`; `existing` is passed even when it is
 * null, which is the case for an expense not yet saved.
 */
private fun expenseDeleteAction(repo: Repository, existing: Expense?, nav: Nav, id: String): suspend () -> Unit =
    { discardExpense(repo, existing, nav, id) }
