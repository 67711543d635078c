/*
 * Three screens: the about page, the privacy text and the update check. The about page shows this
 * build's version and the maker's links, then rows that each call nav.open with a route name. The
 * update screen collects Updates.latest and runs Updates.check in an effect keyed on a retry
 * counter. It then chooses what to show from the checking flag, the collected release and
 * Updates.failed.
 */
package com.lanvera.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Feedback
import androidx.compose.material.icons.twotone.PrivacyTip
import androidx.compose.material.icons.twotone.Share
import androidx.compose.material.icons.twotone.StarRate
import androidx.compose.material.icons.twotone.SystemUpdate
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.lanvera.app.BuildConfig
import com.lanvera.app.domain.t
import com.lanvera.app.share.Links
import com.lanvera.app.sync.Updates

/** Who makes the app, this build, and the way to privacy, updates, rating, sharing and feedback. */
@Composable
fun AboutScreen(nav: Nav) {
    val device = LocalDevice.current
    Screen(t("About"), nav::back) { pad ->
        FormColumn(pad) {
            Panel {
                ValueRow(t("Version"), BuildConfig.VERSION_NAME, bold = true)
                Hint(device.about)
                ValueRow(t("Made by"), Links.MAKER)
                LinkText(Links.SITE) { device.open(Links.SITE) }
                LinkText(Links.EMAIL) { device.mail(Links.EMAIL) }
            }
            Panel(padding = Space.sm) {
                SheetRow(Icons.TwoTone.PrivacyTip, t("Privacy")) { nav.open("privacy") }
                SheetRow(Icons.TwoTone.SystemUpdate, t("Check for updates")) { nav.open("update") }
                SheetRow(Icons.TwoTone.StarRate, t("Rate the app")) { nav.open("rate") }
                SheetRow(Icons.TwoTone.Share, t("Share the app")) { nav.open("share") }
                // Feedback opens with stars=0 in its route, while the rating row opens a route of
                // its own.
                SheetRow(Icons.TwoTone.Feedback, t("Send feedback")) { nav.open("feedback?stars=0") }
            }
        }
    }
}

/** What the app keeps, where, and what leaves this computer. */
@Composable
fun PrivacyScreen(nav: Nav) {
    val device = LocalDevice.current
    Screen(t("Privacy"), nav::back) { pad ->
        FormColumn(pad) {
            Heading(t("What stays on this phone"))
            BodyText(t("Your business, clients, items, documents, payments and expenses are kept on this phone. Nothing is sent anywhere while the cloud account is off."))
            Heading(t("What goes online"))
            BodyText(t("With a cloud account, your records are kept in sync with the cloud so your team and your other devices see the same books. A share link puts that one document online until you revoke it."))
            BodyText(t("The app asks now and then whether a newer version is out. Feedback goes only when you send the email yourself."))
            Heading(t("Questions"))
            // Unlike the plain email link on the about page, this mail call also passes the
            // translated word Privacy.
            LinkText(t("Write to {0}", Links.EMAIL)) { device.mail(Links.EMAIL, t("Privacy")) }
        }
    }
}

/** Whether a newer version is out, with its notes and where to get it. */
@Composable
fun UpdateScreen(nav: Nav) {
    val device = LocalDevice.current
    val latest by Updates.latest.collectAsState()
    // This is the key of the check effect below. Each increment restarts that effect and cancels a
    // check that is still running.
    var tries by remember { mutableIntStateOf(0) }
    // It starts true, so the first frame shows Loading instead of claiming this is the newest
    // version before any check has run.
    var checking by remember { mutableStateOf(true) }
    LaunchedEffect(tries) { checking = true; Updates.check(force = true); checking = false }
    // latest is a delegated property and cannot be smart-cast, so this local copy lets the code
    // below treat release as non-null after a null test.
    val release = latest
    Screen(
        t("Updates"),
        nav::back,
        bottom = { if (release != null) BottomAction(t("Download version {0}", release.version)) { device.open(release.url) } },
    ) { pad ->
        FormColumn(pad) {
            ValueRow(t("This version"), BuildConfig.VERSION_NAME, bold = true)
            // The order matters. Loading hides everything while a check runs. A known release is
            // shown even when Updates.failed is set, and the failure hint appears only when no
            // release is known.
            when {
                checking -> Loading()
                release != null -> {
                    Heading(t("Version {0} is out", release.version))
                    if (release.notes.isNotBlank()) BodyText(release.notes)
                }
                Updates.failed -> {
                    Hint(t("Could not check. Check the internet and try again."))
                    LinkText(t("Try again")) { tries++ }
                }
                else -> Hint(t("You have the newest version."))
            }
        }
    }
}
