package com.lanvera.app.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Workspaces
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.lanvera.app.data.Adjustment
import com.lanvera.app.data.DocRow
import com.lanvera.app.data.Document
import com.lanvera.app.data.Ledger
import com.lanvera.app.data.Order
import com.lanvera.app.data.Payment
import com.lanvera.app.data.Project
import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.t
import kotlin.math.abs

@Composable
private fun ColumnScope.documentTotals(row: DocRow, d: Document) {
    // Bar fill is paid over due, clamped to 0..1, so an overpayment shows a full bar. With nothing
    // due the bar is full, which also avoids dividing by zero. Example: 2500 paid of 10000 due
    // gives 0.25.
    val part by animateFloatAsState(
        targetValue = if (row.due > 0) (row.paid.toFloat() / row.due).coerceIn(0f, 1f) else 1f,
        animationSpec = tween(900, delayMillis = 200), label = "paid"
    )
    // Voided documents get no progress bar.
    if (d.status != DocStatus.VOID) {
        Box(
            Modifier.fillMaxWidth().padding(bottom = 10.dp).height(8.dp)
                .clip(CircleShape).background(MaterialTheme.colorScheme.surfaceContainerHighest)
        ) {
            Box(
                Modifier.fillMaxWidth(part).fillMaxHeight()
                    .background(Brand.fresh, CircleShape)
            )
        }
    }
    ValueRow(t("Total"), Money.format(d.total, d.currency))
    // Shown only when non-zero, and negated so that a positive correction reads as a deduction.
    if (row.less != 0L) ValueRow(t("Corrections"), Money.format(-row.less, d.currency))
    ValueRow(t("Paid"), Money.format(row.paid, d.currency))
    // A negative balance is labelled as overpaid and shown without its sign.
    ValueRow(
        if (row.balance < 0) t("Overpaid") else t("Balance"),
        // A voided document shows no balance.
        Money.format(if (d.status == DocStatus.VOID) 0L else abs(row.balance), d.currency),
        bold = true,
    )
}

// The project sheet row opens the project's own screen.
@Composable
private fun ColumnScope.projectSheetRow(p: Project, nav: Nav) {
    SheetRow(Icons.TwoTone.Workspaces, p.name, t("Project"), { nav.open("project/${p.id}") })
}

@Composable
private fun ColumnScope.orderRows(linked: List<Order>, nav: Nav, ledger: State<Ledger>) {
    // Reading ledger.value here recomposes these rows whenever the ledger changes.
    linked.forEach { OrderRow(it, ledger.value, nav) }
}

@Composable
private fun ColumnScope.paymentRows(paid: List<Payment>, nav: Nav) {
    paid.forEach { PaymentRow(it, nav) }
}

@Composable
private fun ColumnScope.adjustmentRows(fixes: List<Adjustment>, nav: Nav) {
    fixes.forEach { AdjustmentRow(it, nav) }
}
