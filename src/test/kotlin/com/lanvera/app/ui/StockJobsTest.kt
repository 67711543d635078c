/*
 * Checks expenses, receiving a purchase order, stock transfers and billing a project timer through
 * their screens. open switches on the named plan features for a new business before showing it,
 * and bolt adds a stock-tracked good. Each test seeds the rest through repo.work or the
 * repository, then drives the screen. It then uses until to wait for the database to reach the
 * expected state. Quantities are in thousandths and money in minor units.
 */
package com.lanvera.app.ui

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.lanvera.app.data.Business
import com.lanvera.app.data.Place
import com.lanvera.app.data.PlanInfo
import com.lanvera.app.data.Project
import com.lanvera.app.data.Client
import com.lanvera.app.data.Service
import com.lanvera.app.data.Supplier
import com.lanvera.app.data.newId
import com.lanvera.app.domain.ItemKind
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.MoveKind
import com.lanvera.app.domain.OrderKind
import com.lanvera.app.domain.OrderStatus
import com.lanvera.app.scan.Slips
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.test.assertEquals
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Rule
import org.junit.Test

/** The expense, order, stock and project jobs, each through AppRoot's navigation, checked in the database. */
class StockJobsTest {
    @get:Rule(order = 1) val compose = createComposeRule()
    @get:Rule(order = 0) val app = UiFixture()

    private val db get() = app.graph.db
    private val work get() = app.graph.repo.work

    /** A business with the [features] of its plan switched on, shown at home. */
    private fun open(vararg features: String): Business {
        val b = app.business()
        // The plan's rules map each feature name to true; with no features given, the rules object
        // is empty.
        app.graph.prefs.setPlan(b.id, PlanInfo(plan = "GROWTH", rules = JsonObject(features.associateWith { JsonPrimitive(true) })))
        Slips.place(app.dir, File(app.dir, "cache"))
        app.show(compose)
        return b
    }

    /** Waits for the database to hold [check], asked off the UI thread so a write in flight can finish. */
    private fun until(check: suspend () -> Boolean) {
        val held = AtomicBoolean(false)
        // The poll checks every 50 ms and sets the flag once [check] holds, and waitUntil reads
        // that flag. The poll is cancelled in finally, whether or not the check was met.
        val asking = app.graph.scope.launch { while (!check()) delay(50); held.set(true) }
        try { compose.waitUntil(10_000) { held.get() } } finally { asking.cancel() }
    }

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun bolt(b: Business) = Service(newId(), b.id, "Bolt", kind = ItemKind.GOOD, trackStock = true)
        .also { runBlocking { app.graph.repo.saveService(it) } }

    @Test
    fun anExpenseIsSaved() {
        open()
        app.go(compose, "expense/${newId()}")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Amount spent").fetchSemanticsNodes().isNotEmpty() }
        // "25.50" is saved as 2550, and the expense takes GHS as its currency.
        compose.onNodeWithText("Amount spent").performTextInput("25.50")
        compose.onNodeWithText("Paid to").performTextInput("Shell")
        app.tap(compose, "Save expense")
        until { db.expenses().ids().isNotEmpty() }
        val saved = runBlocking { db.expenses().byIds(db.expenses().ids()) }.single()
        assertEquals(Triple(2550L, "Shell", "GHS"), Triple(saved.amount, saved.supplier, saved.currency))
    }

    @Test
    fun anOrderReceivedRaisesStock() {
        val b = open("inventory")
        val bolt = bolt(b)
        val po = runBlocking {
            val supplier = Supplier(newId(), b.id, "Tema Bolts")
            work.saveSupplier(supplier)
            val draft = work.newOrder(OrderKind.PURCHASE_ORDER, supplier.id)
                .copy(items = listOf(LineItem("l1", bolt.id, "Bolt", quantityMilli = 20_000, unitPrice = 120)))
            work.saveOrder(draft)
            work.confirm(draft.id)
        }
        app.go(compose, "order/${po.id}")
        app.tap(compose, "Receive goods")
        app.tap(compose, "Receive")
        // Receiving the full order puts 20_000 at the null place and closes the order as DONE.
        until { db.moves().level(bolt.id, null) == 20_000L }
        assertEquals(OrderStatus.DONE, runBlocking { work.order(po.id) }!!.status)
    }

    @Test
    fun aTransferMovesStockBetweenPlaces() {
        val b = open("inventory")
        val bolt = bolt(b)
        runBlocking {
            // An opening balance of 10 bolts at the null place, plus a "Van" place to move them
            // to.
            work.move(bolt, null, MoveKind.OPENING, 10_000)
            work.savePlace(Place("van", b.id, "Van"))
        }
        app.go(compose, "transfer")
        app.tap(compose, "To")
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Van")).fetchSemanticsNodes().isNotEmpty() }
        // Tapped on the UI thread, taking the first "Van" node since more than one can match.
        compose.runOnUiThread { compose.onAllNodes(hasText("Van"))[0].performClick() }
        waitFor("Bolt")
        // The quantity field is found by the item's name; typing 3 moves 3 bolts, read back as
        // 3_000 at "van".
        compose.onNodeWithText("Bolt").performTextInput("3")
        app.tap(compose, "Move")
        until { db.moves().level(bolt.id, "van") == 3_000L }
        // The rest, 10_000 − 3_000 = 7_000, is read under the business id.
        assertEquals(7_000L, runBlocking { db.moves().level(bolt.id, b.id) })
    }

    @Test
    fun aTimersTimeIsBilledToAnInvoice() {
        val b = open("projects")
        val ama = Client(newId(), b.id, "Ama Mensah")
        val site = Project(newId(), b.id, "Site survey", clientId = ama.id, startOn = app.graph.repo.today(), currency = "GHS", rate = 6_000)
        runBlocking {
            app.graph.repo.saveClient(ama)
            work.saveProject(site)
        }
        app.go(compose, "project/${site.id}")
        // The chip, not the overview's "Time" line.
        waitFor("Time")
        compose.runOnUiThread { compose.onAllNodesWithText("Time")[0].performClick() }
        app.tap(compose, "Start the timer")
        // Starting the timer stores it in prefs, and stopping it writes one time entry.
        until { app.graph.prefs.timer.value != null }
        app.tap(compose, "Stop and save")
        until { db.times().watchAll(b.id).first().isNotEmpty() }
        app.tap(compose, "Bill the time")
        // Billing links each entry to a document, so the wait ends once every entry has a
        // documentId.
        until { db.times().watchAll(b.id).first().all { it.documentId != null } }
        val entry = runBlocking { db.times().watchAll(b.id).first() }.single()
        val invoice = runBlocking { app.graph.repo.document(entry.documentId!!) }!!
        // The timer's one minute is the invoice's one line, at the project's rate.
        assertEquals(listOf<Any?>(site.id, "Site survey", 6_000L), listOf(invoice.projectId, invoice.items.single().name, invoice.items.single().unitPrice))
    }
}
