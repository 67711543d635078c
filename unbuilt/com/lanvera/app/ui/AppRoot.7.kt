package com.lanvera.app.ui

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.lanvera.app.data.Business

// Registers the navigation destinations of the app's NavHost.
fun NavGraphBuilder.addRoutes(nav: Nav, business: Business, canLock: () -> Boolean) {
    // this is the destination's AnimatedContentScope and it is its NavBackStackEntry. Every screen
    // gets both.
    composable("home") { homeScreen(nav, business, this, it) }
    // Only this route declares its query argument explicitly, so documentsFilterArgument sets its
    // type and default. The other placeholders are undeclared and are read as strings.
    composable(
        "documents?filter={filter}",
        arguments = listOf(navArgument("filter") { documentsFilterArgument(this) })
    ) { documentsScreen(nav, this, it) }
    composable("clients") { clientsScreen(nav, business, this, it) }
    composable("services") { servicesScreen(nav, business, this, it) }
    composable("notices") { noticesScreen(nav, this, it) }
    // canLock is passed as a function, so the settings screen reads the current answer on each
    // call rather than a value fixed when the graph was built.
    composable("settings") { settingsScreen(nav, canLock, this, it) }
    composable("formats") { formatsScreen(nav, business, this, it) }
    composable("noticesettings") { noticeSettingsScreen(nav, this, it) }
    composable("signature") { signatureScreen(nav, business, this, it) }
    composable("feedback?stars={stars}") { feedbackScreen(nav, this, it) }
    composable("rate") { rateScreen(nav, this, it) }
    composable("share") { shareScreen(nav, this, it) }
    composable("privacy") { privacyScreen(nav, this, it) }
    composable("about") { aboutScreen(nav, this, it) }
    composable("update") { updateScreen(nav, this, it) }

    // A path placeholder such as {id} must be present for a route to match, while query parts
    // after ? may be left out. Each name in braces is the key under which the value lands in the
    // back-stack entry's arguments, so renaming one changes what the screen receives.
    composable("editor/{id}?type={type}&client={client}") { editorScreen(nav, business, this, it) }
    composable("document/{id}") { documentScreen(nav, business, this, it) }
    composable("pay/{id}") { payScreen(nav, this, it) }
    composable("receipt/{id}") { receiptScreen(nav, business, this, it) }
    composable("newreceipt?client={client}") { newReceiptScreen(nav, business, this, it) }
    composable("client/{id}") { clientScreen(nav, business, this, it) }
    composable("clientedit/{id}") { clientEditScreen(nav, business, this, it) }
    composable("serviceedit/{id}") { serviceEditScreen(nav, business, this, it) }
    composable("reports") { reportsScreen(nav, business, this, it) }
    composable("business") { businessScreen(nav, business, this, it) }
    composable("design") { designScreen(nav, business, this, it) }
    composable("footer") { footerScreen(nav, business, this, it) }
    composable("taxes") { taxesScreen(nav, business, this, it) }
    composable("recurring") { recurringScreen(nav, this, it) }
    composable("activity") { activityScreen(nav, this, it) }
    composable("account") { accountScreen(nav, business, this, it) }
    composable("team") { teamScreen(nav, business, this, it) }
    composable("correct/{id}") { correctScreen(nav, this, it) }
    composable("correction/{id}") { correctionScreen(nav, business, this, it) }
    composable("statement/{id}") { statementScreen(nav, business, this, it) }
    composable("expenses") { expensesScreen(nav, business, this, it) }
    composable("expense/{id}?project={project}&order={order}&scan={scan}") { expenseScreen(nav, business, this, it) }
    composable("orders?kind={kind}") { ordersScreen(nav, business, this, it) }
    composable("orderedit/{id}?kind={kind}&party={party}") { orderEditScreen(nav, business, this, it) }
    composable("order/{id}") { orderScreen(nav, business, this, it) }
    composable("suppliers") { suppliersScreen(nav, this, it) }
    composable("supplier/{id}") { supplierScreen(nav, this, it) }
    composable("supplieredit/{id}") { supplierEditScreen(nav, business, this, it) }
    composable("stock") { stockScreen(nav, business, this, it) }
    // "stock" and "stock/{id}" differ in segment count, so they stay separate destinations.
    composable("stock/{id}") { stockDetailScreen(nav, business, this, it) }
    composable("stockhistory") { stockHistoryScreen(nav, this, it) }
    composable("transfer") { transferScreen(nav, business, this, it) }
    composable("places") { placesScreen(nav, business, this, it) }
    composable("projects") { projectsScreen(nav, business, this, it) }
    composable("project/{id}") { projectScreen(nav, business, this, it) }
    composable("projectedit/{id}") { projectEditScreen(nav, business, this, it) }
    composable("online") { onlineScreen(nav, business, this, it) }
    composable("plan") { planScreen(nav, business, this, it) }
    composable("admin") { adminScreen(nav, this, it) }
    composable("newbusiness") { newBusinessScreen(nav, this, it) }
}
