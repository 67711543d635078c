package com.lanvera.app.ui

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lanvera.app.Graph
import com.lanvera.app.data.Business
import com.lanvera.app.data.FileStore
import com.lanvera.app.data.Prefs
import com.lanvera.app.data.WindowsBox
import com.lanvera.app.data.newId
import com.lanvera.app.data.openDatabase
import com.lanvera.app.scan.DesktopScanner
import com.lanvera.app.sync.PaystackOnly
import com.lanvera.app.sync.SupabaseApi
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import java.time.LocalDate
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/**
 * Shared fixture of the UI tests: the program on a fresh temporary data folder, built the way
 * Main.kt builds it, its backend pointed at a loopback port nothing listens on. Use it as a
 * `@get:Rule(order = 0) val app = UiFixture()` next to `@get:Rule(order = 1) createComposeRule()`:
 * the outer rule, so the screens are gone before the database closes.
 */
class UiFixture : ExternalResource() {
    lateinit var dir: File
    lateinit var graph: Graph

    override fun before() {
        dir = Files.createTempDirectory("ui").toFile()
        val port = ServerSocket(0).use { it.localPort }
        graph = Graph(
            openDatabase(dir), Prefs(FileStore(File(dir, "settings.json")), WindowsBox),
            SupabaseApi("http://127.0.0.1:$port", "test"), { LocalDate.now() }, DesktopScanner, {}, { PaystackOnly },
        )
    }

    override fun after() {
        graph.scope.cancel()
        graph.db.close()
        dir.deleteRecursively()
    }

    /** A business saved through the repository; the first one saved becomes the open one. */
    fun business(name: String = "Test Shop", currency: String = "GHS"): Business = runBlocking {
        Business(newId(), name, currency = currency).also { graph.repo.saveBusiness(it) }
    }

    /** Shows AppRoot as Main.kt does: desk, device and theme around it; [opening] plays the opening. */
    fun show(rule: ComposeContentTestRule, opening: Boolean = false) = rule.setContent {
        var open by remember { mutableStateOf(opening) }
        CompositionLocalProvider(LocalDevice provides DesktopDevice(), LocalDesk provides DesktopDesk) {
            LanveraTheme(false) { AppRoot(graph, false, {}, { false }, open) { open = false } }
        }
    }

    /**
     * Clicks the node showing [text] on the UI thread, where the window delivers clicks: a click
     * that navigates must come from there (NavController checks it), unlike a plain performClick.
     * It waits for the node first, since a screen may show after the state it follows; [unmerged]
     * looks for it in the unmerged tree.
     */
    fun tap(rule: ComposeContentTestRule, text: String, unmerged: Boolean = false) {
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, useUnmergedTree = unmerged).fetchSemanticsNodes().isNotEmpty() }
        rule.runOnUiThread { rule.onNodeWithText(text, useUnmergedTree = unmerged).performClick() }
    }

    /** Opens [route] the way the shortcuts and notices do, then lets the screen settle. */
    fun go(rule: ComposeContentTestRule, route: String) {
        graph.go(null, route)
        rule.waitForIdle()
    }
}
