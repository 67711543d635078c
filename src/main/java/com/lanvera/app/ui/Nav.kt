package com.lanvera.app.ui

import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.savedstate.SavedState
import androidx.savedstate.read
import com.lanvera.app.data.newId
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.OrderKind

// Reads a string entry from saved state, or null when the key is absent.
fun SavedState.str(key: String): String? = read { getStringOrNull(key) }

/**
 * Typed navigation wrapper. Screens take a [Nav], so the route strings live in one place.
 */
class Nav(val controller: NavController) {

    // ---- Primitives -------------------------------------------------------------------------
    private fun go(route: String) {
        // Repeated calls for the destination already on top reuse that entry instead of stacking a
        // copy.
        controller.navigate(route) { launchSingleTop = true }
    }

    fun back() {
        controller.popBackStack()
    }

    /** Leaves the setup of another business, back to where it was opened from. */
    fun setupAction() {
        back()
    }

    // ---- Root destinations ------------------------------------------------------------------
    /** Move into a top-level tab, restoring its state. */
    fun tab(route: String) {
        val start = controller.graph.findStartDestination()
        // Choosing the start tab unwinds to it instead of pushing a second copy.
        if (route == start.route) {
            controller.popBackStack(start.id, inclusive = false)
        } else {
            controller.navigate(route) {
                // Saving the tab's stack here lets restoreState bring it back when the tab is
                // chosen again.
                popUpTo(start.id) { saveState = true }
                launchSingleTop = true
                restoreState = true
            }
        }
    }

    /** Navigate to a section, popping back to the start destination first. */
    fun section(route: String) {
        controller.navigate(route) {
            // No saveState, so the stack of the section being left is discarded.
            popUpTo(controller.graph.findStartDestination().id)
            launchSingleTop = true
        }
    }

    fun documents(filter: String) {
        controller.navigate("documents?filter=$filter") {
            popUpTo(controller.graph.findStartDestination().id)
            // A new entry is pushed even when documents is already on top.
            launchSingleTop = false
        }
    }

    // ---- Document editor --------------------------------------------------------------------
    fun newDocument(type: DocType, clientId: String = "") {
        // A fresh id on every call means each new document gets its own editor entry.
        go("editor/${newId()}?type=${type.name}&client=$clientId")
    }

    fun edit(id: String) {
        go("editor/$id?type=INVOICE&client=")
    }

    /**
     * Open the document [id]. With [replaceEditor], the editor entry is removed from the back
     * stack, and the single-top check looks at the entry below the editor.
     */
    fun document(id: String, replaceEditor: Boolean = false) {
        controller.navigate("document/$id") {
            // This is evaluated before the editor is popped, so with replaceEditor it checks the
            // entry below the editor.
            launchSingleTop = onTop(id, replaceEditor)
            // The pattern must match the editor's registered route string, or nothing is popped.
            if (replaceEditor) popUpTo("editor/{id}?type={type}&client={client}") { inclusive = true }
        }
    }

    /** Whether the entry on top (or the one below it, when [belowEditor]) shows [id]. */
    private fun onTop(id: String, belowEditor: Boolean): Boolean {
        val entry = if (belowEditor) controller.previousBackStackEntry else controller.currentBackStackEntry
        // A missing entry or id argument gives false, so a new entry is pushed.
        return entry?.arguments?.str("id") == id
    }

    // ---- Payments ---------------------------------------------------------------------------
    /** Open the payment picker for [id]. */
    fun pay(id: String) {
        go("pay/$id")
    }

    /**
     * Show the receipt [id]. When coming from the payment or new-receipt screen, that screen is
     * removed from the back stack.
     */
    fun receipt(id: String) {
        controller.navigate("receipt/$id") {
            // This is read inside the builder, before the navigation runs, so it is the screen
            // being left, not the receipt.
            val from = controller.currentDestination?.route
            // These must equal the route patterns in the graph exactly; any other origin keeps its
            // entry.
            if (from != null && (from == "pay/{id}" || from == "newreceipt?client={client}")) {
                popUpTo(from) { inclusive = true }
            }
        }
    }

    /** Open the new-receipt screen, optionally for a client. */
    fun newReceipt(clientId: String = "") {
        go("newreceipt?client=$clientId")
    }

    // ---- Clients & services -----------------------------------------------------------------
    fun client(id: String) = go("client/$id")

    fun editClient(id: String = newId()) {
        go("clientedit/$id")
    }

    fun editService(id: String = newId()) {
        go("serviceedit/$id")
    }

    // ---- Orders / claims / expenses ---------------------------------------------------------
    fun newOrder(kind: OrderKind, party: String = "") {
        go("orderedit/${newId()}?kind=${kind.name}&party=$party")
    }

    fun editOrder(id: String) {
        go("orderedit/$id?kind=SALES_ORDER&party=")
    }

    /**
     * Open the order [id]. With [replaceEditor], the order editor entry is removed from the back
     * stack, and the single-top check looks at the entry below the editor.
     */
    fun order(id: String, replaceEditor: Boolean = false) {
        controller.navigate("order/$id") {
            launchSingleTop = onTop(id, replaceEditor)
            if (replaceEditor) popUpTo("orderedit/{id}?kind={kind}&party={party}") { inclusive = true }
        }
    }

    fun newExpense(project: String = "", order: String = "") {
        go("expense/${newId()}?project=$project&order=$order")
    }

    /** Open a new expense in scan mode. */
    fun scanReceipt() {
        go("expense/${newId()}?scan=1")
    }

    // ---- Plain routes -----------------------------------------------------------------------
    fun open(route: String) {
        go(route)
    }

    /** Record a picker result, then return to the screen that asked for it. */
    fun finishWith(key: String, id: String) {
        // The result goes to the previous entry before popping. With no previous entry nothing is
        // stored, but back() still runs.
        controller.previousBackStackEntry?.savedStateHandle?.set(key, id)
        back()
    }
}
