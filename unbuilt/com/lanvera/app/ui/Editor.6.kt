package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.PersonAdd
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanvera.app.data.Business
import com.lanvera.app.data.PlanInfo
import com.lanvera.app.data.newId
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.t

@Composable
fun EditorScreen(vm: EditorViewModel, business: Business, plan: PlanInfo?) {
    val doc by vm.doc.collectAsState()
    val clients by vm.clients.collectAsState()
    val taxes by vm.taxes.collectAsState()
    // Which picker is open: "client" or "service".
    var picking by remember { mutableStateOf<String?>(null) }
    var editing by remember { mutableStateOf<LineItem?>(null) }
    val projects by vm.projects.collectAsState()
    val places by vm.places.collectAsState()
    // Until the document has loaded nothing is drawn; the state reads and remembers above run
    // first on every pass either way.
    val d = doc ?: return
    // The type's name in lower case goes through t(), so a quote reads "quote" inside the currency
    // warning.
    val what = t(d.type.name.lowercase())

    FormColumn {
        // Falls back to the prompt when no client is set or the set client is not in the loaded
        // list.
        val clientName = clients.firstOrNull { it.id == d.clientId }?.name ?: t("Choose a client")
        TapField(t("Client"), clientName, Icons.TwoTone.PersonAdd) { picking = "client" }

        if (d.type == DocType.QUOTE) {
            SwitchRow(
                t("Call it a proforma invoice"),
                t("Some clients and customs offices ask for one. It is still an offer, not a bill."),
                d.proforma,
                vm::setProforma,
            )
        }

        // Prices and the exchange rate matter only when the document's currency differs from the
        // business's own.
        if (d.currency != business.currency) {
            Text(
                t(
                    "This {0} is in {1}. Your item prices are in {2} and are not converted, so check each price.",
                    what,
                    d.currency, business.currency,
                ),
                color = MaterialTheme.colorScheme.error,
            )
            // The rate is held as micro units in rateMicro, and Money::rate turns it to text and
            // Money::parseRate back. key = d.currency starts the field afresh when the currency changes.
            NumberField(
                t("1 {0} is worth", d.currency),
                d.rateMicro?.let(Money::rate).orEmpty(),
                Money::parseRate,
                suffix = business.currency,
                placeholder = t("Enter a number"),
                key = d.currency,
                onChange = { vm.setRate(it) },
            )
            Hint(t("Optional. Kept with the document, so your books show its value on the day you issued it."))
        }

        Heading(t("Items"))
        LinesPanel(d.items, d.currency, onEdit = { editing = it })
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            FilledTonalButton(
                { picking = "service" },
                Modifier.weight(1f).heightIn(min = 48.dp),
            ) { Text(t("Add from services"), style = MaterialTheme.typography.labelLarge, softWrap = true, textAlign = TextAlign.Center) }
            OutlinedButton(
                { editing = LineItem(id = newId(), name = "") },
                Modifier.weight(1f).heightIn(min = 48.dp),
            ) { Text(t("Add an item"), style = MaterialTheme.typography.labelLarge, softWrap = true, textAlign = TextAlign.Center) }
        }
        if (d.type == DocType.INVOICE) {
            // The shown place falls back to business.id when the document has none, but ShortStock
            // below still receives the raw placeId, which may be null.
            if (plan?.has("inventory") == true && places.count { !it.archived } > 1) {
                // Only asked when more than one place is in use.
                PlaceField(
                    t("Goods leave from"), d.placeId ?: business.id, places, vm::setPlace,
                )
            }
            ShortStock(d.orgId, d.items, d.placeId)
        }

        Heading(t("Dates"))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            DateField(t("Issued"), d.issueDate, Modifier.weight(1f)) {
                vm.setIssueDate(it, business)
            }
            DateField(
                if (d.type == DocType.INVOICE) t("Due") else t("Valid until"),
                d.dueDate, Modifier.weight(1f), vm::setDueDate,
            )
        }

        Heading(t("Discount"))
        DiscountFields(d.id, d.clientId, d.discountBp, d.discountAmount, d.currency, vm::setDiscount)

        Heading(t("Taxes"))
        TaxSwitches(d.taxes, taxes, onChange = vm::setTaxes)

        if (d.taxes.isNotEmpty()) {
            // Shown only while there is a tax to be inclusive of.
            SwitchRow(
                t("Prices already include tax"),
                t("The tax inside is shown, and the total stays the same"),
                d.taxInclusive,
                vm::setTaxInclusive,
            )
        }

        Heading(t("Delivery and other charges"))
        // key = d.id resets these amount fields when a different document is opened.
        AmountField(t("Delivery"), d.shipping, d.currency, hint = t("Added after tax"), key = d.id, onChange = vm::setShipping)
        AmountField(t("Extra charge"), d.fee, d.currency, key = d.id, onChange = vm::setFee)
        // The name is hidden while the fee is zero but stays on the document and still reaches
        // TotalsPanel.
        if (d.fee > 0) {
            Field(
                t("Name of the extra charge"), d.feeName,
                placeholder = t("For example: Packing or Service charge"),
                onChange = vm::setFeeName,
            )
        }

        Heading(t("Extra details"))
        // Shown only when there are projects, and the plan has them or the document already uses one.
        if (projects.isNotEmpty() && (plan?.has("projects") == true || d.projectId != null)) {
            ProjectField(d.projectId, projects, vm::setProject)
        }
        Field(
            t("PO or reference number"), d.poNumber,
            onChange = vm::setPoNumber,
        )
        Field(
            t("Notes"), d.notes,
            lines = 3,
            onChange = vm::setNotes,
        )
        Field(
            t("Terms"), d.terms,
            lines = 3,
            onChange = vm::setTerms,
        )

        Heading(t("Summary"))
        TotalsPanel(d.totals(), d.currency, feeName = d.feeName)
        Spacer(Modifier.height(8.dp))
    }
}
