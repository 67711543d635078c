/*
 * Shows the preferences kept in Prefs and rows that open other screens by route name through
 * nav.open. Each control reads a collected Prefs flow and writes straight back through the
 * matching Prefs setter, so no state is held here and a change shows on the next recomposition.
 * The business group appears only when the cloud role canManage, and the lock switch only when
 * canLock returns true.
 */
package com.lanvera.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.AlternateEmail
import androidx.compose.material.icons.twotone.BarChart
import androidx.compose.material.icons.twotone.Draw
import androidx.compose.material.icons.twotone.Feedback
import androidx.compose.material.icons.twotone.Info
import androidx.compose.material.icons.twotone.Inventory2
import androidx.compose.material.icons.twotone.Notifications
import androidx.compose.material.icons.twotone.Numbers
import androidx.compose.material.icons.twotone.Palette
import androidx.compose.material.icons.twotone.Percent
import androidx.compose.material.icons.twotone.PrivacyTip
import androidx.compose.material.icons.twotone.Share
import androidx.compose.material.icons.twotone.StarRate
import androidx.compose.material.icons.twotone.Storefront
import androidx.compose.material.icons.twotone.SystemUpdate
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.domain.Language
import com.lanvera.app.data.ThemeMode
import com.lanvera.app.domain.t

/** The settings Prefs keeps (look, language, lock, notices) and the way to the business settings. */
@Composable
fun SettingsScreen(nav: Nav, canLock: () -> Boolean) {
    val prefs = LocalGraph.current.prefs
    val theme by prefs.theme.collectAsStateWithLifecycle()
    val language by prefs.language.collectAsStateWithLifecycle()
    val lock by prefs.appLock.collectAsStateWithLifecycle()
    // Only the role is taken from the cloud state; it decides whether the business group below is
    // shown.
    val role = prefs.cloud.collectAsStateWithLifecycle().value.role
    Screen(t("Settings"), nav::back) { pad ->
        FormColumn(pad) {
            Heading(t("Look"))
            Chips(ThemeMode.entries, theme, { it.label }) { prefs.setTheme(it) }
            Heading(t("Language"))
            // A null entry leads the list and stands for following the phone's language; the
            // others are labelled with their own names.
            Chips(listOf<Language?>(null) + Language.entries, language, { it?.own ?: t("Same as the phone") }) { prefs.setLanguage(it) }
            // The switch is not composed at all when canLock returns false, and canLock is asked
            // again on each recomposition.
            if (canLock()) SwitchRow(t("Lock the app"), t("Ask to unlock when the app opens."), lock) { prefs.setAppLock(it) }
            Panel(padding = Space.sm) {
                // Notifications are offered whatever the role.
                SheetRow(Icons.TwoTone.Notifications, t("Phone notifications")) { nav.open("noticesettings") }
            }
            // The whole group is left out, not disabled, for roles that cannot manage.
            if (role.canManage) {
                Heading(t("Business"))
                Panel(padding = Space.sm) {
                    SheetRow(Icons.TwoTone.Storefront, t("Business profile")) { nav.open("business") }
                    SheetRow(Icons.TwoTone.Palette, t("Invoice and receipt design")) { nav.open("design") }
                    SheetRow(Icons.TwoTone.Draw, t("Signature")) { nav.open("signature") }
                    SheetRow(Icons.TwoTone.AlternateEmail, t("Page footer")) { nav.open("footer") }
                    SheetRow(Icons.TwoTone.Numbers, t("Number and date formats")) { nav.open("formats") }
                    SheetRow(Icons.TwoTone.Percent, t("Taxes")) { nav.open("taxes") }
                }
            }
            Heading(t("Work"))
            Panel(padding = Space.sm) {
                // Items and Reports are listed for every role here; the Items screen itself limits
                // adding and editing by canSell.
                SheetRow(Icons.TwoTone.Inventory2, t("Items")) { nav.open("services") }
                SheetRow(Icons.TwoTone.BarChart, t("Reports")) { nav.open("reports") }
            }
            Heading(t("Help"))
            Panel(padding = Space.sm) {
                // The feedback route is opened with a stars value of 0 in its query.
                SheetRow(Icons.TwoTone.Feedback, t("Send feedback")) { nav.open("feedback?stars=0") }
                SheetRow(Icons.TwoTone.StarRate, t("Rate the app")) { nav.open("rate") }
                SheetRow(Icons.TwoTone.Share, t("Share the app")) { nav.open("share") }
                SheetRow(Icons.TwoTone.PrivacyTip, t("Privacy")) { nav.open("privacy") }
                SheetRow(Icons.TwoTone.SystemUpdate, t("Check for updates")) { nav.open("update") }
                SheetRow(Icons.TwoTone.Info, t("About")) { nav.open("about") }
            }
        }
    }
}
