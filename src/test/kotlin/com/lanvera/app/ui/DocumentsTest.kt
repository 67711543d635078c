/*
 * Covers writing and issuing invoices, payments, voiding, credit notes, the item picker and
 * schedules. start seeds a business with one client and shows home, and issued adds an issued
 * 500.00 invoice through the repository. Each test then navigates to a route built from ids and
 * polls the database until the expected state shows. Each poll blocks on a suspend read inside
 * compose.waitUntil, for up to 10 seconds.
 */
package com.lanvera.app.ui

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.lanvera.app.data.Client
import com.lanvera.app.data.Document
import com.lanvera.app.data.Service
import com.lanvera.app.data.newId
import com.lanvera.app.domain.AdjustKind
import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.Frequency
import com.lanvera.app.domain.LineItem
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

/** The document jobs, each reached through AppRoot's navigation, checked in the database. */
class DocumentsTest {
    @get:Rule(order = 1) val compose = createComposeRule()
    @get:Rule(order = 0) val app = UiFixture()

    /**
     * A getter, so each use reads the graph the fixture holds for the running test.
     */
    private val repo get() = app.graph.repo

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Each poll runs the suspend [check] to completion on the test thread.
     */
    private fun waitUntil(check: suspend () -> Boolean) = compose.waitUntil(10_000) { runBlocking { check() } }

    /** A business with one client, shown as Main.kt shows it. */
    private fun start(): Client {
        val b = app.business()
        val client = Client(newId(), b.id, "Kojo Asante")
        // The client is saved before the window shows, so it is already there for the editor and
        // the lists.
        runBlocking { repo.saveClient(client) }
        app.show(compose)
        waitFor("New invoice")
        return client
    }

    /** An invoice for [client] of 500.00, issued. */
    private fun issued(client: Client): Document = runBlocking {
        // One line with a unitPrice of 50_000 minor units, 500.00. The Document that issue returns
        // is what runBlocking hands back.
        val draft = repo.newDocument(DocType.INVOICE, client).copy(items = listOf(LineItem("l1", name = "Bread", unitPrice = 50_000)))
        repo.saveDraft(draft)
        repo.issue(draft.id)
    }

    @Test
    fun anInvoiceIsWrittenAndIssued() {
        val client = start()
        val id = newId()
        // The id is new and unsaved, so the editor opens a fresh INVOICE draft under it for the
        // client named in the query.
        app.go(compose, "editor/$id?type=INVOICE&client=${client.id}")
        waitFor("Add an item")
        compose.onNodeWithText("Add an item").performScrollTo().performClick()
        waitFor("Item name")
        compose.onNodeWithText("Item name").performTextInput("Logo design")
        // A price of "250" ends as a total of 250 × 100 = 25_000 minor units.
        compose.onNodeWithText("Price").performTextInput("250")
        app.tap(compose, "Save line")
        // Preview saves the draft and opens it, to be issued there.
        app.tap(compose, "Preview")
        waitFor("Issue invoice")
        app.tap(compose, "Issue invoice")
        waitUntil { repo.document(id)?.status == DocStatus.ISSUED }
        val invoice = runBlocking { repo.document(id)!! }
        // As the business's first issued invoice, it gets number INV-0001.
        assertEquals("INV-0001", invoice.number)
        assertEquals(25_000, invoice.total)
    }

    @Test
    fun aClientAddedFromTheEditorIsBilled() {
        start()
        val id = newId()
        // The client parameter is empty, so the draft opens without a client and "Choose a client"
        // shows.
        app.go(compose, "editor/$id?type=INVOICE&client=")
        waitFor("Choose a client")
        compose.onNodeWithText("Choose a client").performClick()
        app.tap(compose, "New client")
        waitFor("Save client")
        compose.onNodeWithText("Name").performTextInput("Abena Owusu")
        app.tap(compose, "Save client")
        // The new client comes back to the editor and is set on the draft.
        waitUntil { repo.document(id)?.clientId != null }
        val client = runBlocking { repo.clients.first() }.single { it.name == "Abena Owusu" }
        assertEquals(client.id, runBlocking { repo.document(id)!!.clientId })
    }

