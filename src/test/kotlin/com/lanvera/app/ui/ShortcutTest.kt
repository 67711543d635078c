/*
 * Checks that Ctrl+2, passed straight to the app's shortcut handler once home has shown, is
 * reported as handled and opens the documents list, which is recognised by its search hint.
 */
package com.lanvera.app.ui

import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import com.lanvera.app.shortcut
import org.junit.Rule
import org.junit.Test
import kotlin.test.assertTrue

class ShortcutTest {
    @get:Rule(order = 1) val compose = createComposeRule()
    @get:Rule(order = 0) val app = UiFixture()

    /**
     * The KeyEvent constructor used to build the key press is internal Compose API, hence the
     * opt-in.
     */
    @OptIn(InternalComposeUiApi::class)
    @Test
    fun ctrlTwoOpensTheDocuments() {
        app.business()
        app.show(compose)
        compose.waitUntil(10_000) { compose.onAllNodesWithText("New invoice").fetchSemanticsNodes().isNotEmpty() }
        assertTrue(shortcut(KeyEvent(Key.Two, KeyEventType.KeyDown, isCtrlPressed = true), app.graph, {}, {}))
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Search by number or client").fetchSemanticsNodes().isNotEmpty() }
    }
}
