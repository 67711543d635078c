/*
 * Shows the document allowances sheet through SheetFlow, passing false and an empty list, with a
 * single full-width Done button as its whole body that hands control back through onClose.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.t

/** Spell out document discounts — or clear them. */
@Composable
private fun AllowancesSheet(
    lines: List<LineItem>, currency: String,
    onAdd: (DocumentCharge) -> Unit, onRemove: (String) -> Unit, onClose: () -> Unit
) = SheetFlow(false, t("Document allowances"), listOf()) {
    // Done goes straight to onClose. heightIn sets a 48dp floor on the button's height, so larger
    // text can make it taller but it never shrinks below that.
    OutlinedButton(
        onClick = onClose, modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp)
    ) { Text(t("Done")) }
}
