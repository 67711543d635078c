/*
 * Shows the business's plan and its usage, the plans for sale, a free trial and checkout. A
 * LaunchedEffect keyed on the `again` counter asks the server for fresh plan data, and
 * incrementing the counter repeats that request. Buying either goes through the on-device shop or
 * stores a checkout URL in `paying`. That URL opens Checkout. When Checkout reports a payment, the
 * plan is refreshed and `finished` chooses the message shown.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.CloudOff
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.Business
import com.lanvera.app.data.PlanPrice
import com.lanvera.app.data.most
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.t

/** The plan and its usage, the plans for sale with their prices, the trial and the checkout. */
@Composable
fun PlanScreen(nav: Nav, business: Business) {
    val graph = LocalGraph.current
    val actions = rememberActions()
    val cloud by graph.prefs.cloud.collectAsStateWithLifecycle()
    val plan = planOf(business)
    // Incrementing this reruns the refresh effect below.
    val again = remember { mutableIntStateOf(0) }
    val finished = remember { mutableStateOf(false) }
    // Holds the checkout URL; null means no checkout is open.
    val paying = remember { mutableStateOf<String?>(null) }
    val host = LocalDevice.current.host
    // The server's answer each time the screen opens or something changed it.
    LaunchedEffect(again.intValue) {
        // Failures are swallowed, so the screen keeps whatever plan it already has. Businesses
        // listed in cloud.orgs refresh their plan; others refresh the packs.
        runCatching { if (business.id in cloud.orgs) graph.sync.refreshPlan(business.id) else graph.sync.refreshPacks(true) }
    }
    Screen(t("Plan and usage"), nav::back) { pad ->
        if (plan == null) return@Screen FormColumn(pad) {
            // "Try again" increments `again`, which triggers the refresh.
            EmptyState(Icons.TwoTone.CloudOff, t("Plans are not loaded yet"), t("Connect to the internet to see the plans."), t("Try again"), { again.intValue++ })
        }
        FormColumn(pad) {
            Panel {
                Heading(plan.name)
                Hint(when {
                    // Only the first ten characters of the stored paidUntil or trialUntil text are
                    // shown.
                    plan.paid() && plan.paidUntil != null -> t("Paid until {0}", plan.paidUntil.take(10))
                    plan.trialUntil != null -> t("Trial until {0}", plan.trialUntil.take(10))
                    else -> t("Not paid")
                })
                for ((metric, label) in metrics) {
                    // A negative limit means unlimited: 3 used with -1 shows "3 (no limit)", and 2
                    // used with 5 shows "2 / 5". A missing usage counts as 0.
                    val most = plan.most(metric)
                    ValueRow(t(label), if (most < 0) t("{0} (no limit)", plan.used[metric] ?: 0) else "${plan.used[metric] ?: 0} / $most")
                }
            }
            if (plan.admin) LinkText(t("Admin")) { nav.open("admin") }
            // One trial per account, for an unpaid plan of one's own.
            if (cloud.session != null && plan.mine && !plan.paid() && plan.trialUntil == null && plan.trialDays > 0) {
                OutlinedButton({ actions.run(planScreenTrial(graph, again)) }, Modifier.fillMaxWidth(), enabled = !actions.busy) {
                    Text(t("Try it free for {0} days", plan.trialDays))
                }
            }
            // Plans not marked forSale are left out of the list.
            for (p in plan.plans.filter { it.forSale }) Panel {
                Heading(p.name)
                // Prices in the business's currency where there are any.
                val offers = p.offers.filter { it.currency == business.currency }.ifEmpty { p.offers }
                // With the on-device shop, the purchase runs in-app; otherwise the checkout action
                // fills `paying`.
                for (price in offers) RecordRow(
                    title = period(price),
                    amount = Money.format(price.amount, price.currency),
                    onClick = {
                        actions.run(if (graph.shop.here) planScreenBuy(graph, host ?: Unit, p, price.period) else planScreenCheckout(graph, p, price, paying))
                    },
                )
            }
        }
    }
    // The checkout runs in the browser; coming back asks the server whether it went through.
    paying.value?.let { url ->
        Checkout(url, "plan") { paid ->
            paying.value = null
            // Nothing runs when Checkout reports no payment. After a refresh, `finished` chooses
            // between the two messages.
            if (paid) actions.run {
                planScreenRefresh(graph, business, finished, again)()
                actions.say(if (finished.value) t("Thank you. Your plan is active.") else t("The payment has not come through yet."))
            }
        }
    }
}

/**
 * Pairs of usage key and row label, in the order the rows appear.
 */
private val metrics = listOf(
    "businesses" to "Businesses", "users" to "People", "invoices" to "Invoices this month",
    "receipts" to "Receipts this month", "clients" to "Clients",
)

/**
 * Any period other than the three named ones shows as monthly.
 */
private fun period(p: PlanPrice): String = when (p.period) {
    "YEAR" -> t("Yearly")
    "HALF" -> t("Every six months")
    "QUARTER" -> t("Every three months")
    else -> t("Monthly")
}
