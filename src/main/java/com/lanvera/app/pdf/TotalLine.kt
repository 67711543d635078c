/*
 * Pairs a label with its value text, plus a strong flag that defaults to false.
 */
package com.lanvera.app.pdf

data class TotalLine(
    val label: String,
    val value: String,
    val strong: Boolean = false,
)
