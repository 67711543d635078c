package com.lanvera.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.lanvera.app.data.Tax
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.t

/**
 * Body of one configured-taxes row: a [RecordRow] with the tax's name, its
 * compounding and new-invoice behaviour as the detail line, and its rate as a
 * percentage. Tapping the row marks the tax as being edited.
 */
internal class TaxItemContent(
    private val items: List<Tax>,
    private val editingDelegate: MutableState<Tax?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val tax = items[index]
        // The compound note appears only for compounding taxes, e.g. "On top of other taxes · On
        // for new invoices".
        val details = listOfNotNull(
            t("On top of other taxes").takeIf { tax.compound },
            if (tax.enabledByDefault) t("On for new invoices") else t("Off for new invoices"),
        ).joinToString(" \u00b7 ")
        // Keyed on tax, so the same callback instance survives recompositions until the tax
        // changes.
        val onClick = remember(tax) { TaxEditCallback(tax, editingDelegate) }
        RecordRow(
            title = tax.name,
            subtitle = details,
            amount = Money.percent(tax.rateBp) + "%",
            onClick = onClick,
        )
    }
}
