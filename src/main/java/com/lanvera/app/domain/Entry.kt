/*
 * One dated account line, holding its charge, settled amount and balance as Long values.
 */
package com.lanvera.app.domain

import java.time.LocalDate

data class Entry(
    val date: LocalDate,
    val what: String,
    val number: String,
    val charge: Long,
    val settled: Long,
    val balance: Long,
)
