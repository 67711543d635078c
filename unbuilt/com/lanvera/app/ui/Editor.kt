package com.lanvera.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.unit.dp
import com.lanvera.app.data.Tax
import com.lanvera.app.domain.AppliedTax
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.t
import kotlin.math.roundToLong

@Composable internal fun LinesPanel(items: List<LineItem>, currency: String, onEdit: ((LineItem) -> Unit)?) {
    // With no items, the panel is not drawn at all.
    if (items.isEmpty()) return
    Panel(padding = 0.dp) { LineRows(items, onEdit, currency, this) }
}

@Composable internal fun DiscountFields(
    id: String,
    party: String?,
    bp: Int,
    amount: Long,
    currency: String,
    onChange: (Int, Long) -> Unit,
) {
    // Amount or percent mode, saved per id. It starts in amount mode when an amount is set.
    val byAmount = rememberSaveable(id) { mutableStateOf(amount > 0L) }
    val options = listOf(false, true)
    Chips<Boolean>(options, byAmount.value, { if (it) t("Fixed amount") else t("Percentage") }) {
        byAmount.value = it
        // Switching mode clears both discount values, so a value entered in the other mode is not
        // kept alongside the new one.
        onChange(0, 0L)
    }

    if (byAmount.value) {
        AmountField(
            label = t("Discount amount"), amountMinor = amount, currency = currency,
            key = id,
        ) { onChange(0, it ?: 0L) }
    } else {
        // Percent text becomes basis points, with a comma read as the decimal point: "12,5" gives
        // 1250. Text that does not parse gives null, which is passed on as 0.
        NumberField(
            label = t("Discount"),
            value = if (bp > 0) Money.percent(bp) else "",
            parse = { text -> text.replace(',', '.').toDoubleOrNull()?.let { p -> (p * 100).roundToLong() } },
            hint = t("Enter a number from 0 to 100"),
            key = id to party,
            suffix = "%",
        ) { onChange(it?.toInt() ?: 0, 0L) }
    }
}

@Composable internal fun TaxSwitches(on: List<AppliedTax>, known: List<Tax>, onChange: (List<AppliedTax>) -> Unit) {
    // Taxes already switched on are offered too, even when they are no longer among the known ones.
    val offered = (on + known.map { it.applied() }).distinctBy { it.id }
    if (offered.isEmpty()) Hint(t("No taxes set up. Add them in the menu, under Taxes."))
    offered.forEach { x ->
        val label = "${x.name} ${Money.percent(x.rateBp)}%"
        val note = if (x.compound) t("Charged on top of the other taxes") else null
        // The new list keeps the order of offered, switched-on taxes first, and flips only the
        // tapped one. Where an id is in both lists, the switched-on entry's name and rate are
        // kept.
        SwitchRow(label, note, on.any { it.id == x.id }) { yes ->
            onChange(
                offered.mapNotNull { t ->
                    val wanted = if (t.id == x.id) yes else on.any { it.id == t.id }
                    t.takeIf { wanted }
                }
            )
        }
    }
}