    @Test
    fun aPaymentGetsItsReceipt() {
        val invoice = issued(start())
        app.go(compose, "pay/${invoice.id}")
        waitFor("Balance now")
        // No amount is typed, so the expected 50_000 is the whole balance, leaving 0 after it; as
        // the first receipt it is RCT-0001.
        app.tap(compose, "Save")
        // The receipt opens in place of the payment screen.
        waitFor("Send receipt")
        val p = runBlocking { app.graph.db.payments().watchAll(invoice.orgId).first() }.single()
        assertEquals("RCT-0001", p.number)
        assertEquals(invoice.id, p.documentId)
        assertEquals(50_000, p.amount)
        assertEquals(0, p.balanceAfter)
    }

    @Test
    fun aDateTypedPartWayIsKept() {
        val invoice = issued(start())
        app.go(compose, "pay/${invoice.id}")
        waitFor("Balance now")
        // Changing the month of 30 Dec 2026 passes through 30 Feb, which reads as the last of February: the text stays as typed.
        compose.onNodeWithText("Date received").performTextReplacement("30 Feb 2026")
        // Lets any reformatting of the field run before checking that the text still reads as
        // typed.
        compose.waitForIdle()
        waitFor("30 Feb 2026")
    }

    @Test
    fun theItemPickerShowsPricesAsMoney() {
        val client = start()
        runBlocking { repo.saveService(Service(newId(), client.orgId, "Logo design", unit = "hour", price = 15_000)) }
        app.go(compose, "editor/${newId()}?type=INVOICE&client=${client.id}")
        waitFor("Add from services")
        compose.onNodeWithText("Add from services").performScrollTo().performClick()
        // The service's 15_000 minor units show as 150.00 GHS after its unit, joined by a spaced
        // dot.
        waitFor("hour  ·  150.00 GHS")
    }

    @Test
    fun anInvoiceIsVoided() {
        val invoice = issued(start())
        app.go(compose, "document/${invoice.id}")
        waitFor("Send invoice")
        // The void action sits under the "More" menu, found by its content description.
        compose.onNodeWithContentDescription("More").performClick()
        app.tap(compose, "Void invoice")
        waitFor("Reason")
        compose.onNodeWithText("Reason").performTextInput("Billed twice")
        app.tap(compose, "Void it")
        waitUntil { repo.document(invoice.id)?.status == DocStatus.VOID }
        assertEquals("Billed twice", runBlocking { repo.document(invoice.id)!!.voidReason })
    }

    @Test
    fun aCreditNoteLowersWhatIsOwed() {
        val invoice = issued(start())
        app.go(compose, "correct/${invoice.id}")
        waitFor("Reason for correction")
        compose.onNodeWithText("Reason for correction").performTextInput("Returned unused")
        // Saving with only a reason gives a credit for the invoice's whole 50_000.
        app.tap(compose, "Save")
        waitFor("Send credit note")
        val credit = runBlocking { app.graph.db.adjustments().of(invoice.id) }.single()
        assertEquals(AdjustKind.CREDIT, credit.kind)
        assertEquals(50_000, credit.amount)
        assertEquals("Returned unused", credit.reason)
    }

    @Test
    fun aScheduleIsPaused() {
        val invoice = issued(start())
        // A monthly schedule first due a month from today; pausing it sets active to false and
        // swaps the button to Resume.
        runBlocking { repo.repeatInvoice(invoice.id, Frequency.MONTHLY, repo.today().plusMonths(1)) }
        app.go(compose, "recurring")
        waitFor("Pause")
        app.tap(compose, "Pause")
        waitFor("Resume")
        assertFalse(runBlocking { repo.recurring.first() }.single().active)
    }
}
