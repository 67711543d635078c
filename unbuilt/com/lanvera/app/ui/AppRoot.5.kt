package com.lanvera.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.lanvera.app.data.Business

@Composable
private fun clientRoute(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // Throws a NullPointerException when the arguments bundle or its "id" is missing, so the route
    // has to be built with an id. The same rule holds for the client edit, service edit, correct
    // and correction routes.
    val id = backStackEntry.arguments?.str("id")!!
    ClientScreen(nav = nav, business = business, id = id)
}

@Composable
private fun clientEditRoute(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    val id = backStackEntry.arguments?.str("id")!!
    ClientEditScreen(nav = nav, business = business, id = id)
}

@Composable
private fun serviceEditRoute(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    val id = backStackEntry.arguments?.str("id")!!
    ServiceEditScreen(nav = nav, business = business, id = id)
}

@Composable
private fun reportsRoute(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    ReportsScreen(nav = nav, business = business)
}

@Composable
private fun businessRoute(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    BusinessScreen(nav = nav, business = business)
}

@Composable
private fun designRoute(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    DesignScreen(nav = nav, business = business)
}

@Composable
private fun footerRoute(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    FooterScreen(nav = nav, business = business)
}

@Composable
private fun taxesRoute(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    TaxesScreen(nav = nav, business = business)
}

@Composable
private fun recurringRoute(
    nav: Nav,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    RecurringScreen(nav = nav)
}

@Composable
private fun activityRoute(
    nav: Nav,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    ActivityScreen(nav = nav)
}

@Composable
private fun accountRoute(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    AccountScreen(nav = nav, business = business)
}

@Composable
private fun teamRoute(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    TeamScreen(nav = nav, business = business)
}

@Composable
private fun correctRoute(
    nav: Nav,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    val id = backStackEntry.arguments?.str("id")!!
    CorrectScreen(nav = nav, id = id)
}

@Composable
private fun correctionRoute(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    val id = backStackEntry.arguments?.str("id")!!
    CorrectionScreen(nav = nav, business = business, id = id)
}

@Composable
private fun statementRoute(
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
private fun expensesRoute(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    ExpensesScreen(nav = nav, business = business)
}

@Composable
private fun expenseRoute(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // Unlike the other routes, a missing arguments bundle throws here, before any argument is
    // read. Only "id" is required: an absent "project" or "order" becomes an empty string, and
    // scanning starts only when "scan" is exactly "1", so "true" or "yes" leave it off.
    val args = backStackEntry.arguments!!
    ExpenseScreen(
        nav = nav,
        business = business,
        id = args.str("id")!!,
        preProjectId = args.str("project").orEmpty(),
        preOrderId = args.str("order").orEmpty(),
        autoScan = args.str("scan") == "1",
    )
}

@Composable
private fun ordersRoute(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // An absent "kind" becomes an empty string rather than throwing, so this route opens even with
    // no argument.
    val kind = backStackEntry.arguments?.str("kind").orEmpty()
    OrdersScreen(nav = nav, business = business, kind = kind)
}
