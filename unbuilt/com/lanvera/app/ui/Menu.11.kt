package com.lanvera.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.twotone.ReceiptLong
import androidx.compose.material.icons.twotone.DocumentScanner
import androidx.compose.material.icons.twotone.Inventory2
import androidx.compose.material.icons.twotone.LocalShipping
import androidx.compose.material.icons.twotone.PersonAdd
import androidx.compose.material.icons.twotone.Receipt
import androidx.compose.material.icons.twotone.RequestQuote
import androidx.compose.material.icons.twotone.ShoppingCart
import androidx.compose.material.icons.twotone.Workspaces
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanvera.app.data.Business
import com.lanvera.app.data.newId
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.t
import kotlin.jvm.internal.Ref

// Body of the new-document sheet: one row per thing the current role may create.
@Composable
private fun ColumnScope.newSheetContent(
    role: Role, nav: Nav, onDismiss: () -> Unit, businessState: State<Business?>,
) {
    // The column scrolls so that every row can still be reached when a role sees all of them on a
    // short screen.
    Column(Modifier.verticalScroll(rememberScrollState()).padding(bottom = 16.dp)) {
        // Shared by all rows of the sheet.
        val n = Ref.IntRef()
        // Rows appear in this order. Invoice and Quote need canSell.
        if (role.canSell) newSheetRow(
            n, onDismiss, Icons.AutoMirrored.TwoTone.ReceiptLong,
            t("Invoice"), t("Ask a client for payment"),
        ) { nav.newDocument(DocType.INVOICE) }
        if (role.canSell) newSheetRow(
            n, onDismiss, Icons.TwoTone.RequestQuote,
            t("Quote"), t("Offer a price before the client agrees"),
        ) { nav.newDocument(DocType.QUOTE) }
        // Receipt, Expense and Scan a receipt need canBank.
        if (role.canBank) newSheetRow(
            n, onDismiss, Icons.TwoTone.Receipt,
            t("Receipt"), t("Confirm money received without an invoice"),
        ) { nav.newReceipt() }
        // The route carries a value from newId(), so each tap opens its own expense page.
        if (role.canBank) newSheetRow(
            n, onDismiss, Icons.TwoTone.ShoppingCart,
            t("Expense"), t("Write down what the business spent"),
        ) { nav.open("expense/" + newId()) }
        if (role.canBank) newSheetRow(
            n, onDismiss, Icons.TwoTone.DocumentScanner,
            t("Scan a receipt"), t("Add a receipt you were given to your expenses"),
        ) { nav.scanReceipt() }
        // Orders, Client and Item rows have no role check and show for every role.
        newSheetRow(
            n, onDismiss, Icons.TwoTone.LocalShipping,
            t("Order or return"), t("Sales and purchase orders, and goods that go back"),
        ) { nav.open("orders") }
        newSheetRow(
            n, onDismiss, Icons.TwoTone.PersonAdd,
            t("Client"), t("Someone you send invoices to"),
        ) { nav.editClient() }
        newSheetRow(
            n, onDismiss, Icons.TwoTone.Inventory2,
            t("Item"), t("Something you sell, with its price"),
        ) { nav.editService() }
        // Projects only show when the business plan includes them.
        val info = businessState.value?.let { planOf(it) }
        // While the business is still null, info is null too, so the == true check hides the
        // Project row until a loaded plan includes "projects".
        if (info?.has("projects") == true) newSheetRow(
            n, onDismiss, Icons.TwoTone.Workspaces,
            t("Project"), t("Tasks, time, costs and profit"),
        ) { nav.open("projectedit/" + newId()) }
    }
}
