package com.lanvera.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.lanvera.app.data.AdminAccount
import com.lanvera.app.data.PlanRow
import com.lanvera.app.domain.Tone
import com.lanvera.app.domain.t

/** One account row: its plan or paused state, its initials, and a tap that selects the account. */
@Composable
fun AdminAccountItem(items: List<AdminAccount>, i: Int, plans: List<PlanRow>, account: MutableState<AdminAccount?>) {
    // i must be a valid index into items.
    val a = items[i]
    RecordRow(title = a.email, subtitle = t("Businesses: {0}. Invoices this month: {1}", a.businesses, a.invoices), end = { when {
        // A paused account shows Paused instead of its plan; an unknown plan id shows as the raw
        // id.
        a.suspended -> Slip(t("Paused"), Tone.BAD)
        else -> Slip(plans.firstOrNull { it.id == a.plan }?.name ?: a.plan, Tone.NEUTRAL)
    } }, leading = { Initials(a.email) }, onClick = { account.value = a })
}
