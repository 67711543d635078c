/*
 * Checks Numbering: the letter tag for a series number, the next number in a prefix's series given
 * those already used, and cleaning a typed prefix.
 */
package com.lanvera.app.domain

import kotlin.test.Test
import kotlin.test.assertEquals

class NumberingTest {
    @Test
    fun `series tags count B to Z, then AA on`() {
        // Series 1 has no tag; after it, tags run like spreadsheet columns from B, so 27 is AA and
        // 53 is BA.
        assertEquals(listOf("", "B", "Z", "AA", "AZ", "BA"), listOf(1, 2, 26, 27, 52, 53).map { Numbering.seriesTag(it) })
    }

    @Test
    fun `next follows the highest number of its own series, padded`() {
        // "draft" and the numbers of other series are passed over when the highest number is
        // found.
        val used = listOf("INV-0009", "INV-0003", "INV-B-0041", "INV-AA-0100", "draft")
        assertEquals("INV-0010", Numbering.next("INV", 1, used))
        assertEquals("INV-B-0042", Numbering.next("INV", 2, used))
        assertEquals("INV-AA-0101", Numbering.next("INV", 27, used))
        // Series 3 has no numbers yet, so it starts at 0001.
        assertEquals("INV-C-0001", Numbering.next("INV", 3, used))
        // Padding never cuts; the start only counts while it is ahead.
        assertEquals("INV-12346", Numbering.next("INV", 1, listOf("INV-12345")))
        assertEquals("SO-000500", Numbering.next("SO", 1, emptyList(), digits = 6, start = 500))
        // A start of 5 is behind the used 0009, so counting goes on from 9.
        assertEquals("SO-0010", Numbering.next("SO", 1, listOf("SO-0009"), start = 5))
    }

    @Test
    fun `cleanPrefix keeps six upper case letters and digits`() {
        // Lower case is raised, other characters (é included) are dropped, and what is left is cut
        // to six.
        assertEquals("INV202", Numbering.cleanPrefix("inv-2024/é q"))
        assertEquals("SO", Numbering.cleanPrefix("so"))
    }
}
