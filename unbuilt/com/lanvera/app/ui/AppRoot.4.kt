package com.lanvera.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.lanvera.app.data.Business
import com.lanvera.app.domain.DocType

// Screen builders for the navigation destinations of Main, each reading its route arguments where it needs them.
@Composable private fun clientsDestination(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) { ClientsScreen(nav, business) }
@Composable private fun servicesDestination(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) { ServicesScreen(nav, business) }
@Composable private fun noticesDestination(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) { NoticesScreen(nav) }
@Composable private fun settingsDestination(nav: Nav, canLock: () -> Boolean, scope: AnimatedContentScope, entry: NavBackStackEntry) { SettingsScreen(nav, canLock) }
@Composable private fun formatsDestination(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) { FormatsScreen(nav, business) }
@Composable private fun noticeSettingsDestination(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) { NoticeSettingsScreen(nav) }
@Composable private fun signatureDestination(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) { SignatureScreen(nav, business) }
@Composable private fun feedbackDestination(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // A missing or non-numeric stars value becomes 0, so FeedbackScreen always receives an Int.
    val stars = entry.arguments?.str("stars")?.toIntOrNull() ?: 0
    FeedbackScreen(nav, stars)
}
@Composable private fun rateDestination(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) { RateScreen(nav) }
@Composable private fun shareDestination(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) { ShareScreen(nav) }
@Composable private fun privacyDestination(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) { PrivacyScreen(nav) }
@Composable private fun aboutDestination(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) { AboutScreen(nav) }
@Composable private fun updateDestination(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) { UpdateScreen(nav) }
@Composable private fun editorDestination(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // These routes fail fast with a NullPointerException when the entry carries no arguments
    // bundle, rather than opening a screen without an id.
    val args = entry.arguments!!
    // The id is required and throws if str yields null. The type falls back to INVOICE when
    // absent, but DocType.valueOf throws IllegalArgumentException on any name that is not a
    // DocType constant. The client falls back to an empty string.
    EditorScreen(nav, business, args.str("id")!!, DocType.valueOf(args.str("type") ?: "INVOICE"), args.str("client") ?: "", entry.savedStateHandle)
}
@Composable private fun documentDestination(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    val args = entry.arguments!!
    DocumentScreen(nav, business, args.str("id")!!)
}
@Composable private fun payDestination(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    val args = entry.arguments!!
    PayScreen(nav, args.str("id")!!)
}
@Composable private fun receiptDestination(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    val args = entry.arguments!!
    ReceiptScreen(nav, business, args.str("id")!!)
}
@Composable private fun newReceiptDestination(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Unlike the editor, a missing bundle or client is tolerated here and becomes an empty string.
    val client = entry.arguments?.str("client") ?: ""
    NewReceiptScreen(nav, business, client, entry.savedStateHandle)
}
