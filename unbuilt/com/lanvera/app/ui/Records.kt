package com.lanvera.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.AccountBalance
import androidx.compose.material.icons.twotone.AddCircleOutline
import androidx.compose.material.icons.twotone.RemoveCircleOutline
import androidx.compose.material.icons.twotone.Undo
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lanvera.app.R
import com.lanvera.app.data.Adjustment
import com.lanvera.app.data.EmailStatus
import com.lanvera.app.domain.AdjustKind
import com.lanvera.app.domain.Money
import com.lanvera.app.pdf.pretty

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
    TypedSheet(
        title = title,
        text = text,
        confirmLabel = action,
        confirmEnabled = why.isNotBlank(),
        onDismiss = onDismiss,
        onConfirm = { onConfirm(why) },
    ) {
        InvoiceField(
            value = why,
            onValueChange = { why = it },
            label = stringResource(R.string.reason_hint),
            required = true,
            supporting = stringResource(R.string.invoice_required),
        )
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
    trailing = {
        when (val s = a.emailStatus) {
            // A null email status shows no badge. Every non-null status other than SENT shows the
            // failed badge.
            EmailStatus.SENT -> SentToClient()
            else -> { if (s != null) EmailFailedBadge() }
        }
    },
    onClick = remember(nav, a) { { nav.open("correction/${a.id}") } },
)
