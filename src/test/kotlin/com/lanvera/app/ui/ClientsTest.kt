/*
 * Drives the client, item, tax, business-profile and report screens through the running app, then
 * checks what lands in the repository or database. Each test gets a fresh graph and business from
 * the UiFixture rule, shows the window and waits for home's "New invoice" text. It then navigates
 * by route string and acts on nodes found by their text. Results are read back either by polling
 * the database inside compose.waitUntil or by waiting for text to show. The fixture rule has the
 * lower order, so it wraps the compose rule: it is set up first and torn down last.
 */
package com.lanvera.app.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.lanvera.app.data.Client
import com.lanvera.app.data.newId
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.Method
import com.lanvera.app.domain.Money
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import kotlin.test.assertEquals

/** The clients group's jobs, each reached through AppRoot's navigation. */
class ClientsTest {
    @get:Rule(order = 1) val compose = createComposeRule()
    @get:Rule(order = 0) val app = UiFixture()

    /**
     * Navigation starts only once home's "New invoice" text is on screen, so the route is applied
     * to a window that has already composed.
     */
    private fun open(route: String) {
        app.business()
        app.show(compose)
        compose.waitUntil(10_000) { compose.onAllNodesWithText("New invoice").fetchSemanticsNodes().isNotEmpty() }
        app.go(compose, route)
    }

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Polls [read] on every waitUntil check, blocking the test thread for each suspend call, until
     * it returns non-null. waitUntil throws after 10 seconds otherwise, so the final !! only runs
     * on a value that was found.
     */
    private fun <T> waitForData(read: suspend () -> T?): T {
        var found: T? = null
        compose.waitUntil(10_000) { found = runBlocking { read() }; found != null }
        return found!!
    }

    @Test
    fun aClientAddedIsFoundBySearch() {
        open("clients")
        // Kofi is saved straight to the repository with no phone, so the search below has a second
        // client to filter out.
        runBlocking { app.graph.repo.saveClient(Client(newId(), app.graph.repo.currentBusiness().id, "Kofi Mensah")) }
        app.tap(compose, "Add client", unmerged = true)
        waitFor("Name")
        compose.onNodeWithText("Name").performTextInput("Efua Owusu")
        compose.onNodeWithText("Phone").performTextInput("020 555 0000")
        compose.onNodeWithText("Save client").performClick()
        waitFor("Search clients")
        // The lower-case "efua" still has to find "Efua Owusu", so the search ignores case; Kofi's
        // row must then be gone from the screen.
        compose.onNodeWithText("Search clients").performTextInput("efua")
        waitFor("Efua Owusu")
        assertEquals(0, compose.onAllNodesWithText("Kofi Mensah").fetchSemanticsNodes().size)
        val saved = runBlocking { app.graph.repo.clients.first() }
        // Efua comes before Kofi, in the order the clients flow emits them, and Kofi's phone is
        // the empty string he was saved with.
        assertEquals(listOf("Efua Owusu" to "020 555 0000", "Kofi Mensah" to ""), saved.map { it.name to it.phone })
    }

    @Test
    fun clientsSavedToAFileComeBackInAnotherBusiness(): Unit = runBlocking {
        val repo = app.graph.repo
        val first = app.business("First")
        repo.saveClient(Client(newId(), first.id, "Ama Mensah", email = "ama@example.com", phone = "024 000 0000", tags = "vip"))
        // The name carries quotes and a comma, and the address a line break, so the file has to
        // quote and escape them for each row to read back whole.
        repo.saveClient(Client(newId(), first.id, "Kofi \"K\" Boateng, Ltd", address = "5 Oxford Street\nOsu"))
        val file = Files.createTempFile("clients", ".csv").toFile()
        // With Dispatchers.Unconfined, work launched through Actions starts on this thread right
        // away and runs up to its first suspension; the scope is cancelled in finally.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val actions = Actions(scope, SnackbarHostState())
        try {
            // Exports the first business's current clients, handed over in a state holder, through
            // a stream opened on the temp file.
            saveClients(actions, { FileOutputStream(file) }, mutableStateOf(repo.clients.first()))
            val second = app.business("Second")
            // Making the second business active is what points repo.clients and the import at it
            // rather than at the first.
            app.graph.prefs.setActive(second.id)
            val incoming = mutableStateOf<List<Client>?>(null)
            // readClients fills [incoming] with the parsed rows; it starts as null, so a read that
            // never happens fails at the !! below.
            readClients(actions, { FileInputStream(file) }, incoming)
            assertEquals(2 to 0, repo.importClients(incoming.value!!))
            // first is given a predicate, so it skips emissions until both imported clients are in
            // the list.
            val back = repo.clients.first { it.size == 2 }
            // Fields left unset on export come back as empty strings, and every other value,
            // quotes and newline included, matches what was saved.
            assertEquals(
                listOf(
                    listOf("Ama Mensah", "ama@example.com", "024 000 0000", "", "vip"),
                    listOf("Kofi \"K\" Boateng, Ltd", "", "", "5 Oxford Street\nOsu", ""),
                ),
                back.map { listOf(it.name, it.email, it.phone, it.address, it.tags) },
            )
        } finally {
            scope.cancel()
            file.delete()
        }
    }

