package com.lanvera.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import com.lanvera.app.data.Business
import com.lanvera.app.domain.OrderKind

// Composable destinations that the navigation graph registers for its routes.
// Each one reads the route arguments and passes them to the matching screen.
@Composable
private fun OrderRoute(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // A route registered without an "id" argument throws here instead of opening an empty screen.
    // Every "!!" on arguments or "id" in this file does the same.
    val id = entry.arguments!!.str("id")!!
    OrderScreen(nav, business, id)
}

@Composable
private fun OrderEditRoute(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Only "id" is required for editing; "kind" and "party" may be absent.
    val args = entry.arguments!!
    // A missing kind becomes SALES_ORDER and a missing party an empty string. A kind that is not
    // an OrderKind name makes valueOf throw IllegalArgumentException.
    OrderEditScreen(
        nav, business, args.str("id")!!,
        OrderKind.valueOf(args.str("kind") ?: "SALES_ORDER"), args.str("party") ?: "",
        entry.savedStateHandle
    )
}

@Composable
private fun SuppliersRoute(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) = SuppliersScreen(nav)

@Composable
private fun SupplierRoute(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    SupplierScreen(nav, entry.arguments!!.str("id")!!)

@Composable
private fun SupplierEditRoute(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    SupplierEditScreen(nav, business, entry.arguments!!.str("id")!!)

@Composable
private fun StockRoute(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    StockScreen(nav, business)

@Composable
private fun StockItemRoute(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    StockItemScreen(nav, business, entry.arguments!!.str("id")!!)

@Composable
private fun StockHistoryRoute(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    StockHistoryScreen(nav)

@Composable
private fun TransferRoute(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    TransferScreen(nav, business)

@Composable
private fun PlacesRoute(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    PlacesScreen(nav, business)

@Composable
private fun ProjectsRoute(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    ProjectsScreen(nav, business)

@Composable
private fun ProjectRoute(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    ProjectScreen(nav, business, entry.arguments!!.str("id")!!)

@Composable
private fun ProjectEditRoute(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    ProjectEditScreen(nav, business, entry.arguments!!.str("id")!!, entry.savedStateHandle)

@Composable
private fun OnlineRoute(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    OnlineScreen(nav, business)

@Composable
private fun PlanRoute(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    PlanScreen(nav, business)

@Composable
private fun AdminRoute(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) = AdminScreen(nav)

@Composable
private fun SetupRoute(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // The remembered reference is reused across recompositions until nav changes, so Setup
    // receives the same onDone each time.
    val onDone = remember(nav) { nav::setupAction }
    Setup(adoptBusinessId = 1, registryLinked = true, onDone = onDone)
}
