package com.lanvera.app.ui

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onAllNodesWithText
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import kotlin.test.assertEquals

class StartTest {
    @get:Rule val compose = createComposeRule()
    @get:Rule val app = UiFixture()

    @Test
    fun firstRunSetsUpTheBusinessAndOpensHome() {
        app.show(compose, opening = true)
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Skip").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Skip").performClick()
        compose.onNodeWithText("Set up my business").performClick()
        compose.onNodeWithText("Business name").performTextInput("Ama's Bakery")
        compose.onNodeWithText("Continue").performClick()
        compose.onNodeWithText("Continue").performClick()
        compose.onNodeWithText("Finish").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("New invoice").fetchSemanticsNodes().isNotEmpty() }
        val saved = runBlocking { app.graph.db.business().all() }
        assertEquals(listOf("Ama's Bakery"), saved.map { it.name })
        assertEquals(saved.single().id, app.graph.prefs.cloud.value.active)
    }
}