    @Test
    fun anItemIsSaved() {
        open("services")
        app.tap(compose, "Add item", unmerged = true)
        waitFor("Name")
        // Choosing the Product option is what makes the saved kind GOOD.
        compose.onNodeWithText("Product").performClick()
        compose.onNodeWithText("Name").performTextInput("Bread loaf")
        // "12.50" is stored in minor units: 12.50 × 100 = 1250.
        compose.onNodeWithText("Price").performTextInput("12.50")
        compose.onNodeWithText("Save item").performClick()
        val item = waitForData { app.graph.repo.db.services().dirty(app.graph.repo.currentBusiness().id).firstOrNull() }
        assertEquals(Triple("Bread loaf", 1250L, "GOOD"), Triple(item.name, item.price, item.kind.name))
        waitFor("Bread loaf")
    }

    @Test
    fun anItemsPriceThatDoesNotReadIsKeptAndNotSaved() {
        open("services")
        app.tap(compose, "Add item", unmerged = true)
        waitFor("Name")
        compose.onNodeWithText("Name").performTextInput("Bolt")
        compose.onNodeWithText("Price").performTextInput("25")
        // The second input appends to the first, so the field holds "25x", which does not read as
        // an amount.
        compose.onNodeWithText("Price").performTextInput("x")
        // The field keeps what was typed and says why, and Save waits for a price that reads.
        waitFor("25x")
        waitFor("Enter an amount")
        compose.onNodeWithText("Save item").assertIsNotEnabled()
        // Clearing the field and retyping "25" lets Save through, and the row holds 25 × 100 =
        // 2500.
        compose.onNodeWithText("Price").performTextClearance()
        compose.onNodeWithText("Price").performTextInput("25")
        compose.onNodeWithText("Save item").performClick()
        val item = waitForData { app.graph.repo.db.services().dirty(app.graph.repo.currentBusiness().id).firstOrNull() }
        assertEquals("Bolt" to 2500L, item.name to item.price)
    }

    @Test
    fun aTaxIsSaved() {
        open("taxes")
        waitFor("Add tax")
        compose.onNodeWithText("Add tax").performClick()
        waitFor("Save tax")
        compose.onNodeWithText("Name").performTextInput("VAT")
        // A rate of "12.5" percent is kept in basis points, 12.5 × 100 = 1250, and a new tax is
        // expected to be on by default.
        compose.onNodeWithText("Rate").performTextInput("12.5")
        compose.onNodeWithText("Save tax").performClick()
        val tax = waitForData { app.graph.db.taxes().all(app.graph.repo.currentBusiness().id).firstOrNull() }
        assertEquals(Triple("VAT", 1250, true), Triple(tax.name, tax.rateBp, tax.enabledByDefault))
    }

    @Test
    fun theBusinessNameChanges() {
        open("business")
        waitFor("Business name")
        compose.onNodeWithText("Business name").performTextClearance()
        compose.onNodeWithText("Business name").performTextInput("Ama's Bakery")
        compose.onNodeWithText("Save profile").performClick()
        // Polls until the only business has a name other than the fixture's "Test Shop". takeIf
        // turns the unchanged row into null, so the wait goes on until the save lands.
        val saved = waitForData { app.graph.db.business().all().singleOrNull()?.takeIf { it.name != "Test Shop" } }
        assertEquals("Ama's Bakery", saved.name)
    }

    @Test
    fun theReportAddsUpThePeriod() {
        val repo = app.graph.repo
        val business = app.business()
        // The invoice, its issue and a part payment are written before the window shows, so the
        // report's first load already holds them.
        runBlocking {
            val ama = Client(newId(), business.id, "Ama Mensah").also { repo.saveClient(it) }
            val draft = repo.newDocument(DocType.INVOICE, ama).copy(items = listOf(LineItem("l1", name = "Cake", unitPrice = 100_000)))
            repo.saveDraft(draft)
            repo.issue(draft.id)
            // 40_000 of the 100_000 invoiced is paid in cash today, leaving 100_000 − 40_000 =
            // 60_000 owed.
            repo.recordPayment(draft.id, 40_000, Method.CASH, "", "", repo.today())
        }
        app.show(compose)
        // Does the same as open() but without making another business, since one was made above.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("New invoice").fetchSemanticsNodes().isNotEmpty() }
        app.go(compose, "reports")
        waitFor("Money in less money out")
        // Invoiced, received, and what is still owed today, each shown once the period's figures come in.
        for (amount in listOf(100_000L, 40_000L, 60_000L)) waitFor(Money.format(amount, "GHS"))
    }
}
