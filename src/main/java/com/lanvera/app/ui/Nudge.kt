package com.lanvera.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.CloudUpload
import androidx.compose.material.icons.twotone.Verified
import androidx.compose.material.icons.twotone.WorkspacePremium
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.lanvera.app.data.Business
import com.lanvera.app.data.NoticeGroup
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.t

import kotlinx.coroutines.delay

/**
 * Soft invitation to create a FREE account or upgrade — shown when the app opens,
 * and always skippable:
 *  - it waits for one day of use before it ever appears,
 *  - it returns at least 3 days after the last one (one week for an upgrade),
 *  - it appears only five seconds after it is composed.
 */
private const val DAY = 86_400_000L

@Composable
fun Nudge(nav: Nav, business: Business) {
    val prefs = LocalGraph.current.prefs
    val cloud by prefs.cloud.collectAsStateWithLifecycle()
    val settings by prefs.notices.collectAsStateWithLifecycle()
    val plan = planOf(business)

    // Which invitation, if any, is on screen right now (null = none).
    var showing by remember { mutableStateOf<String?>(null) }

    // Account onboarding matters whenever there is no account.
    val signedIn = cloud.session != null
    // Upgrading is offered on the user's own unpaid selling plan, and only to the owner.
    val upgradeCandidate = plan != null && plan.selling && plan.mine && !plan.paid() &&
            cloud.role(business.id) == Role.OWNER
    val hiddenByUser = settings.off

    // Any change in these three keys cancels the pending wait and starts the five seconds over, so
    // a sign-in or plan change mid-wait re-picks the invitation.
    LaunchedEffect(signedIn, upgradeCandidate, hiddenByUser) {
        // Cancelled if the screen leaves composition first; then nothing is recorded and no dialog
        // appears.
        delay(5_000)
        val now = System.currentTimeMillis()
        // Read after the wait, so a group switched off during the five seconds still suppresses
        // the dialog.
        if (NoticeGroup.NUDGE in settings.off) return@LaunchedEffect
        if (now - prefs.firstSeen < DAY) return@LaunchedEffect        // after one day of use

        // One invitation at a time: account first, upgrade once they have one.
        val candidate = when {
            // Sign-up is checked first, and only without a session; 3 * DAY is 259,200,000 ms.
            !signedIn && now - prefs.nudgedAt("SIGN_UP") >= 3 * DAY -> "SIGN_UP"
            // 7 * DAY is 604,800,000 ms, so an upgrade reappears at most weekly.
            signedIn && upgradeCandidate && now - prefs.nudgedAt("UPGRADE") >= 7 * DAY -> "UPGRADE"
            else -> null
        } ?: return@LaunchedEffect
        // Recorded when chosen rather than on a button press, so "Later", a tap outside or leaving
        // the screen all restart the interval.
        prefs.nudged(candidate, now)
        showing = candidate
    }

    // Nothing is drawn until the effect picks an invitation.
    val kind = showing ?: return
    val isUpgrade = kind == "UPGRADE"

    AlertDialog(
        onDismissRequest = { showing = null },
        icon = { Icon(if (isUpgrade) Icons.TwoTone.WorkspacePremium else Icons.TwoTone.CloudUpload, null) },
        title = {
            Text(
                if (isUpgrade) t("Get more from Lanvera") else t("Create your free account"),
            )
        },
        text = {
            Text(
                if (isUpgrade)
                    t("A pack adds premium designs, your logo and watermark on every page, more invoices and full reports.")
                else
                    t("Your records are only on this phone. Create an account to back them up and use them on other phones."),
            )
        },
        confirmButton = {
            Button(onClick = {
                showing = null
                nav.open(if (isUpgrade) "plan" else "account")
            }) {
                Text(if (isUpgrade) t("See the packs") else t("Create account"))
            }
        },
        dismissButton = { TextButton(onClick = { showing = null }) { Text(t("Later")) } },
    )
}

/**
 * Every way out calls onDismiss; the caller decides when this dialog is shown.
 */
@Composable
fun PackDone(active: Boolean, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = { Icon(Icons.TwoTone.Verified, null) },
        title = {
            Text(
                if (active) t("Your pack is active") else t("Payment received"),
            )
        },
        text = {
            Text(
                if (active) t("Thank you. Everything in your pack is ready to use.")
                else t("Thank you. Your pack will be active as soon as the payment is confirmed. Tap refresh in a minute to see it."),
            )
        },
        confirmButton = { Button(onClick = onDismiss) { Text(t("OK")) } },
    )
}
