package com.lanvera.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.DocumentScanner
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.lanvera.app.domain.t
import com.lanvera.app.scan.ScanButtons
import java.io.File
import java.time.LocalDate

// Receipt part of the expense form: the picture or a scan icon, a title and hint,
// the scan progress and the receipt action buttons.
@Composable
private fun ColumnScope.receiptSection(
    scan: ScanButtons,
    picture: File?,
    looking: MutableState<Boolean>,
    pictures: MutableIntState,
    note: MutableState<String>,
) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only a present picture is clickable to open the viewer; without one the static icon
        // shows and nothing opens.
        if (picture != null) {
            SlipPicture(
                picture,
                pictures.intValue,
                Modifier
                    .size(64.dp)
                    .clip(MaterialTheme.shapes.small)
                    .clickable(onClickLabel = t("Look at the receipt")) { looking.value = true },
            )
        } else {
            IconTile(Icons.TwoTone.DocumentScanner, 48.dp)
        }
        // Weight takes the width left after the tile, so a long hint wraps here instead of pushing
        // the tile off the row.
        Column(Modifier.weight(1f)) {
            Text(
                if (picture != null) t("Receipt") else t("Have a receipt?"),
                style = MaterialTheme.typography.titleMedium,
            )
            Hint(
                when {
                    // Order matters: a running scan hides any note, and a non-empty note replaces
                    // the default picture text.
                    scan.busy -> t("Reading the receipt…")
                    note.value.isNotEmpty() -> note.value
                    picture != null -> t("The picture is kept on this phone only.")
                    else -> t("Take a picture of it and the form fills itself in.")
                },
            )
        }
    }
    // The bar shows only while a scan runs, matching the busy hint above.
    if (scan.busy) {
        LinearProgressIndicator(Modifier.fillMaxWidth().padding(top = 12.dp))
    }
    FlowRow(Modifier.padding(top = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        receiptActions(scan, picture)
    }
}

private fun onAmountChange(amount: MutableState<Long?>, value: Long?) {
    amount.value = value
}

private fun onCurrencyChange(currency: MutableState<String>, value: String) {
    currency.value = value
}

private fun onDatePick(date: MutableState<String>, value: LocalDate) {
    // LocalDate.toString gives the ISO year-month-day form, zero-padded, so stored dates sort as
    // text.
    date.value = value.toString()
}

private fun onCategoryChange(category: MutableState<String>, value: String) {
    category.value = value
}

/**
 * The label is the stored value unchanged.
 */
private fun categoryLabel(value: String): String = value

// Picking the selected category again clears it.
private fun onCategoryToggle(category: MutableState<String>, value: String) {
    category.value = if (category.value == value) "" else value
}

private fun onSupplierChange(supplier: MutableState<String>, value: String) {
    supplier.value = value
}
