package com.lanvera.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.lanvera.app.data.Business
import com.lanvera.app.data.Payment
import com.lanvera.app.data.Repository
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.PrintDoc
import com.lanvera.app.pdf.pretty

private val Torn = GenericShape { size, _ ->
    // A zigzag bottom edge.
    val tooth = 6.dp.value
    // x is the left edge of the current tooth; each tooth is 6 wide and peaks 6 above the bottom,
    // e.g. 0 → (3, h-6) → (6, h).
    var x = 0f
    lineTo(0f, size.height)
    while (x < size.width) {
        lineTo(x + tooth / 2f, size.height - tooth)
        lineTo(x + tooth, size.height)
        x += tooth
    }
    // The right side and top stay straight; close() returns to the top-left origin.
    lineTo(size.width, 0f)
    close()
}

@Composable
private fun ReceiptBottomBar(payment: Payment, sheet: MutableState<String>) {
    // Both labels open the same "send" sheet; only the wording differs for a voided payment.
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
        Surface(
            modifier = Modifier.rise().fillMaxWidth(),
            shape = Torn,
            color = Brand.royal,
            contentColor = Color.White,
        ) {
            // Content on the hero background is drawn in white.
            Column(Modifier.background(Brand.hero).padding(20.dp).padding(bottom = 12.dp)) {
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
            Panel(onClick = { nav.document(payment.documentId) }) {
                ValueRow(t("Invoice"), payment.invoiceNumber)
                ValueRow(t("Balance after payment"), Money.format(payment.balanceAfter, payment.currency), emphasize = true)
            }
        }

        // A blank void reason shows no hint.
        if (payment.voided && payment.voidReason.isNotBlank()) {
            Hint(t("Voided: {0}", payment.voidReason))
        }

        PagePreview(print, business)
    }
}

@Composable
private fun MenuOptionLabel(label: String) {
    Text(label)
}

private fun dismissMenuAndRun(act: () -> Unit, menu: MutableState<Boolean>) {
    // The menu closes before the action runs, so anything the action opens appears without the
    // menu still showing.
    menu.value = false
    act()
}

private fun voidPayment(
    actions: Actions,
    repo: Repository,
    id: String,
    why: String,
) {
    // The stamp gets the first stored business, or null when there is none.
    actions.run { repo.record(App.VoidPayment(id, why), stamp(repo.businesses.firstOrNull())) }
}
