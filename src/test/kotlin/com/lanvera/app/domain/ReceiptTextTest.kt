/*
 * Feeds OCR-style text rows to ReceiptText.read, along with a fallback currency and today's date,
 * and compares the whole Found it returns. Found holds the total and tax in minor units, the
 * currency, date, shop name, items, reference, payment method and spend category.
 */
package com.lanvera.app.domain

import java.time.LocalDate
import kotlin.test.Test
import kotlin.test.assertEquals

class ReceiptTextTest {
    private val today = LocalDate.of(2024, 3, 20)

    @Test
    fun `a shop receipt gives its total line, tax, date, shop name, items and reference`() {
        val rows = listOf(
            "KWABENA FRESH MART LTD",
            "Ring Road Central, Accra",
            "Tel: 0302 123456",
            "Receipt No: R-20417",
            "Date: 14/03/2024 10:42",
            "Rice 5kg  2 x 45.00  90.00",
            "Cooking Oil 1L  32.50",
            "Sub Total  122.50",
            "VAT 15%  18.38",
            "TOTAL  GHS 140.88",
            "Cash  150.00",
            "Change  9.12",
        )
        // The total line wins over the larger cash figure; the sub total is no total.
        val found = Found(
            14088, 1838, "GHS", LocalDate.of(2024, 3, 14), "Kwabena Fresh Mart Ltd",
            "Rice 5kg, Cooking Oil 1L", "R-20417", Method.CASH, null,
        )
        // The shop name is title-cased from the first row, the Rice and Oil rows give the items,
        // and 18.38 gives the tax.
        assertEquals(found, ReceiptText.read(rows, "GHS", today))
    }

    @Test
    fun `without a total line the total is cash less change, in the currency the receipt names`() {
        val rows = listOf(
            "STATION AL AMINE",
            "Route de Rufisque, Dakar",
            "12 mars 2024  08:15",
            "Gasoil  25 L x 755  18 875",
            "Espèces  20 000 FCFA",
            "Monnaie  1 125 FCFA",
        )
        // CFA francs have no minor units, so 20 000 is 20000.
        val found = Found(18875, 0, "XOF", LocalDate.of(2024, 3, 12), "Station AL Amine", "", "", Method.CASH, Spend.TRANSPORT)
        // The total is 20000 − 1125 = 18875, and the currency is XOF, the one the receipt names,
        // even though GHS is passed as the fallback.
        assertEquals(found, ReceiptText.read(rows, "GHS", today))
    }
}
