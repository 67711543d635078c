package com.lanvera.app.pdf

import androidx.compose.runtime.internal.StabilityInferred
import com.lanvera.app.data.BusinessSnapshot
import com.lanvera.app.data.ClientSnapshot
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.t

/**
 * Everything the drawing pass needs, turned into plain language up front.
 */
data class PrintDoc(
    val title: String,
    val number: String,
    val stamp: String,
    val stampBad: Boolean,
    val business: BusinessSnapshot,
    val clientHeading: String,
    val client: ClientSnapshot,
    val facts: List<Pair<String, String>>,
    val items: List<LineItem>,
    val currency: String,
    val totals: List<TotalLine>,
    val headline: Pair<String, String>,
    val blocks: List<Pair<String, String>>,
    val signLabel: String,
    /** Whether item prices are shown. */
    val prices: Boolean = true,
    /** Grids drawn on the page. */
    val sheets: List<Grid> = emptyList(),
    /** The verification payload; empty until [coded] fills it in. */
    val verify: String = "",
    /** The structured report sheet for the paper, or null. */
    val report: ReportPaper? = null
) {
    /** A copy carrying [page] as its verification text, or [details] when [page] is empty. */
    fun coded(page: String): PrintDoc = copy(verify = page.ifEmpty { details() })

    /**
     * A plain-text summary of the document: heading lines, then as many items
     * as fit in the byte budget, then a closing line with a business contact.
     */
    fun details(): String {
        val capacity = 420 // byte budget for the whole summary
        val stampLine = stamp.ifEmpty { null }
        val clientLine = client.name.takeIf { it.isNotBlank() }?.let { "$clientHeading: $it" }
        val head = buildList {
            add("$title $number")
            stampLine?.let(::add)
            add("${t("From")}: ${business.name}")
            clientLine?.let(::add)
            facts.forEach { add("${it.first}: ${it.second}") }
            // Only strong totals are listed. If none are strong, the headline pair stands in.
            addAll(
                totals.filter { it.strong }
                    .map { "${it.label}: ${it.value}" }
                    .ifEmpty { listOf("${headline.first}: ${headline.second}") }
            )
        }
        // The phone is preferred, then the email. If both are blank, the tail carries no contact.
        val tail = t("Made with Lanvera. To confirm that it is genuine, ask the business.") +
            (listOf(business.phone, business.email).firstOrNull { it.isNotBlank() }?.let { " $it" } ?: "")
        // Each heading is flattened to a single line and capped at 90 characters.
        val plain = head.map { it.lines().joinToString(" ").take(90) }
            .toMutableList()
        items.forEachIndexed { index, item ->
            val line = "${Money.quantity(item.quantityMilli)} × ${item.name.take(60)}: " +
                Money.format(item.net, currency)
            // Stop where the rest no longer fits and say how many items were left out.
            if ((plain + line + tail).joinToString("\n").toByteArray().size <= capacity) {
                plain.add(line)
            } else {
                // The count includes the item that did not fit. With 10 items stopping at index 7,
                // this reads "And 3 more".
                var left = items.size - index
                var note = t("And {0} more", left)
                // Item lines give way to the note until the note fits in the budget as well.
                while ((plain + note + tail).joinToString("\n").toByteArray().size > capacity &&
                    plain.size > head.size
                ) {
                    plain.removeAt(plain.lastIndex)
                    left++
                    note = t("And {0} more", left)
                }
                plain.add(note)
                return (plain + tail).joinToString("\n")
            }
        }
        // Reached only when every item fit, so no overflow note is added.
        return (plain + tail).joinToString("\n")
    }
}
