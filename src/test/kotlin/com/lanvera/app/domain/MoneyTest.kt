/*
 * Checks Money, which keeps amounts as Long counts of a currency's minor units. format groups the
 * digits in a chosen style, parse reads text back into minor units or gives null, and mulDiv
 * scales an amount with half-up rounding, capped at MAX. GHS has two decimals here and XOF has
 * none.
 */
package com.lanvera.app.domain

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class MoneyTest {
    @Test
    fun `format groups the whole digits and puts the minus sign in front`() {
        // −123456789 minor units is 1,234,567.89, with the currency code first and the sign on the
        // figure.
        assertEquals("GHS -1,234,567.89", Money.format(-123456789, "GHS"))
        assertEquals("GHS -0.05", Money.format(-5, "GHS"))
        // false leaves the currency code out, and DOT swaps the grouping and decimal marks.
        assertEquals("1.234,56", Money.format(123456, "EUR", false, NumberStyle.DOT))
        // INDIAN groups the last three whole digits, then groups the rest in pairs.
        assertEquals("12,34,567.89", Money.format(123456789, "INR", false, NumberStyle.INDIAN))
    }

    @Test
    fun `a currency without minor units formats and parses with no decimals`() {
        assertEquals("XOF 1,234,567", Money.format(1234567, "XOF"))
        // 1234.5 rounds half up to 1235 in a currency without decimals.
        assertEquals(1235L, Money.parse("1234.5", "XOF"))
    }

    @Test
    fun `parse reads grouping and the decimal mark`() {
        assertEquals(123450L, Money.parse("1,234.50", "GHS"))
        // A comma with a single digit after it is a decimal mark, so 1,5 is 1.50.
        assertEquals(150L, Money.parse("1,5", "GHS"))
        // A comma before exactly three digits groups thousands.
        assertEquals(123400L, Money.parse("1,234", "GHS"))
        assertEquals(123456700L, Money.parse("12,34,567", "INR"))
        assertEquals(400000L, Money.parse("4'000", "GHS"))
        assertEquals(123450L, Money.parse(" 1 234,5 ", "EUR"))
        // 10^15 in XOF is exactly MAX; one more is refused in the next test.
        assertEquals(Money.MAX, Money.parse("1000000000000000", "XOF"))
        // Input outside ASCII is read as well: this one gives the same 123450 as 1,234.50.
        assertEquals(123450L, Money.parse("\u0661\u066C\u0662\u0663\u0664\u066B\u0665", "GHS"))
    }

    @Test
    fun `parse refuses malformed amounts`() {
        // Each of these gives null: empty text, a lone mark, a sign, letters, a leading or uneven
        // group, two decimal marks, and one past MAX.
        for (bad in listOf("", ".", "-5", "12a", ",234", "1,23,4", "1.234,567.89", "1000000000000001")) {
            assertNull(Money.parse(bad, "XOF"), bad)
        }
    }

    @Test
    fun `mulDiv rounds half up without overflowing and caps at MAX`() {
        // 7 × 1 / 2 is 3.5, which rounds up to 4; 1/3 drops to 0 and 2/3 rises to 1.
        assertEquals(4L, Money.mulDiv(7, 1, 2))
        assertEquals(0L, Money.mulDiv(1, 1, 3))
        assertEquals(1L, Money.mulDiv(2, 1, 3))
        // 9e14 × 1e5 does not fit in a Long, the result does.
        assertEquals(450_000_000_000_000L, Money.mulDiv(900_000_000_000_000, 100_000, 200_000))
        // MAX × 10 is capped at MAX rather than wrapping.
        assertEquals(Money.MAX, Money.mulDiv(Money.MAX, 10, 1))
    }
}
