package com.lanvera.app.ui

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.t

// Content of the line items panel: one row per item, separated by dividers, with the
// item's details and net amount. Rows are clickable for editing when onEdit is set.
@Composable
private fun ColumnScope.LinesPanelContent(
    items: List<LineItem>,
    onEdit: ((LineItem) -> Unit)?,
    currency: String,
) {
    Column(Modifier.animateContentSize()) {
        items.forEachIndexed { index, item ->
            if (index > 0) {
                HorizontalDivider(
                    Modifier.padding(horizontal = 14.dp),
                    color = MaterialTheme.colorScheme.outlineVariant,
                )
            }
            Row(
                Modifier
                    .fillMaxWidth()
                    .then(
                        if (onEdit != null) {
                            Modifier.clickable(onClickLabel = t("Edit item")) { onEdit(item) }
                        } else {
                            // An empty Modifier keeps the row non-clickable when onEdit is null.
                            Modifier
                        },
                    )
                    .padding(14.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight lets the details take the spare width, keeping the net amount at the
                // row's end.
                Column(Modifier.weight(1f)) {
                    Text(item.name, fontWeight = FontWeight.Medium)
                    // A blank code gives an empty prefix, so no separator dangles before the
                    // quantity.
                    val code = item.code.let { if (it.isBlank()) "" else "$it · " }
                    // The trim drops the trailing space left when the item has no unit.
                    val qty = "${Money.quantity(item.quantityMilli)} ${item.unit}".trim()
                    val unit = Money.format(item.unitPrice, currency, false)
                    // The discount suffix appears only for a positive discountBp; zero adds
                    // nothing.
                    val disc = if (item.discountBp > 0) t(", less {0}%", Money.percent(item.discountBp)) else ""
                    Hint("$code$qty × $unit$disc")
                }
                Text(
                    Money.format(item.net, currency, false),
                    fontWeight = FontWeight.SemiBold,
                    style = LocalTextStyle.current.merge(Figures),
                )
            }
        }
    }
}
