/*
 * Shows the home screen with Words set to French and waits for a French label, then requires every
 * non-English table to be non-empty and to keep each English line's numbered slots.
 */
package com.lanvera.app.ui

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import com.lanvera.app.domain.Language
import com.lanvera.app.domain.Words
import org.junit.After
import org.junit.Rule
import org.junit.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/** The language files that Words reads: a screen in French, and every file's slots. */
class WordsTest {
    @get:Rule(order = 1) val compose = createComposeRule()
    @get:Rule(order = 0) val app = UiFixture()

    /**
     * Resets Words to English so the next test does not start in French.
     */
    @After
    fun english() = Words.use(Language.ENGLISH)

    @Test
    fun homeReadsInFrenchAndEveryFileKeepsItsSlots() {
        Words.use(Language.FRENCH)
        app.business()
        app.show(compose)
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Nouvelle facture").fetchSemanticsNodes().isNotEmpty() }

        // Slots are single digits in braces and are compared sorted, so their order may change but
        // their count may not: "{1} of {0}" and "{0} sur {1}" both give [{0}, {1}].
        val slot = Regex("\\{\\d\\}")
        fun slots(line: String) = slot.findAll(line).map { it.value }.sorted().toList()
        for (language in Language.entries - Language.ENGLISH) {
            val table = Words.load(language)
            assertTrue(table.isNotEmpty(), "no lines for ${language.code}")
            table.forEach { (english, said) -> assertEquals(slots(english), slots(said), "${language.code}: $english") }
        }
    }
}
