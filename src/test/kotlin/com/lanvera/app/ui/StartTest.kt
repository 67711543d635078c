/*
 * Walks through first-run setup, adding a second business from the switcher, and opening the
 * documents list on a filter. setUp fills in only the business name and steps through the three
 * setup pages with their default choices. Each test then checks the saved businesses and that
 * prefs.cloud marks the right one active.
 */
package com.lanvera.app.ui

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.lanvera.app.data.Client
import com.lanvera.app.data.newId
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.LineItem
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import kotlin.test.assertEquals

class StartTest {
    @get:Rule(order = 1) val compose = createComposeRule()
    @get:Rule(order = 0) val app = UiFixture()

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Setup's three steps: the name on the first, Continue, Continue, Finish. */
    private fun setUp(name: String) {
        waitFor("Business name")
        compose.onNodeWithText("Business name").performTextInput(name)
        compose.onNodeWithText("Continue").performClick()
        compose.onNodeWithText("Continue").performClick()
        compose.onNodeWithText("Finish").performClick()
    }

    @Test
    fun firstRunSetsUpTheBusinessAndOpensHome() {
        // With opening = true, the window starts on a screen whose Skip leads to the setup offer.
        app.show(compose, opening = true)
        waitFor("Skip")
        compose.onNodeWithText("Skip").performClick()
        waitFor("Set up my business")
        compose.onNodeWithText("Set up my business").performClick()
        setUp("Ama's Bakery")
        waitFor("New invoice")
        val saved = runBlocking { app.graph.db.business().all() }
        assertEquals(listOf("Ama's Bakery"), saved.map { it.name })
        // The only business saved is the one made active.
        assertEquals(saved.single().id, app.graph.prefs.cloud.value.active)
    }

    @Test
    fun anotherBusinessIsAddedFromTheSwitcherAndOpens() {
        app.business("Ama's Bakery")
        app.show(compose)
        waitFor("Add another business")
        compose.onNodeWithText("Add another business").performClick()
        app.tap(compose, "Add a business")
        setUp("Ama's Catering")
        // The switcher's count confirms two businesses exist before home is checked.
        waitFor("Switch between 2 businesses")
        // The new business opens on its home.
        waitFor("New invoice")
        val added = runBlocking { app.graph.db.business().all() }.single { it.name == "Ama's Catering" }
        assertEquals(added.id, app.graph.prefs.cloud.value.active)
    }

    @Test
    fun theDocumentsListOpensOnItsFilter() {
        val b = app.business()
        runBlocking {
            val repo = app.graph.repo
            val client = Client(newId(), b.id, "Kojo Asante").also { repo.saveClient(it) }
            // One issued invoice of 5000, owed in full, and one empty draft, both for Kojo.
            val paid = repo.newDocument(DocType.INVOICE, client).copy(items = listOf(LineItem("l1", name = "Bread", unitPrice = 5000)))
            repo.saveDraft(paid)
            repo.issue(paid.id)
            repo.saveDraft(repo.newDocument(DocType.INVOICE, client))
        }
        app.show(compose)
        app.go(compose, "documents?filter=UNPAID")
        waitFor("Kojo Asante")
        // The issued invoice is owed; the draft stays out of Unpaid.
        assertEquals(1, compose.onAllNodesWithText("Kojo Asante").fetchSemanticsNodes().size)
        // Switching to the Draft filter shows only the draft, again as a single Kojo row.
        compose.onNodeWithText("Draft").performClick()
        waitFor("Kojo Asante")
        assertEquals(1, compose.onAllNodesWithText("Kojo Asante").fetchSemanticsNodes().size)
    }
}
