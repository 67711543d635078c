/*
 * Exercises the account and plan screens against a Backend class rule. Input and taps go through
 * semantic matchers, so labels that also show as plain text are not mistaken for fields or
 * buttons. show composes AppRoot with the desktop locals and then routes the graph to a screen.
 * The one, shown, type and tap helpers all wait before acting, because screen state can arrive
 * after the prefs or backend state it follows. Outcomes are checked in g.prefs.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.lanvera.app.Graph
import com.lanvera.app.data.Business
import com.lanvera.app.data.newId
import com.lanvera.app.sync.Backend
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlinx.coroutines.runBlocking
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test

/** The account and plan screens, used as a person would, against the backend stand-in. */
class CloudScreensTest {
    companion object {
        /**
         * As a JUnit class rule on a static field, one backend serves both tests; each test still
         * takes its own graph from it.
         */
        @get:ClassRule @JvmStatic val backend = Backend()
    }

    @get:Rule val ui = createComposeRule()

    /** The program's window on [g], as Main.kt shows it, opened at [route] the way notices open it. */
    private fun show(g: Graph, route: String) {
        ui.setContent {
            CompositionLocalProvider(LocalDevice provides DesktopDevice(), LocalDesk provides DesktopDesk) {
                LanveraTheme(false) { AppRoot(g, false, {}, { false }, false) {} }
            }
        }
        // Navigation is sent only after the first composition is idle, and the second idle wait
        // lets the routed screen compose.
        ui.waitForIdle()
        g.go(null, route)
        ui.waitForIdle()
    }

    private fun waitFor(what: () -> Boolean) = ui.waitUntil(20_000) { what() }

    /** The nodes matching [matcher], once at least [count] of them show: a screen may come after the state it follows. */
    private fun shown(matcher: SemanticsMatcher, count: Int = 1): SemanticsNodeInteractionCollection {
        // Re-queries the whole tree on each check, so nodes that appear late still count.
        waitFor { ui.onAllNodes(matcher).fetchSemanticsNodes().size >= count }
        return ui.onAllNodes(matcher)
    }

    /** The one node matching [matcher], once it shows. */
    private fun one(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        shown(matcher)
        // onNode needs exactly one match when it is acted on, so this fails if the matcher fits
        // two nodes.
        return ui.onNode(matcher)
    }

    private fun type(label: String, text: String) = one(hasText(label) and hasSetTextAction()).performTextInput(text)

    private fun tap(label: String) = one(hasText(label) and hasClickAction()).performClick()

    @Test
    fun `an account is made with the mailed code, then signed out and signed in again`() {
        val g = backend.graph()
        val b = Business(newId(), "Acme")
        runBlocking { g.repo.saveBusiness(b) }
        show(g, "account")
        tap("Create account")
        type("Email", "new@x.io")
        type("New password", "long-enough")
        // The first tap picks the create-account form, and this second one sends it with the email
        // and password typed in between.
        tap("Create account")
        // backend.code throws until a code has been issued for the address, so runCatching turns
        // it into a poll.
        waitFor { runCatching { backend.code("new@x.io") }.isSuccess }
        type("Code", backend.code("new@x.io"))
        tap("Confirm")
        waitFor { g.prefs.cloud.value.session != null }
        assertEquals("new@x.io", g.prefs.cloud.value.session?.email)

        one(hasText("Sign out") and hasClickAction()).performScrollTo().performClick()
        // After the first Sign out, a second clickable "Sign out" shows, and the test taps that
        // one, at index 1.
        shown(hasText("Sign out") and hasClickAction(), 2)[1].performClick()
        waitFor { g.prefs.cloud.value.session == null }
        type("Email", "new@x.io")
        type("Password", "long-enough")
        shown(hasText("Sign in") and hasClickAction())[0].performClick()
        waitFor { g.prefs.cloud.value.session != null }
    }

    @Test
    fun `the plan's checkout comes back unpaid and the plan stays free`() {
        val g = backend.graph()
        val b = Business(newId(), "Acme")
        runBlocking {
            backend.signUp(g, "payer@x.io")
            g.repo.saveBusiness(b)
            g.sync.publish(b, "Ama")
        }
        show(g, "plan")
        // The plan screen is used only once this business's plan has been loaded into prefs.
        waitFor { g.prefs.plans.value[b.id] != null }
        shown(hasText("Monthly") and hasClickAction())[0].performClick()
        tap("I've paid")
        shown(hasText("The payment has not come through yet."))
        val plan = g.prefs.plans.value.getValue(b.id)
        // Leaving the checkout unpaid keeps the plan at FREE, with paid() false.
        assertEquals("FREE", plan.plan)
        assertFalse(plan.paid())
    }
}
