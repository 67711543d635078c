package com.lanvera.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.lanvera.app.data.Business
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.OrderKind

// Waiting: the route wrappers of AppRoot.kt and their addRoutes lines whose screens do not compile
// yet. When a screen compiles, its wrapper moves back into AppRoot.kt and its line back into
// addRoutes, in the order kept here.
@Composable private fun editorScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // These routes fail fast with a NullPointerException when the entry carries no arguments
    // bundle, rather than opening a screen without an id.
    val args = entry.arguments!!
    // The id is required and throws if str yields null. The type falls back to INVOICE when
    // absent, but DocType.valueOf throws IllegalArgumentException on any name that is not a
    // DocType constant. The client falls back to an empty string.
    EditorScreen(nav, business, args.str("id")!!, DocType.valueOf(args.str("type") ?: "INVOICE"), args.str("client") ?: "", entry.savedStateHandle)
}
@Composable private fun documentScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    val args = entry.arguments!!
    DocumentScreen(nav, business, args.str("id")!!)
}
@Composable private fun payScreen(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    val args = entry.arguments!!
    PayScreen(nav, args.str("id")!!)
}
@Composable private fun receiptScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    val args = entry.arguments!!
    ReceiptScreen(nav, business, args.str("id")!!)
}
@Composable private fun newReceiptScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Unlike the editor, a missing bundle or client is tolerated here and becomes an empty string.
    val client = entry.arguments?.str("client") ?: ""
    NewReceiptScreen(nav, business, client, entry.savedStateHandle)
}

@Composable
private fun recurringScreen(
    nav: Nav,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    RecurringScreen(nav = nav)
}
@Composable
private fun activityScreen(
    nav: Nav,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    ActivityScreen(nav = nav)
}
@Composable
private fun accountScreen(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    AccountScreen(nav = nav, business = business)
}
@Composable
private fun teamScreen(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    TeamScreen(nav = nav, business = business)
}
@Composable
private fun correctScreen(
    nav: Nav,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    val id = backStackEntry.arguments?.str("id")!!
    CorrectScreen(nav = nav, id = id)
}
@Composable
private fun correctionScreen(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    val id = backStackEntry.arguments?.str("id")!!
    CorrectionScreen(nav = nav, business = business, id = id)
}
@Composable
private fun statementScreen(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // The route's "id" argument is a client id here, passed on as clientId.
    val clientId = backStackEntry.arguments?.str("id")!!
    StatementScreen(nav = nav, business = business, clientId = clientId)
}
@Composable
private fun orderScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // A route registered without an "id" argument throws here instead of opening an empty screen.
    // Every "!!" on arguments or "id" in this file does the same.
    val id = entry.arguments!!.str("id")!!
    OrderScreen(nav, business, id)
}
@Composable
private fun onlineScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    OnlineScreen(nav, business)
@Composable
private fun planScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    PlanScreen(nav, business)
@Composable
private fun adminScreen(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) = AdminScreen(nav)

fun NavGraphBuilder.addWaitingRoutes(nav: Nav, business: Business, canLock: () -> Boolean) {

    // A path placeholder such as {id} must be present for a route to match, while query parts
    // after ? may be left out. Each name in braces is the key under which the value lands in the
    // back-stack entry's arguments, so renaming one changes what the screen receives.
    composable("editor/{id}?type={type}&client={client}") { editorScreen(nav, business, this, it) }
    composable("document/{id}") { documentScreen(nav, business, this, it) }
    composable("pay/{id}") { payScreen(nav, this, it) }
    composable("receipt/{id}") { receiptScreen(nav, business, this, it) }
    composable("newreceipt?client={client}") { newReceiptScreen(nav, business, this, it) }
    composable("recurring") { recurringScreen(nav, this, it) }
    composable("activity") { activityScreen(nav, this, it) }
    composable("account") { accountScreen(nav, business, this, it) }
    composable("team") { teamScreen(nav, business, this, it) }
    composable("correct/{id}") { correctScreen(nav, this, it) }
    composable("correction/{id}") { correctionScreen(nav, business, this, it) }
    composable("statement/{id}") { statementScreen(nav, business, this, it) }
    composable("order/{id}") { orderScreen(nav, business, this, it) }
    composable("online") { onlineScreen(nav, business, this, it) }
    composable("plan") { planScreen(nav, business, this, it) }
    composable("admin") { adminScreen(nav, this, it) }
}
