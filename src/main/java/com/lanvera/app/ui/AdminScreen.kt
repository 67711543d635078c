/*
 * Builds the administrator's view of the cloud service from one backend answer. An effect keyed on
 * the again counter fetches admin_overview, decodes it with cloudJson and refreshes the plan
 * packs. Every change made on this page increments again, so the page reloads. Two sheets sit
 * outside the screen: one for the account held in account, which AdminAccountItem can set, and one
 * for the plan held in editing, set by tapping a plan.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.CloudOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.AdminAccount
import com.lanvera.app.data.AdminOverview
import com.lanvera.app.data.PlanRow
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.t
import com.lanvera.app.sync.cloudJson
import java.util.concurrent.CancellationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/** The service as its administrator sees it: settings and totals, every account, each plan's rules and prices. */
@Composable
fun AdminScreen(nav: Nav) {
    val graph = LocalGraph.current
    val actions = rememberActions()
    val packs by graph.prefs.packs.collectAsStateWithLifecycle()
    // Plans come from the stored packs, not from the overview, and the list is empty while packs
    // is null.
    val plans = packs?.plans.orEmpty()
    val again = remember { mutableIntStateOf(0) }
    var overview by remember { mutableStateOf<AdminOverview?>(null) }
    var problem by remember { mutableStateOf("") }
    val account = remember { mutableStateOf<AdminAccount?>(null) }
    var editing by remember { mutableStateOf<PlanRow?>(null) }
    // Loads again after every change.
    LaunchedEffect(again.intValue) {
        try {
            // cloudJson maps the answer's snake_case keys onto the camelCase fields and skips
            // unknown keys.
            overview = cloudJson.decodeFromJsonElement(AdminOverview.serializer(), ask(graph, "admin_overview"))
            graph.sync.refreshPacks(true)
            // The error is cleared only when both the fetch and the pack refresh succeed.
            problem = ""
        } catch (e: CancellationException) {
            // Cancellation, from leaving the screen or from a new key, is passed on instead of
            // being shown as a load error.
            throw e
        } catch (e: Exception) {
            problem = explain(e)
        }
    }
    Screen(t("Admin"), nav::back) { pad ->
        val o = overview ?: return@Screen if (problem.isEmpty()) Loading(pad) else FormColumn(pad) {
            EmptyState(Icons.TwoTone.CloudOff, t("Could not load"), problem, t("Try again"), { again.intValue++ })
        }
        FormColumn(pad) {
            Panel {
                fun yes(on: Boolean) = if (on) t("Yes") else t("No")
                ValueRow(t("Plans enforced"), yes(o.settings.enforce))
                ValueRow(t("Selling"), yes(o.settings.selling))
                ValueRow(t("Email ready"), yes(o.settings.mailReady))
                ValueRow(t("Trial days"), o.settings.trialDays.toString())
                ValueRow(t("Grace days"), o.settings.graceDays.toString())
                for ((name, n) in o.totals) ValueRow(name, n.toString())
            }
            SectionTitle(t("Accounts"))
            for (i in o.accounts.indices) AdminAccountItem(o.accounts, i, plans, account)
            SectionTitle(t("Plans"))
            for (p in plans) Panel(onClick = { editing = p }) {
                Heading(p.name)
                for (x in o.prices.filter { it.planId == p.id }) ValueRow("${x.period} ${x.currency}", Money.format(x.amount, x.currency))
            }
            if (o.log.isNotEmpty()) SectionTitle(t("Log"))
            // Shows the last 20 log entries, the last one first, each with the first ten
            // characters of its at value.
            for (l in o.log.asReversed().take(20)) RecordRow(title = "${l.action} ${l.email.orEmpty()}", subtitle = l.reason.orEmpty(), right = l.at.take(10))
        }
    }
    account.value?.let { a ->
        var reason by remember(a) { mutableStateOf("") }
        Sheet(a.email, { account.value = null }) {
            Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                ValueRow(t("Joined"), a.joined.take(10))
                ValueRow(t("Invoices, receipts"), "${a.invoices}, ${a.receipts}")
                if (a.suspended) Hint(a.suspendReason)
                Field(t("Reason"), reason) { reason = it }
                MainButton(if (a.suspended) t("Resume the account") else t("Pause the account"), enabled = !actions.busy) {
                    actions.run {
                        // The action is resume for a paused account and suspend otherwise, with an
                        // empty JSON object as its extra data.
                        adminAccountAction(graph, a, if (a.suspended) "resume" else "suspend", JsonObject(emptyMap()), reason)
                        account.value = null
                        again.intValue++
                    }
                }
            }
        }
    }
    // Nothing more is composed until a plan is picked. The state below is keyed on that plan, so
    // picking another plan resets it.
    val p = editing ?: return
    var rules by remember(p) { mutableStateOf(p.rules.toString()) }
    // Currency starts as the currency of the plan's first offer, or USD when the plan has no
    // offers.
    var currency by remember(p) { mutableStateOf(p.offers.firstOrNull()?.currency ?: "USD") }
    var period by remember(p) { mutableStateOf("MONTH") }
    var amount by remember(p) { mutableStateOf<Long?>(null) }
    Sheet(p.name, { editing = null }) {
        Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Field(t("Rules"), rules, lines = 4) { rules = it }
            MainButton(t("Save the rules"), enabled = !actions.busy) {
                // Invalid JSON, or JSON that is not an object, throws before adminPlanAction is
                // called. The lines after the call are then skipped, so the sheet stays open and
                // nothing reloads.
                actions.run { adminPlanAction(graph, p, Json.parseToJsonElement(rules).jsonObject); editing = null; again.intValue++ }
            }
            CurrencyField(t("Currency"), currency) { currency = it }
            Chips(listOf("MONTH", "QUARTER", "HALF", "YEAR"), period, { it }) { period = it }
            AmountField(t("Price"), amount, currency, hint = t("Zero takes the price away")) { amount = it }
            // Saving needs an amount and a three-letter currency. An amount of zero is sent like
            // any other amount.
            MainButton(t("Save the price"), enabled = amount != null && currency.length == 3 && !actions.busy) {
                actions.run { adminPriceAction(graph, p, currency, period, amount ?: 0); editing = null; again.intValue++ }
            }
        }
    }
}
