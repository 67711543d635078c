package com.lanvera.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.Business
import com.lanvera.app.data.Expense
import com.lanvera.app.domain.t
import com.lanvera.app.scan.Scanned
import com.lanvera.app.scan.Slips

@Composable
fun ExpenseScreen(
    nav: Nav,
    business: Business,
    id: String,
    projectId: String = "",
    orderId: String = "",
    scanNow: Boolean = false,
) {
    val graph = LocalGraph.current
    val repo = graph.repo
    val ledger by repo.ledger.collectAsStateWithLifecycle()
    if (!ledger.loaded) {
        Loading()
        return
    }
    // Remembered once with no keys, so later ledger updates do not refresh it. The early return
    // above keeps this lookup from running, and freezing, before the ledger has loaded.
    val existing = remember { ledger.expenses.find { it.id == id } }
    val projects by repo.work.projects.collectAsStateWithLifecycle(emptyList())
    val start = existing ?: remember {
        // A new expense may start out linked to an order.
        val order = ledger.orders.find { it.id == orderId }
        // What is already recorded against this order in its own currency.
        val paid = ledger.expenses
            .filter { it.orderId == orderId && it.currency == order?.currency }.sumOf { it.amount }
        // The amount is what is still owed on the order, never below zero. With a total of 10000
        // and 4000 already recorded, it starts at 6000. If 12000 is recorded, it starts at 0.
        Expense(
            id = id,
            businessId = business.id,
            spentOn = repo.today(),
            category = if (order != null) t("Stock") else "",
            supplier = order?.partySnapshot?.name ?: "",
            description = order?.number?.let { t("Order {0}", it) } ?: "",
            amount = ((order?.total ?: 0L) - paid).coerceAtLeast(0L),
            // Only the first expense against an order takes its tax total.
            taxAmount = if (paid == 0L) (order?.taxTotal ?: 0L) else 0L,
            currency = order?.currency ?: business.currency,
            projectId = projectId.ifEmpty { null },
            orderId = orderId.ifEmpty { null },
        )
    }
    // Keyed on `start`, so these fields reset only when `start` changes. The flags below have no
    // key and survive such a change.
    var projectState by rememberSaveable(start) { mutableStateOf(start.projectId) }
    val actions = rememberActions()
    var amountState by rememberSaveable(start) { mutableStateOf(start.amount) }
    var taxState by rememberSaveable(start) { mutableStateOf(start.taxAmount) }
    var currencyState by rememberSaveable(start) { mutableStateOf(start.currency) }
    var dateState by rememberSaveable(start) { mutableStateOf(start.spentOn.toString()) }
    var categoryState by rememberSaveable(start) { mutableStateOf(start.category) }
    var supplierState by rememberSaveable(start) { mutableStateOf(start.supplier) }
    var descriptionState by rememberSaveable(start) { mutableStateOf(start.description) }
    var methodState by rememberSaveable(start) { mutableStateOf(start.method) }
    var referenceState by rememberSaveable(start) { mutableStateOf(start.reference) }
    var removingState by rememberSaveable { mutableStateOf(false) }
    var readingsState by rememberSaveable { mutableIntStateOf(0) }
    var noteState by rememberSaveable { mutableStateOf("") }
    var draftedState by rememberSaveable { mutableStateOf(false) }
    // Bumping `pictures` makes the receipt file be looked up again.
    var picturesState by remember { mutableIntStateOf(0) }
    var lookingState by rememberSaveable { mutableStateOf(false) }
    // Recomputed when `picturesState` is bumped or `draftedState` flips. A draft file that does
    // not exist yet gives null.
    val picture = remember(picturesState, draftedState) {
        if (draftedState) Slips.draft(id).takeIf { it.exists() } else Slips.of(id)
    }
    val scanner = graph.scanner
    val onScanned = remember(repo) {
        { scanned: Scanned ->
            draftedState = true
            noteState = scanned.note
            picturesState++
            val match = scanned.vendor.findIn(ledger.customers, ledger.suppliers)
            readingsState = scannedAny(
                scanned.vendor,
                scanned.amount,
                scanned.currency,
                scanned.date,
                scanned.method,
                scanned.reference,
            )
            // Only blank fields take a scanned value.
            if (amountState == 0L && scanned.amount > 0) amountState = scanned.amount
            if (taxState == 0L && scanned.tax > 0) taxState = scanned.tax
            if (currencyState.isEmpty()) currencyState = scanned.currency
            // A date equal to today counts as blank. A date the user deliberately set to today is
            // still replaced by the scanned one.
            if (dateState == repo.today().toString()) scanned.date?.let { dateState = it.toString() }
            if (categoryState.isEmpty()) categoryState = scanned.category
            if (supplierState.isEmpty()) supplierState = match?.name ?: scanned.vendor
            if (descriptionState.isEmpty()) descriptionState = scanned.description
            if (referenceState.isEmpty()) referenceState = scanned.reference
            if (methodState.isEmpty()) methodState = scanned.method
        }
    }
    val scan = scanner.buttons(id, onScanned)
    // Opens the camera once when the screen was opened to scan a receipt.
    var begunState by rememberSaveable { mutableStateOf(false) }
    // `begunState` is saveable, so the camera does not open again when the screen is recreated.
    LaunchedEffect(Unit) { if (scanNow && !begunState) { begunState = true; scan.camera() } }
    Screen(
        title = if (existing == null) t("New expense") else t("Edit expense"),
        onBack = nav::back,
        bar = { expenseTopBar(existing, removingState) },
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
    if (removingState) {
        val deleteTitle = t("Delete this expense?")
        val deleteText = t("It leaves your reports. This cannot be undone.")
        val deleteLabel = t("Delete")
        val onDismiss = remember { { removingState = false } }
        val onConfirm = remember(actions, repo, existing, id, nav) {
            {
                // `existing` is null for an expense that was never saved.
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
    if (lookingState && picture != null) {
        val receiptTitle = t("Receipt")
        val onDismissSheet = remember { { lookingState = false } }
        Sheet(title = receiptTitle, onDismiss = onDismissSheet) {
            expenseReceipt(
                picture, lookingState, actions, id, draftedState, noteState,
                picturesState, this,
            )
        }
    }
}
